/*
 * Clickable text span that opens the terms of service page in the activity's web view under the
 * title "Terms of Service".
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.zalvevex.android.app.MimiListActivity;

public final class TermsOfServiceSpan extends ClickableSpan {
    private MimiListActivity activity;

    public TermsOfServiceSpan(MimiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        activity.openWebView("http://www.appsite.example/info/servicetermspop.php", "Terms of Service");
    }
}
