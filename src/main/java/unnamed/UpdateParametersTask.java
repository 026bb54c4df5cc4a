/*
 * Sends the current mimi and chat notification settings and a registration id to the server from
 * the preferences screen. Any parseable JSON reply counts as success, while a blank or unparseable
 * one sends the user to login. Thrown errors cancel the task, and onCancelled starts a new
 * instance with the activity's registration id up to the activity's maximum failure count, then
 * shows a timeout toast. The failure count is reset on completion or once retries run out.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.MimiAppPreferencesActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Handy background worker to perform network operations on a separate thread.
 */
public final class UpdateParametersTask extends
        AsyncTask<String, Void, Void> {
    private MimiAppPreferencesActivity activity;

    public UpdateParametersTask(
            MimiAppPreferencesActivity containerActivity) {
        activity = containerActivity;
    }

    @Override
    protected Void doInBackground(String... params) {
        return updateParametersRequest(params);
    }

    /**
     * params[0] must be the registration id; on retries the activity's getRegistrationId supplies
     * it.
     */
    private Void updateParametersRequest(String... params) {

        // Both flags default to false when the keys are missing.
        final boolean mimi = MimiAppPreferencesActivity.getPrefs(
                activity).getBoolean("mimi", false);
        final boolean chat = MimiAppPreferencesActivity.getPrefs(
                activity).getBoolean("chat", false);

        final ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(MimiAppPreferencesActivity
                .getContext(activity)));
        try {

            final String registrationId = params[0];
            final Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("MM_insert", "updateparameters");
            requestParams.put("register_id", registrationId);
            requestParams.put("mimi", String.valueOf(mimi));
            requestParams.put("chat", String.valueOf(chat));
            Log.d("ApiWorker", "mimi: " + mimi );
            final HttpClient httpPoster = new HttpClient(
            		apiClient.cookie);
            final String json = httpPoster.fetchString(
                    "https://www.app-server.example/json/gcmregister.php",
                    requestParams);
            final JsonObject jsonObject = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils
                    .parse(json) : null;
            // The reply's content is never inspected; a non-null parse result is enough.
            boolean success = false;
            if (jsonObject != null) {
                success = true;
            } else {
                Log.e("ApiWorker",
                        "No response or cannot parse JSON Registration Response");
            }
            if (!success) {
                // Called inside doInBackground; the task still completes normally afterwards, so
                // onPostExecute resets the fail count.
                activity.sendToLogin();
            }
        } catch (Exception e) {

            // Cancelling skips onPostExecute, so the fail count is kept and grows in onCancelled.
            cancel(true);
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        // If cancelled, keep registering
        if (MimiAppPreferencesActivity.getFailCount(activity) < MimiAppPreferencesActivity
			.getMaxRetries(activity)) {
            // Counted before the retry starts: with a maximum of 3, a run that keeps failing makes
            // three retries after the first attempt and then shows the toast.
            MimiAppPreferencesActivity.incrementFailCount(activity);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new UpdateParametersTask(activity)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                                MimiAppPreferencesActivity
                                        .getRegistrationId(activity)});
            } else {
                new UpdateParametersTask(activity).execute(new String[]{
                        MimiAppPreferencesActivity
                                .getRegistrationId(activity)});
            }
		} else {
			activity.showToast(MimiAppPreferencesActivity
					.getContext(activity).getResources()
					.getString(R.string.timeout));
			MimiAppPreferencesActivity.resetFailCount(activity);
		}
	}

	@Override
	protected void onPostExecute(final Void param) {
		// Reached only when nothing threw, including when the reply was rejected and login was
		// requested.
		MimiAppPreferencesActivity.resetFailCount(activity);
	}
}
