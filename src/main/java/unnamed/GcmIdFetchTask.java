/*
 * Fetches the current messaging token in the background and, when it differs from the stored
 * registration id, starts GcmRegisterTask with the new one. Callers pass the Context first and the
 * stored id second.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Handy background worker to perform network operations on a separate thread.
 */
final class GcmIdFetchTask extends AsyncTask<Object, Void, String> {
	private Context context;
	private String registrationId;

	@Override
	protected String doInBackground(Object... params) {
		return fetchGcmId(params);
	}

	private String fetchGcmId(Object... params) {
		context = (Context) params[0];
		registrationId = (String) params[1];
		String newRegistrationId = "";

		try {
			// Also leaves the client in SessionManager.gcmClient as shared state.
			SessionManager.gcmClient = GcmClient.getInstance(context);
			newRegistrationId = SessionManager.gcmClient.getToken("YOUR_GCM_SENDER_ID");
		} catch (IOException e) {
			// No token: keep the stored id, so nothing is registered.
			newRegistrationId = registrationId;
		}

		return newRegistrationId;
	}

	@Override
	protected void onPostExecute(String newRegistrationId) {
		// Only a changed id triggers registration. On Honeycomb and later the pool executor lets
		// it run alongside other tasks instead of queuing behind them.
		if (!registrationId.equals(newRegistrationId)) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new GcmRegisterTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, context,
						newRegistrationId);
			} else {
				new GcmRegisterTask().execute(context, newRegistrationId);
			}
		}
	}
}
