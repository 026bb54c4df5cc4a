package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class CommentDialogCancelListener. A dialog button listener that does nothing.
 */
public final class CommentDialogCancelListener implements DialogInterface.OnClickListener{
	
	/**
	 * Instantiates a new comment dialog cancel listener.
	 *
	 * @param activity the activity
	 */
	public CommentDialogCancelListener(CommentViewActivity activity){}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		
	}
}
