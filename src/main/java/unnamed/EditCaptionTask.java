/*
 * Sends a new caption for the activity's filter picture id and reads the JSON "success" flag from
 * the reply. The caption is the first execute argument. A blank or unparsable reply is logged and
 * returns null, which asks the user to log in. False shows a failure toast, and true starts
 * runLoadMemeBacks and confirms the edit. Exceptions cancel the task, and onCancelled restarts the
 * edit through the activity until the retry limit is reached, then shows a timeout toast and
 * resets the count.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class EditCaptionTask extends AsyncTask {
    private PictureViewActivity activity;

    public EditCaptionTask(PictureViewActivity owner) {
        activity = owner;
    }

    private Boolean editCaption(String[] params) {
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean success;
        try {
            int pictureId = PictureViewActivity.getFilterPictureId(activity);
            // Executing with no arguments throws here, and the catch turns that into a cancel and
            // a retry.
            String caption = params[0];
            HashMap requestParams = new HashMap();
            requestParams.put("MM_insert", "filterpicture");
            requestParams.put("filter_picture_id", String.valueOf(pictureId));
            // Only ampersands are escaped. "A & B" is sent as "A &amp; B", and every other
            // character is sent unchanged.
            requestParams.put("caption", caption.replace("&", "&amp;"));
            String json = new HttpClient(apiClient.cookie).fetchString("https://www.copycam.example/json/editpicture.php", requestParams);
            JsonObject response = null;
            if (StringUtils.isNotBlank(json))
                response = (JsonObject) NetworkUtils.parse(json);
            if (response == null) {
                Log.e("ApiWorker", "No response or cannot parse JSON Filter Picture");
                return null;
            }
            // A missing or non-Boolean field throws here and takes the same cancel path as a
            // network failure.
            success = ((Boolean) response.get("success")).booleanValue();
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return success;
    }

    protected final Object doInBackground(Object[] params) {
        // The cast works only if the argument array itself is a String[].
        return editCaption((String[]) params);
    }

    protected final void onCancelled() {
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            PictureViewActivity.runEditCaption(activity);
            PictureViewActivity.incrementRetryCount(activity);
        } else {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getString(R.string.timeout));
            PictureViewActivity.resetRetryCount(activity, 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        // Zeroing here gives the next request the full set of retries.
        PictureViewActivity.resetRetryCount(activity, 0);
        if (success == null) {
            PictureViewActivity.setPendingAction(activity, 5);
            activity.requireLogin();
        } else if (!success) {
            activity.showToastNow("Unable to fulfill request");
        } else {
            PictureViewActivity.runLoadMemeBacks(activity);
            activity.showToastNow("Picture Edited");
        }
    }

}
