/*
 * A clickable span on the sign-up screen. A tap calls the activity's openServiceTerms, sets its
 * terms-agreed flag, then logs that flag.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class TermsClickableSpan extends ClickableSpan {

	public TermsClickableSpan(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
	}

    private SignUpActivity activity;

    @Override
    public final void onClick(View widget) {
        SignUpActivity.openServiceTerms(activity);
        SignUpActivity.setTermsAgreed(activity, true);
        Log.d("SignUpActivity", "linkCheck= " + SignUpActivity.isTermsAgreed(activity));
    }

}
