/*
 * Send button of the report user dialog. It copies the dialog's text field into the activity's
 * report text, then starts runSendReport.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvevex.android.app.CommentViewActivity;

public final class ReportUserSendListener implements DialogInterface.OnClickListener {

    private CommentViewActivity activity;
    /**
     * The dialog's own field, given at construction. Its text is read only when the button is
     * pressed.
     */
    private EditText text;

    public ReportUserSendListener(CommentViewActivity owner, EditText textArg) {
        activity = owner;
        text = textArg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stores the entered text on the activity before the report task runs; an empty field is
        // passed on as an empty string.
        CommentViewActivity.setReportText(activity, text.getText().toString());
        // Must follow setReportText, so the report task reads the new text.
        CommentViewActivity.runSendReport(activity);
    }

}
