/*
 * Sends a password-reset request for the email typed on the forgot-password screen and routes on
 * the server's answer. Success shows a confirmation and opens sign-in; a false answer opens
 * sign-up with the email prefilled. Thrown errors cancel the task, and onCancelled asks the
 * activity to run the reset again until its retry limit, then shows a timeout toast and resets the
 * counter.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.ForgotPasswordActivity;
import com.zalvevex.android.app.SignInActivity;
import com.zalvevex.android.app.SignUpActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the passing of password reset to the server.
 */
public final class PasswordResetTask extends
		AsyncTask<Void, Void, Boolean> {
	private ForgotPasswordActivity activity;

	public PasswordResetTask(ForgotPasswordActivity containerActivity) {
		activity = containerActivity;
	}

	/**
	 * Pass a password change request to the server.
	 * 
	 * @return Boolean indicating success/failure
	 */
	private Boolean requestPasswordReset() {
		Boolean success = null;

		try {
			String emailAddress = ForgotPasswordActivity.getEmailField(activity)
					.getText().toString();
			final Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("MM_insert", "forgotpassword");
			requestParams.put("emailaddress", emailAddress);
			// Uses a client without a session cookie.
			HttpClient httpPoster = new HttpClient();
			final String json = httpPoster.fetchString("https://www.app-server.example/json/forgotpassword.php",
					requestParams);
			// A blank body or a null parse result becomes false, which leads to sign-up rather
			// than a retry.
			final JsonObject jsonObject = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils
					.parse(json) : null;
			if (jsonObject == null) {
				success = false;
				Log.e("ApiWorker", "No response or cannot parse JSON Password Reset");
			} else {
				// A missing or non-Boolean "success" throws here, so it is handled as a failure
				// and retried.
				success = ((Boolean) jsonObject.get("success")).booleanValue();
			}
		} catch (Exception e) {
			// Null only ever comes with cancel, so onPostExecute never receives it and its
			// unboxing of success holds.
			success = null;
			cancel(true);
		}

		return success;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return requestPasswordReset();
	}

	@Override
	protected void onCancelled() {
		if (ForgotPasswordActivity.getRetryCount(activity) < ForgotPasswordActivity.getMaxRetries(activity)) {
			// The counter rises before the new attempt, so with a maximum of 3 there are three
			// retries after the first try: counts 0, 1 and 2 retry, and 3 shows the toast.
			ForgotPasswordActivity.incrementRetryCount(activity);
			ForgotPasswordActivity.triggerPasswordReset(activity);
		} else {
			activity.showToast(ForgotPasswordActivity
					.getActivityContext(activity).getString(R.string.timeout));
			ForgotPasswordActivity.resetRetryCount(activity);
		}
	}

	@Override
	protected void onPostExecute(final Boolean success) {

		if (success) {
			ForgotPasswordActivity.showToastMessage(activity, activity.getString(R.string.forgot_password_sent));
			activity.startActivity(new Intent(activity,
					SignInActivity.class));
		} else {
			final Intent signUpIntent = new Intent(activity.activityContext, SignUpActivity.class);
			SignUpActivity.pendingEmail = activity.emailField.getText().toString();
			signUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.activityContext.startActivity(signUpIntent);
		}
	}
}
