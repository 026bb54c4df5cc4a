/*
 * Confirm button of the delete picture dialog. It starts runDeletePicture on the activity it was
 * built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Dialog button that starts runDeletePicture on the activity passed in at construction.
 */
public final class DeletePictureYesListener implements DialogInterface.OnClickListener {

	/**
	 * Kept until the click, so runDeletePicture is handed the activity that built the dialog.
	 */
	private PictureViewActivity activity;

	public DeletePictureYesListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        PictureViewActivity.runDeletePicture(activity);
	}

}
