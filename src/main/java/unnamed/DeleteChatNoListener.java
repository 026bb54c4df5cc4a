package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class DeleteChatNoListener. A dialog button listener that does nothing.
 */
public final class DeleteChatNoListener implements DialogInterface.OnClickListener{
	
	/**
	 * Instantiates a new comment dialog cancel listener.
	 *
	 * @param activity the activity
	 */
	public DeleteChatNoListener(CommentViewActivity activity){}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		
	}
}
