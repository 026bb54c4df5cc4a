/*
 * Keeps the sign-in button enabled only while both the email and password fields hold at least one
 * character. It rechecks on every text change of a field it watches.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvevex.android.app.SignInActivity;

public final class SignInTextWatcher implements TextWatcher {

	public SignInTextWatcher(SignInActivity activity) {
		this.activity = activity;
	}

	private SignInActivity activity;

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean bothFilled = SignInActivity.getEmailField(activity).getText().length() > 0 && SignInActivity.getPasswordField(activity).getText().length() > 0;
		SignInActivity.getSignInButton(activity).setEnabled(bothFilled);
	}

	@Override
	public final void afterTextChanged(Editable editable) {}
}
