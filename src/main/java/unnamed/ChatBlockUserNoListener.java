package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class ChatBlockUserNoListener. A dialog button listener that does nothing.
 */
public final class ChatBlockUserNoListener implements DialogInterface.OnClickListener {
    
    /**
     * Instantiates a new comment dialog noop listener.
     *
     * @param activity the activity
     */
    public ChatBlockUserNoListener(CommentViewActivity activity){}
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which){}
}
