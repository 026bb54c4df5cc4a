package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.CameraActivity;
import com.zalvevex.android.app.GlobalState;

/**
 * The Class ResetFlagClickListener. Clears a flag in the global application state when the dialog
 * button is clicked.
 */
public final class ResetFlagClickListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	private CameraActivity activity;
	
	/**
	 * Instantiates a new reset flag click listener.
	 *
	 * @param activity the activity
	 */
	public ResetFlagClickListener(CameraActivity activity){
		// The activity's Application must be a GlobalState. Any button this listener is attached
		// to turns notifications off, whichever button was pressed.
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which){
		((GlobalState) activity.getApplication()).welcomePending = false;
	}
}
