/*
 * Dialog button handler that opens the help page in the given list activity's web view, under the
 * title "Help". Which button fired is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.MimiListActivity;

public final class AboutHelpListener implements DialogInterface.OnClickListener {
    private MimiListActivity activity;

    public AboutHelpListener(MimiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.openWebView("http://www.appsite.example/info/getstarted.php", "Help");
    }
}
