package unnamed;

import java.util.List;

/**
 * Results being returned from the ApiWorker upon the call of getChatList is parsed into this object.
 */
public final class ChatListResult {

    /**
     * Null when the response had no userProfile entry; otherwise holds one parsed user.
     */
    public List profiles;

    public List chats;
}
