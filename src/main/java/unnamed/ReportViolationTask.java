package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class ReportViolationTask extends AsyncTask {
    private PictureViewActivity activity;

    private ReportViolationTask(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public ReportViolationTask(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    private Boolean reportPicture(String as[]) {
        ApiClient2 apiclient2 = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean boolean1;
        try {
            int i = PictureViewActivity.getReportPictureId(activity);
            String s = as[0];
            HashMap hashmap = new HashMap();
            hashmap.put("MM_insert", "reportviolation");
            hashmap.put("picture_id", String.valueOf(i));
            hashmap.put("comments", s.replace("&", "&amp;"));
            boolean1 = Boolean.valueOf(!(new HttpClient(apiclient2.cookie)).fetchString("https://www.copycam.example/json/reportviolation.php", hashmap).isEmpty());
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return boolean1;
    }

    protected final Object doInBackground(Object aobj[]) {
        return reportPicture((String[]) aobj);
    }

    protected final void onCancelled() {
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            PictureViewActivity.runLoadAvatar(activity);
            PictureViewActivity.incrementRetryCount(activity);
        } else {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getString(R.string.timeout));
            PictureViewActivity.resetRetryCount(activity, 0);
            activity.invalidateOptionsMenu();
        }
    }

    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        PictureViewActivity.resetRetryCount(activity, 0);
        if (!boolean1.booleanValue()) {
            PictureViewActivity.setPendingAction(activity, 2);
            activity.requireLogin();
        } else {
        	activity.showToastNow("Thank you for your report.  We will review and take appropriate action.");
        }
    }

}
