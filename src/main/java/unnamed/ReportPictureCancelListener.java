/*
 * Cancel button of the report picture dialog. It sends nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Does nothing; the dialog dismisses itself after any button press.
 */
public final class ReportPictureCancelListener implements DialogInterface.OnClickListener {

	public ReportPictureCancelListener(PictureViewActivity owner) {
	}

	/**
	 * Kept empty on purpose: cancelling must not store report text or start runReportPicture.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // empty
	}

}
