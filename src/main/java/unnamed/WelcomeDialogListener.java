/*
 * Handles the OK button of the welcome dialog shown by RefreshTask by clearing the application's
 * welcomePending flag through the task's activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.GlobalState;

final class WelcomeDialogListener implements android.content.DialogInterface.OnClickListener {
    private RefreshTask task;
    WelcomeDialogListener(RefreshTask task) {
    	this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ((GlobalState)task.activity.getApplication()).welcomePending = false;
    }
}
