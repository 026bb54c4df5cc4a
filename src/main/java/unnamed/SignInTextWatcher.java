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
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// Sign-in stays disabled until both email and password hold at least one character. This
		// is re-checked on every text change.
		boolean flag = SignInActivity.getEmailField(activity).getText().length() > 0 && SignInActivity.getPasswordField(activity).getText().length() > 0;
		SignInActivity.getSignInButton(activity).setEnabled(flag);
	}

	@Override
	public final void afterTextChanged(Editable editable) {}
}
