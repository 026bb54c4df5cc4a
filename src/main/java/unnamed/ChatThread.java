package unnamed;

import java.util.List;

/**
 * Results being returned from the ApiWorker upon the call of getChatThread is parsed into this object.
 */
public final class ChatThread {

    /**
     * Null when the response had no userProfile entry; otherwise holds one parsed user.
     */
    public List profiles;

    public List comments;

    public List chats;
}
