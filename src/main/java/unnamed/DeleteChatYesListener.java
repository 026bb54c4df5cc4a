/*
 * Confirm button of the dialog that deletes a chat thread. It keeps the activity it was built with
 * and, on a click, passes it to the static CommentViewActivity.deleteThread.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class DeleteChatYesListener. Forwards the dialog button click to the activity.
 */
public final class DeleteChatYesListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	private CommentViewActivity activity;
	
	/**
	 * Instantiates a new comment dialog action listener.
	 *
	 * @param comm the comm
	 */
	public DeleteChatYesListener(CommentViewActivity comm){
		// Kept because the click comes later than construction and the static deleteThread needs
		// this same activity as its argument.
		activity = comm;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		// Any button this listener is attached to calls deleteThread. The dialog and button index
		// are ignored.
		CommentViewActivity.deleteThread(activity);
	}
}
