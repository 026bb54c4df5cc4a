/*
 * Cancel button of the edit caption dialog. Its click is a no-op, so the caption stays unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * No action on click; the owner argument is not kept.
 */
public final class EditCaptionCancelListener implements DialogInterface.OnClickListener {

	public EditCaptionCancelListener(PictureViewActivity owner) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // empty
	}

}
