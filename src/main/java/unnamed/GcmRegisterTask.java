/*
 * Sends a registration id and the mimi and chat preference flags to the server. The id is stored
 * under "gcm_id" only after a request that returned parseable JSON. Failures cancel the task, and
 * onCancelled starts a new instance with the same context and id. The static counter, shared by
 * all instances, bounds that chain.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

final class GcmRegisterTask extends AsyncTask<Object, Void, Void> {
	/**
	 * Static, so the count survives across the fresh instances each retry creates; it is reset to
	 * 0 on success or when retries run out.
	 */
	private static int retryCount;
	private Context context;
	private String registrationId;

	@Override
	protected Void doInBackground(Object... params) {
		return registerGcmId(params);
	}

	private Void registerGcmId(Object... params) {

		context = (Context) params[0];
		registrationId = (String) params[1];

		ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(context));
		Boolean mimi = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mimi", false);
		Boolean chat = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chat", false);

		try {

			final Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("MM_insert", "gcmregister");
			requestParams.put("register_id", registrationId);
			// The flags are sent as "true" or "false". Both default to false when unset, and
			// handleLoginResult sets them to true after a login that returns a hash.
			requestParams.put("mimi", String.valueOf(mimi));
			requestParams.put("chat", String.valueOf(chat));
			HttpClient httpPoster = new HttpClient(apiClient.cookie);
			final String json = httpPoster.fetchString(
					"https://www.app-server.example/json/gcmregister.php", requestParams);

			// A blank body or a null parse result counts as failure; the JSON content itself is
			// not checked.
			final JsonObject jsonObject = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils
					.parse(json) : null;

			if (jsonObject == null) {
				Log.e("ApiWorker", "No response or cannot parse JSON Registration Response");
				cancel(true);

			}
		} catch (Exception e) {

			cancel(true);
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		// If cancelled, try again up to five times (with no delay); the id stays unstored.
		if (retryCount++ >= 5) {
			// Trace: cancels seen with counts 0 through 4 each start a retry; the next cancel sees
			// 5, lands here and stops, leaving the count ready for a later registration.
			retryCount = 0;
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			new GcmRegisterTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, context, registrationId);
		} else {
			new GcmRegisterTask().execute(context, registrationId);
		}
	}

	@Override
	protected void onPostExecute(Void param) {
		retryCount = 0;
		// Runs only when nothing cancelled the task; commit writes synchronously.
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putString("gcm_id", registrationId);
		editor.commit();
	}
}
