package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Patterns;
import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

import java.util.regex.Pattern;

public final class EmailFocusListener implements View.OnFocusChangeListener {

	public EmailFocusListener(SignUpActivity signUpActivity) {
		this.activity = signUpActivity;
	}

	private SignUpActivity activity;

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus sets the email-focused flag. Losing focus validates the address and may start
		// a lookup.
		if (hasFocus) {
			SignUpActivity.setEmailFocused(activity, true);
		} else if (!hasFocus) {
			String email = SignUpActivity.getEmailField(activity).getText().toString();
			Pattern pattern = Patterns.EMAIL_ADDRESS;
			// Only text matching Patterns.EMAIL_ADDRESS sets the email-valid flag that the
			// lookup below requires.
			if (pattern.matcher(email).matches()) {
				SignUpActivity.getEmailNotValidView(activity).setVisibility(View.GONE);
				SignUpActivity.setEmailValid(activity, true);
			} else {
				SignUpActivity.getEmailNotValidView(activity).setVisibility(View.VISIBLE);
				SignUpActivity.getConfirmEmailText(activity).setVisibility(View.GONE);
				SignUpActivity.setEmailValid(activity, false);
			}
			// The lookup runs only for addresses longer than 5 characters that passed the pattern,
			// and only while neither the lookup-started nor the signing-up flag is set.
			if (SignUpActivity.getEmailField(activity).getText().length() > 5 && !SignUpActivity.isEmailLookupStarted(activity) && !SignUpActivity.isSigningUp(activity) && SignUpActivity.isEmailValid(activity)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					(new EmailSearchTask(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { SignUpActivity.getEmailField(activity).getText().toString() });
				} else {
					(new EmailSearchTask(activity)).execute(new String[] { SignUpActivity.getEmailField(activity).getText().toString() });
				}
			}
			// Both flags are reset on every focus loss, whether or not a lookup started.
			SignUpActivity.setEmailFocused(activity, false);
			SignUpActivity.setEmailLookupStarted(activity, false);
		}
	}

}
