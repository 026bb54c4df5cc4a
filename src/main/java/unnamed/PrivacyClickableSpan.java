/*
 * A clickable span on the sign-up screen. A tap calls the activity's openPrivacy, sets its
 * terms-agreed flag, then logs that flag.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class PrivacyClickableSpan extends ClickableSpan {

	public PrivacyClickableSpan(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
	}

    private SignUpActivity activity;

    @Override
    public final void onClick(View widget) {
        SignUpActivity.openPrivacy(activity);
        SignUpActivity.setTermsAgreed(activity, true);
        Log.d("SignUpActivity", "linkCheck= " + SignUpActivity.isTermsAgreed(activity));
    }

}
