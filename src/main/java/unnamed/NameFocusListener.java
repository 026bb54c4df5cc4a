/*
 * When focus leaves the field, checks the sign-up username length. One or two characters shows the
 * too-short view, and 20 or more shows the too-long view.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class NameFocusListener implements View.OnFocusChangeListener {

	public NameFocusListener(SignUpActivity signUpActivity) {
        this.activity = signUpActivity;
	}
    private SignUpActivity activity;

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
        } else if (!hasFocus) {
        	// Lengths 3 to 19 and an empty field leave both views as they are.
        	if (SignUpActivity.getUsernameField(activity).getText().length() < 3 && SignUpActivity.getUsernameField(activity).getText().length() > 0) {
                SignUpActivity.getUsernameShortView(activity).setVisibility(View.VISIBLE);
            } else if (SignUpActivity.getUsernameField(activity).getText().length() >= 20) {
                SignUpActivity.getUsernameLongView(activity).setVisibility(View.VISIBLE);
            }
        }
	}

}
