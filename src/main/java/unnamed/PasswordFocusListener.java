/*
 * When focus leaves the field, checks the sign-up password length. One to five characters shows
 * the too-short view, and 20 or more shows the too-long view.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class PasswordFocusListener implements View.OnFocusChangeListener {

	public PasswordFocusListener(SignUpActivity signUpActivity) {
		this.activity = signUpActivity;
	}

	private SignUpActivity activity;

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			if (SignUpActivity.getPasswordField(activity).getText().length() < 6 && SignUpActivity.getPasswordField(activity).getText().length() > 0) {
				SignUpActivity.getPasswordShortView(activity).setVisibility(View.VISIBLE);
			} else if (SignUpActivity.getPasswordField(activity).getText().length() >= 20) {
				SignUpActivity.getPasswordLongView(activity).setVisibility(View.VISIBLE);
			}
			// Outside 6 to 20 characters, including empty, the confirm field, its label and the
			// mismatch view are hidden. At exactly 20 the too-long view shows but the confirm
			// field stays.
			if (SignUpActivity.getPasswordField(activity).getText().length() < 6 || SignUpActivity.getPasswordField(activity).getText().length() > 20) {
				SignUpActivity.getConfirmPasswordField(activity).setVisibility(View.GONE);
				SignUpActivity.getConfirmPasswordLabel(activity).setVisibility(View.GONE);
				SignUpActivity.getPasswordNoMatchView(activity).setVisibility(View.GONE);
			}
		}
	}

}
