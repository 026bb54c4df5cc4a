/*
 * Logs in again in the background with the email and hash stored in preferences, then routes the
 * outcome. SessionManager first records the session or logs out. After that, a failed new user
 * goes to sign-up, another failure goes to sign-in unless already there, and anything else reaches
 * the callback. Parameters are the Context, the LoginCallback and the stay-logged-in flag, in that
 * order, as startLogin passes them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalvevex.android.app.SignInActivity;
import com.zalvevex.android.app.SignUpActivity;

/**
 * Handy background worker to perform network operations on a separate thread.
 */
final class LoginTask extends AsyncTask<Object, Void, LoginResult> {
	private Context context;
	private LoginCallback callback;
	private boolean stayLoggedIn;
	private String email;

	private LoginResult loginInBackground(Object... params) {

		LoginResult loginResponse;

		// With no params the fields keep their current values, which are null and false on a new
		// instance.
		if (params != null && params.length > 0) {
			context = (Context) params[0];
			callback = (LoginCallback) params[1];
			stayLoggedIn = (boolean) params[2];
		}

		email = PreferenceManager.getDefaultSharedPreferences(context).getString("email", "");
		String hash = PreferenceManager.getDefaultSharedPreferences(context).getString("hash", "");

		try {
			// A missing email or hash gives a null result without a request, and that null reaches
			// the callback.
			if (!email.isEmpty() && !hash.isEmpty()) {
				if (stayLoggedIn) {
					// The third argument is always the inverse of stayLoggedIn.
					loginResponse = ApiWorker.login(email, hash, false);
				} else {
					loginResponse = ApiWorker.login(email, hash, true);
				}
			} else {
				loginResponse = null;
			}
		} catch (Exception e) {
			// Cancelling sends control to onCancelled and its onLoginError instead of
			// onPostExecute.
			cancel(true);
			loginResponse = null;
		}
		return loginResponse;
	}

	@Override
	protected LoginResult doInBackground(Object... params) {
		return loginInBackground(params);
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onLoginError();
		}
	}

	@Override
	protected void onPostExecute(final LoginResult loginResponse) {

		// On failure this runs logout, which clears the stored email, so the field read earlier is
		// what still carries the address to sign-up.
		SessionManager.handleLoginResult(context, loginResponse);

		if (loginResponse != null && !loginResponse.success
				&& Boolean.TRUE.equals(loginResponse.newUser)) {
			final Intent signUpIntent = new Intent(context, SignUpActivity.class);
			SignUpActivity.pendingEmail = email;
			signUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(signUpIntent);
		} else if (loginResponse != null && !loginResponse.success
				&& !String.valueOf(context).startsWith("com.zalvevex.android.app.SignInActivity")){
					Log.d("MimiApp", "loginResponseB:" +  loginResponse.success);
					final Intent signInIntent = new Intent(context, SignInActivity.class);
					signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SignInActivity.lastSignInState = 2;
					SignInActivity.exitRequested = false;
					context.startActivity(signInIntent);
		} else {
			if (callback != null) {
				callback.onLoginResult(loginResponse);
			}
		}
	}
}
