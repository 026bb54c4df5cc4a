/*
 * Send button of the report picture dialog. It reads the EditText given at construction and passes
 * its text to the activity, which sends the report.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvevex.android.app.PictureViewActivity;

public final class ReportPictureSendListener implements DialogInterface.OnClickListener {

	private PictureViewActivity activity;
	/**
	 * Read only when the button is pressed, so it gives whatever was typed at that moment.
	 */
	private EditText text;

	public ReportPictureSendListener(PictureViewActivity owner,
			EditText textArg) {
        activity = owner;
        text = textArg;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

        // Stores the typed text through setReportText first, then starts runReportPicture on every
        // button press.
        PictureViewActivity.setReportText(activity, text.getText().toString());
        PictureViewActivity.runReportPicture(activity);

	}

}
