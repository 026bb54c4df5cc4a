package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

final class GcmRegisterTask extends AsyncTask<Object, Void, Void> {
	private Context context;
	private String registrationId;

	private GcmRegisterTask() {
	}

	GcmRegisterTask(byte placeholder) {
		this();
	}

	@Override
	protected Void doInBackground(Object... params) {
		return registerGcmId(params);
	}

	private Void registerGcmId(Object... params) {

		context = (Context) params[0];
		registrationId = (String) params[1];

		ApiClient2 apiClient = new ApiClient2(SessionManager.getSessionId(context));
		Boolean mimi = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mimi", false);
		Boolean chat = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chat", false);

		try {

			final Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("MM_insert", "gcmregister");
			requestParams.put("register_id", registrationId);
			requestParams.put("mimi", String.valueOf(mimi));
			requestParams.put("chat", String.valueOf(chat));
			HttpClient httpPoster = new HttpClient(apiClient.cookie);
			final String json = httpPoster.fetchString(
					"http://www.app-server.example/json/gcmregister.php", requestParams);

			final JsonObject jsonObject = TextUtils2.isNotBlank(json) ? (JsonObject) NetworkUtils
					.parse(json) : null;

			if (jsonObject == null) {
				Log.e("ApiWorker", "No response or cannot parse JSON Registration Response");

			}
		} catch (Exception e) {

			cancel(true);
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		// If cancelled, keep registering (but with no delay)
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			new GcmRegisterTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, context, registrationId);
		} else {
			new GcmRegisterTask().execute(context, registrationId);
		}
	}

	@Override
	protected void onPostExecute(Void param) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		editor.putString("gcm_id", registrationId);
		editor.commit();
	}
}
