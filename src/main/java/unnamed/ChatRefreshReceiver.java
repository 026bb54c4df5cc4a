package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class ChatRefreshReceiver. Refreshes the current conversation when a broadcast names its chat id.
 */
public final class ChatRefreshReceiver extends BroadcastReceiver {
    
    /** The activity. */
    private CommentViewActivity activity;
    
    /**
     * Instantiates a new chat refresh receiver.
     *
     * @param currentCommentView the current comment view
     */
    public ChatRefreshReceiver(CommentViewActivity currentCommentView){
        super();
        activity = currentCommentView;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent){
        // A missing extra yields 0. The chat is refreshed only when the id equals the current
        // chat's id, so a chat with id 0 also matches broadcasts without the extra.
        int incomingId = intent.getIntExtra("chatIDRefresh", 0);
        if(incomingId == CommentViewActivity.getChatId(activity)) CommentViewActivity.refreshComments(activity);
    }
}
