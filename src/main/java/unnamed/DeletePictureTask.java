/*
 * Deletes the picture whose id the activity holds, and counts any non-empty server reply as
 * success. An exception cancels the task, and onCancelled starts the delete again until the
 * activity's retry count reaches its maximum. After that it shows a timeout toast, zeroes the
 * count and rebuilds the options menu. A delivered result also zeroes the count, then either
 * starts runLoadMemeBacks or asks the user to log in.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class DeletePictureTask extends AsyncTask {
    private PictureViewActivity activity;

    public DeletePictureTask(PictureViewActivity owner) {
        activity = owner;
    }

    private Boolean deletePicture() {
        // Raises the activity's first-run flag before the request is sent; RefreshTask lowers it
        // again after it shows a list.
        PictureViewActivity.setFirstRun(activity, true);
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean success;
        try {
            int pictureId = PictureViewActivity.getDeletePictureId(activity);
            HashMap params = new HashMap();
            params.put("MM_insert", "deletepicture");
            params.put("delete_picture_id", String.valueOf(pictureId));
            // Any non-empty response counts as success
            success = Boolean.valueOf(!new HttpClient(apiClient.cookie).fetchString("https://www.copycam.example/json/deletepicture.php", params).isEmpty());
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return success;
    }

    protected final Object doInBackground(Object[] params) {
        return deletePicture();
    }

    protected final void onCancelled() {
        // Each retry raises the count by one, so with a maximum of 3 it is the fourth failure in a
        // row that gives up.
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            PictureViewActivity.runDeletePicture(activity);
            PictureViewActivity.incrementRetryCount(activity);
        } else {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getString(R.string.timeout));
            PictureViewActivity.resetRetryCount(activity, 0);
            // invalidateOptionsMenu exists only from API 11, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        // Zeroing the count here gives the next request its full set of retries.
        PictureViewActivity.resetRetryCount(activity, 0);
        // False here means the server sent an empty reply.
        if (!success) {
            PictureViewActivity.setPendingAction(activity, 4);
            activity.requireLogin();
        } else {
            activity.showToastNow("Picture deleted");
            PictureViewActivity.runLoadMemeBacks(activity);
        }
    }

}
