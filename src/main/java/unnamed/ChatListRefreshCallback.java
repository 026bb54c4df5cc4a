package unnamed;

import com.zalvevex.android.app.ChatListActivity;

/**
 * The Class ChatListRefreshCallback. Reloads the chat list when invoked.
 */
public final class ChatListRefreshCallback implements RefreshCallback {
    
    /** The activity. */
    private ChatListActivity activity;
    
    /**
     * Instantiates a new chat list refresh callback.
     *
     * @param act the act
     */
    public ChatListRefreshCallback(ChatListActivity act){
        activity = act;
    }
    
    /* (non-Javadoc)
     * @see unnamed.RefreshCallback#refresh()
     */
    @Override
    public final void refresh(){
        // Delegates to the activity's loadChats. This callback holds no state other than the
        // activity reference.
        ChatListActivity.loadChats(activity);
    }
}
