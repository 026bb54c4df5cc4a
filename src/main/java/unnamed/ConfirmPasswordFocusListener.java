/*
 * When a field loses focus, compares the sign-up password and confirm-password texts and shows the
 * mismatch view if they differ, hiding it when they are equal.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

	public ConfirmPasswordFocusListener(SignUpActivity signUpActivity) {
		this.activity = signUpActivity;
	}

	private SignUpActivity activity;

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus does nothing, and two empty fields count as equal, so the mismatch view is
		// hidden.
		if (!hasFocus) {
			String password = SignUpActivity.getPasswordField(activity).getText().toString();
			String confirmPassword = SignUpActivity.getConfirmPasswordField(activity).getText().toString();
			if (!password.equals(confirmPassword)) {
				SignUpActivity.getPasswordNoMatchView(activity).setVisibility(View.VISIBLE);
			} else if (password.equals(confirmPassword)) {
				SignUpActivity.getPasswordNoMatchView(activity).setVisibility(View.GONE);
			}
		}
	}

}
