package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import com.zalvevex.android.R;
import com.zalvevex.android.app.ChatListActivity;

/**
 * The Class ChatDeleteTask.
 */
public final class ChatDeleteTask extends AsyncTask<Void, Void, Boolean> {
    
    /** The activity. */
    private ChatListActivity activity;
    
    /**
     * Instantiates a new chat delete task.
     *
     * @param currentChatList the current chat list
     */
    public ChatDeleteTask(ChatListActivity currentChatList){
        activity = currentChatList;
    }
    
    /**
     * Delete chat.
     *
     * @return the boolean
     */
    private Boolean deleteChat(){
        String sessionId = SessionManager.getSessionId(ChatListActivity.getActivityContext(activity));
        ApiWorker network = new ApiWorker(sessionId);
        try {
            // The server's Boolean is returned as is. An exception cancels the task and returns
            // null.
            return network.deleteChat(ChatListActivity.getDeleteChatId(activity));
        } catch (Exception e) {
            cancel(true);
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected final Boolean doInBackground(Void... params){
        return deleteChat();
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected final void onCancelled(){
        // Retries the delete through startDeleteChat until the retry count reaches the maximum,
        // then shows the timeout error and resets the count.
        if(ChatListActivity.getRetryCount(activity) < ChatListActivity.getMaxRetries(activity)){
            ChatListActivity.startDeleteChat(activity);
            ChatListActivity.incrementRetryCount(activity);
        }
        else{
            activity.showShortToast(ChatListActivity.getActivityContext(activity).getString(R.string.timeout));
            ChatListActivity.resetRetryCount(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activity.invalidateOptionsMenu();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Boolean result){
        ChatListActivity.resetRetryCount(activity);
        // null stores pending action 1 and logs in again; false is a refusal; true reloads the
        // list and shows the message.
        if (result == null) {
            ChatListActivity.setPendingAction(activity, 1);
            activity.requireLogin();
        } else if (!result) {
            activity.showToastNow("Unable to fulfill request");
        } else {
            ChatListActivity.loadChats(activity);
            activity.showToastNow("Chat deleted");
        }
    }

}
