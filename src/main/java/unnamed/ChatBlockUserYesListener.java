/*
 * Confirm button of the dialog that blocks a user in the comment view. It keeps the activity it
 * was built with and, on a click, passes it to the static CommentViewActivity.blockUser.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class ChatBlockUserYesListener. Forwards the dialog button click to the activity.
 */
public final class ChatBlockUserYesListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	private CommentViewActivity activity;
	
	/**
	 * Instantiates a new comment dialog confirm listener.
	 *
	 * @param comm the comm
	 */
	public ChatBlockUserYesListener(CommentViewActivity comm){
		// Kept because the click comes later than construction and the static blockUser needs this
		// same activity as its argument.
		activity = comm;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		// Any button this listener is attached to calls blockUser. The dialog and button index
		// are ignored.
		CommentViewActivity.blockUser(activity);
	}
}
