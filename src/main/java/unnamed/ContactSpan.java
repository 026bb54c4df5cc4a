/*
 * Makes a span of text clickable so that a tap opens the contact page in the activity's web view,
 * with the given email and username passed as query parameters.
 */
package unnamed;

import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalvevex.android.app.MimiListActivity;

public final class ContactSpan extends ClickableSpan {
    private MimiListActivity activity;
    private String email;
    private String username;

    public ContactSpan(MimiListActivity activity, String email, String username) {
        this.activity = activity;
        this.email = email;
        this.username = username;
    }

    @Override
    public final void onClick(View widget) {
        // Both values go through Uri.encode, so characters such as spaces or an ampersand in them
        // cannot split or corrupt the query string.
        activity.openWebView("https://www.appsite.example/info/supportpop.php?emailaddress=" + Uri.encode(email) + "&username=" + Uri.encode(username), "Contact Appsite");
    }
}
