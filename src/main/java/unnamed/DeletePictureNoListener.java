/*
 * Cancel button of the delete picture dialog. It does nothing, so the picture is kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Does nothing on click; the owner argument is ignored and the dialog closes anyway.
 */
public final class DeletePictureNoListener implements DialogInterface.OnClickListener {

	public DeletePictureNoListener(PictureViewActivity owner) {
	}

	/**
	 * Left empty on purpose: declining must leave the activity's state as it was.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // empty
	}

}
