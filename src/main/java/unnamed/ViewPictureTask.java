/*
 * Reports to the server that the activity's viewed picture id has been seen, and reads the JSON
 * "success" flag from the reply. A blank or unparsable reply returns null, which asks the user to
 * log in. Any other result, true or false, continues a pending load-more by clearing the flag and
 * starting runLoadMemeBacks. Exceptions cancel the task, and onCancelled does the same load-more
 * step.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class ViewPictureTask extends AsyncTask {
    private PictureViewActivity activity;

    public ViewPictureTask(PictureViewActivity owner) {
        activity = owner;
    }

    private Boolean viewPicture() {
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean success;
        try {
            int pictureId = PictureViewActivity.getViewedPictureId(activity);
            HashMap params = new HashMap();
            params.put("MM_insert", "viewpicture");
            params.put("picture_id", String.valueOf(pictureId));
            String json = new HttpClient(apiClient.cookie).fetchString("https://www.copycam.example/json/viewpicture.php", params);
            // Logs the raw reply, including a blank one, before parsing.
            Log.d("ApiWorker", "https://www.copycam.example/json/viewpicture.php = " + json);
            JsonObject response = null;
            if (StringUtils.isNotBlank(json))
                response = (JsonObject) NetworkUtils.parse(json);
            if (response == null) {
                Log.e("ApiWorker", "No response or cannot parse JSON View Picture");
                return null;
            }
            // A missing or non-Boolean field throws and leads to onCancelled instead of a login
            // prompt.
            success = ((Boolean) response.get("success")).booleanValue();
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return success;
    }

    protected final Object doInBackground(Object[] params) {
        return viewPicture();
    }

    protected final void onCancelled() {
        // The view is not recorded, but the list still loads more, with its own retries.
        if (PictureViewActivity.isLoadingMore(activity)) {
            PictureViewActivity.setLoadingMore(activity, false);
            PictureViewActivity.runLoadMemeBacks(activity);
        }
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        if (success == null) {
            PictureViewActivity.setPendingAction(activity, 1);
            activity.requireLogin();
        } else
        if (PictureViewActivity.isLoadingMore(activity)) {
            PictureViewActivity.setLoadingMore(activity, false);
            PictureViewActivity.runLoadMemeBacks(activity);
        }
    }

}
