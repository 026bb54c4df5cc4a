/*
 * Holds process-wide login state in static fields and coordinates the login, logout and
 * messaging-registration tasks. startLogin runs LoginTask, whose result comes back through
 * handleLoginResult. A successful result stores the session and starts registerGcm, which chains
 * GcmIdFetchTask into GcmRegisterTask. Any other result calls logout, which may start
 * GcmUnregisterTask. Whether a user counts as logged in is read from the stored "session"
 * preference, not from the in-memory flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalvevex.android.app.PictureViewActivity;
import com.zalvevex.android.app.SignInActivity;

public final class SessionManager {

	/**
	 * Set by GcmIdFetchTask when it obtains a token.
	 */
	public static GcmClient gcmClient;
	/**
	 * In-memory copy of the session cookie from the last successful login; getSessionId reads
	 * preferences instead.
	 */
	private static String sessionId;
	private static boolean loggedIn = false;
	/**
	 * Null after logout; CountsReceiver and logout read its first profile.
	 */
	public static PictureListResult currentUser;

	public static PictureListResult getCurrentUser() { return currentUser; }
	
	/** Clear the session ID and remove cached user name and email address. */
	public static void logout(final Context context) {
		
		loggedIn = false;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		
		// At commit, clear is applied before these puts, so after logout the preferences hold only
		// these defaults plus the emptied gcm_id or session key.
		editor.putString("cache_set", "0");
		editor.putInt("gender", 1);
		editor.putInt("malePreference", 1);
		editor.putInt("femalePreference", 1);
		editor.putString("username", "");
		editor.putString("email", "");
		editor.putString("hash", "");
		
		// In this case log out from Google Cloud Messaging
		final String gcmId = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("gcm_id", "");
		if (!gcmId.isEmpty()) {
			// Captured before the commit wipes the session, so the unregister request still
			// carries it.
			final String session = getSessionId(context);
			editor.putString("gcm_id", "");
			editor.clear();
			editor.commit();	
			// Falls back to user id 0 when no user is loaded.
			int userId = 0;
			if (currentUser != null) { userId = currentUser.profiles.get(0).userId; }
			GcmUnregisterTask gcmUnregisterTask = new GcmUnregisterTask();
			// Arguments follow GcmUnregisterTask's positional order: id, user id, Context,
			// session.
			gcmUnregisterTask.execute(gcmId, userId, context, session);
		} else {
			Log.e("MimiApp", "Logout Clear " + sessionId);
			editor.putString("session", "");
			editor.clear();
			editor.commit();
		}
		Log.e("MimiApp", "Logout Finished");
		currentUser = null;
	}

	public static void startLogin(Context context, LoginCallback callback,
			boolean stayLoggedIn) {

		if (NetworkUtils.isOnline(context)) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new LoginTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, context,
						callback, stayLoggedIn);
			} else {
				new LoginTask().execute(context, callback, stayLoggedIn);
			}
		} else {
			// When offline, no task runs and the callback is never called; sign-in opens with
			// state 0 and an exit request set.
			final Intent signInIntent = new Intent(context,
					SignInActivity.class);

			signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SignInActivity.lastSignInState = 0;
			SignInActivity.exitRequested = true;
			context.startActivity(signInIntent);
		}
	}

	public static void handleLoginResult(Context context, LoginResult loginResponse) {

		if (loginResponse == null) {
			loggedIn = false;
		} else {
			loggedIn = loginResponse.success;
		}

		// A null response and an unsuccessful one are handled alike.
		if (!loggedIn) {
			Log.e("MimiApp", "Set Login Logout");
			logout(context);
		} else {
			sessionId = loginResponse.sessionCookie;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					context).edit();

			editor.putString("session", sessionId);
			// apply writes to disk asynchronously, but reads through getSessionId see the new
			// value at once.
			editor.apply();
			SharedPreferences.Editor loginEditor = PreferenceManager.getDefaultSharedPreferences(
					context).edit();

			// Only a non-blank hash turns on both notification flags, which GcmRegisterTask then
			// sends. Without one the previous hash is kept and user_login is false.
			if (StringUtils.isNotBlank(loginResponse.hash)) { 
			    loginEditor.putString("hash", loginResponse.hash);
				loginEditor.putBoolean("user_login", true);
				loginEditor.putBoolean("mimi", true);
				loginEditor.putBoolean("chat", true);
				Log.e("MimiApp", "Login True");
			} else {
				loginEditor.putBoolean("user_login", false);
				Log.e("MimiApp", "Login False");
			}
			loginEditor.apply();
			
			// Now after login set up the registration ID
			registerGcm(context);
		}
	}

	/** Returns true if a login session might have been maintained. */
	public static boolean isLoggedIn(final Context context) {
		// Checks only the stored session, not the loggedIn field; any non-empty value counts.
		return !PreferenceManager.getDefaultSharedPreferences(context)
				.getString("session", "").isEmpty();
	}

	/** Return the session ID if cached in preferences. */
	public static String getSessionId(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("session", "");
	}

	/** Start the worker thread for Google Cloud Messaging registration. */
	public static void registerGcm(final Context context) {
		final int playServicesStatus = PlayServicesUtil
				.checkAvailability(context);
		// Proceed only when the availability check returns 0
		if (playServicesStatus == 0
				&& playServicesStatus != 1
				&& playServicesStatus != 2
				&& playServicesStatus != 3) {
			// Fetch the stored registration ID from shared preferences, if
			// any, and start a background task to fetch the current one.
			final String registrationId = PreferenceManager
					.getDefaultSharedPreferences(context).getString("gcm_id",
							"");
			// On Honeycomb and later the pool executor lets the fetch run in parallel with other
			// AsyncTasks.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new GcmIdFetchTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, context, registrationId);
			} else {
				new GcmIdFetchTask().execute(context, registrationId);
			}
		}
	}
	
	public static Intent createPictureViewIntent(final Context context) {

		Intent intent = null;

		// Returns null when offline, so callers must check before starting it.
		if (NetworkUtils.isOnline(context)) {
			intent = new Intent(context, PictureViewActivity.class);
			// NEW_TASK with CLEAR_TASK starts the picture view in a task cleared of its existing
			// activities.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		return intent;
	}
}
