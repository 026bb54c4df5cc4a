/*
 * Done button of the edit caption dialog. It reads the EditText given at construction and hands
 * its text to the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvevex.android.app.PictureViewActivity;

public final class EditCaptionDoneListener implements DialogInterface.OnClickListener {

	private PictureViewActivity activity;
	/**
	 * Read only when the button is pressed, so it gives whatever was typed at that moment.
	 */
	private EditText text;

	public EditCaptionDoneListener(PictureViewActivity owner,
			EditText textArg) {
        activity = owner;
        text = textArg;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Stores the typed text through setNewCaption and then starts runEditCaption; an empty field
        // stores an empty string.
        PictureViewActivity.setNewCaption(activity, text.getText().toString());
        // Runs after setNewCaption, so the task sees the new text.
        PictureViewActivity.runEditCaption(activity);
	}

}
