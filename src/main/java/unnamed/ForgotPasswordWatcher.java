/*
 * Enables the forgot-password submit button only while the email field holds more than five
 * characters, rechecked on every text change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvevex.android.app.ForgotPasswordActivity;

public final class ForgotPasswordWatcher implements TextWatcher {

	private ForgotPasswordActivity activity;

	public ForgotPasswordWatcher(ForgotPasswordActivity activityContext) {
		activity = activityContext;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int After) {
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ForgotPasswordActivity.getSubmitButton(activity).setEnabled(
				ForgotPasswordActivity.getEmailField(activity).getText()
						.length() > 5);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Do nothing
	}
}
