package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class DeletePictureTask extends AsyncTask {
    private PictureViewActivity activity;

    private DeletePictureTask(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public DeletePictureTask(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    private Boolean deletePicture() {
        PictureViewActivity.setFirstRun(activity, true);
        ApiClient2 apiclient2 = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean boolean1;
        try {
            int i = PictureViewActivity.getDeletePictureId(activity);
            HashMap hashmap = new HashMap();
            hashmap.put("MM_insert", "deletepicture");
            hashmap.put("delete_picture_id", String.valueOf(i));
            // Any non-empty response counts as success
            boolean1 = Boolean.valueOf(!(new HttpClient(apiclient2.cookie)).fetchString("https://www.copycam.example/json/deletepicture.php", hashmap).isEmpty());
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return boolean1;
    }

    protected final Object doInBackground(Object aobj[]) {
        return deletePicture();
    }

    protected final void onCancelled() {
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            PictureViewActivity.runLoadPictureList(activity);
            PictureViewActivity.incrementRetryCount(activity);
        } else {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getString(R.string.timeout));
            PictureViewActivity.resetRetryCount(activity, 0);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        PictureViewActivity.resetRetryCount(activity, 0);
        if (!boolean1.booleanValue()) {
            PictureViewActivity.setPendingAction(activity, 4);
            activity.requireLogin();
        } else {
            activity.showToastNow("Picture deleted");
            PictureViewActivity.runLoadMemeBacks(activity);
        }
    }

}
