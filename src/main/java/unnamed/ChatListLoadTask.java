/*
 * Loads the chat list off the UI thread and applies it to the ChatListActivity, whose static
 * accessors hold the shared retry count, reload flag and chat items. doInBackground fetches
 * through an ApiWorker built from the stored session id. An exception cancels the task, so
 * onCancelled retries or shows a timeout; otherwise onPostExecute asks for login or shows the
 * chats.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;

import com.zalvevex.android.R;
import com.zalvevex.android.app.ChatListActivity;

/**
 * The Class ChatListLoadTask.
 */
public final class ChatListLoadTask extends AsyncTask<Void, Void, ChatListResult> {
    /** The activity. */
    private ChatListActivity activity;
    
    /**
     * Instantiates a new chat list load task.
     *
     * @param activity the activity
     */
    public ChatListLoadTask(ChatListActivity activity){
        this.activity = activity;
    }
    
    /**
     * Fetch chats.
     *
     * @return the chat list result
     */
    private ChatListResult fetchChats(){
        String sessionId = SessionManager.getSessionId(ChatListActivity.getActivityContext(activity));
        ApiWorker network = new ApiWorker(sessionId);
        try {
            // Any exception cancels the task, so AsyncTask calls onCancelled instead of
            // onPostExecute and the null returned here is never delivered.
            return network.getChatList(ChatListActivity.isNeedsReload(activity));
        } catch (Exception e) {
            cancel(true);
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected final ChatListResult doInBackground(Void... params){
        return fetchChats();
    }
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected final void onCancelled(){
        // With a maximum of 3, counts 0, 1 and 2 each start a fresh load; at 3 the timeout message
        // is shown and the count resets.
        if(ChatListActivity.getRetryCount(activity) < ChatListActivity.getMaxRetries(activity)){
            ChatListActivity.loadChats(activity);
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
    protected final void onPostExecute(ChatListResult result){
        ChatListActivity.resetRetryCount(activity);
        // A null result here can only come from getChatList itself, since exceptions end in
        // onCancelled; action 2 is stored before login is requested.
        if (result == null) {
            ChatListActivity.setPendingAction(activity, 2);
            activity.requireLogin();
        } else {
            ChatListActivity.getSwipeRefreshLayout(activity).setRefreshing(false);
            ChatListActivity.setChatItems(activity, result.chats);
            // The reload flag is read before it is cleared below, and the current user's profiles
            // are replaced only on a reload.
            if (ChatListActivity.isNeedsReload(activity)) {
                SessionManager.currentUser = new PictureListResult();
                SessionManager.currentUser.profiles = result.profiles;
            }
            ChatListActivity.clearNeedsReload(activity);
            ChatListActivity.showChats(activity);
        }
    }

}
