/*
 * Reports the activity's report picture id with the user's comments, taken from the first execute
 * argument. Any non-empty reply counts as success. Exceptions cancel the task, and onCancelled
 * reruns the report until the activity's retry limit is reached. It then shows a timeout toast,
 * zeroes the count and rebuilds the options menu. A delivered result zeroes the count and either
 * thanks the user or, after an empty reply, asks them to log in.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class ReportViolationTask extends AsyncTask {
    private PictureViewActivity activity;

    public ReportViolationTask(PictureViewActivity owner) {
        activity = owner;
    }

    private Boolean reportPicture(String[] params) {
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean success;
        try {
            int pictureId = PictureViewActivity.getReportPictureId(activity);
            // Executing with no arguments throws here, which leads to a cancel and a retry.
            String comments = params[0];
            HashMap requestParams = new HashMap();
            requestParams.put("MM_insert", "reportviolation");
            requestParams.put("picture_id", String.valueOf(pictureId));
            // Ampersands become "&amp;" before sending; nothing else in the comments is changed.
            requestParams.put("comments", comments.replace("&", "&amp;"));
            success = Boolean.valueOf(!new HttpClient(apiClient.cookie).fetchString("https://www.copycam.example/json/reportviolation.php", requestParams).isEmpty());
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return success;
    }

    protected final Object doInBackground(Object[] params) {
        return reportPicture((String[]) params);
    }

    protected final void onCancelled() {
        // Each retry raises the count, so the number of extra attempts equals the activity's
        // maximum.
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            PictureViewActivity.runReportPicture(activity);
            PictureViewActivity.incrementRetryCount(activity);
        } else {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getString(R.string.timeout));
            PictureViewActivity.resetRetryCount(activity, 0);
            activity.invalidateOptionsMenu();
        }
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        PictureViewActivity.resetRetryCount(activity, 0);
        // False means the server sent an empty reply.
        if (!success) {
            PictureViewActivity.setPendingAction(activity, 2);
            activity.requireLogin();
        } else {
        	activity.showToastNow("Thank you for your report.  We will review and take appropriate action.");
        }
    }

}
