/*
 * Tells the server to drop a messaging registration for a user, then wipes the app's default
 * preferences. Parameters come positionally as id, user id, Context and session id, matching the
 * call in SessionManager.logout. Only a thrown error counts as failure; it shows a timeout toast
 * without retrying, and the response body is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zalvevex.android.R;

import java.util.HashMap;
import java.util.Map;

public final class GcmUnregisterTask extends
        AsyncTask<Object, Void, Void> {
    private Context context;
    private String registrationId;
    private int userId;

    @Override
    protected Void doInBackground(final Object... params) {
        return unregisterGcmId(params);
    }

    private Void unregisterGcmId(final Object... params) {
        registrationId = (String) params[0];
        // The cast unboxes, so params[1] must be an Integer.
        userId = (int) params[1];
        context = (Context) params[2];

        // Uses the session id passed in, because logout has already committed the cleared
        // preferences before starting this task.
        final ApiWorker apiClient = new ApiWorker((String) params[3]);

        try {

            final Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("MM_insert", "gcmunregister");
            requestParams.put("unregister_id", registrationId);
            requestParams.put("user_id", String.valueOf(userId));
            final HttpClient httpPoster = new HttpClient(
                    apiClient.cookie);
            httpPoster.fetchString(
                    "https://www.app-server.example/json/gcmregister.php",
                    requestParams);
        } catch (Exception e) {

            cancel(true);
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.timeout),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPostExecute(final Void param) {
                final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit();
        // The editor applies clear first at commit whatever the call order, so this leaves only
        // session set to "" and removes everything else, including the defaults logout just wrote.
        editor.putString("session","");
        editor.clear();
        editor.commit();
    }
}
