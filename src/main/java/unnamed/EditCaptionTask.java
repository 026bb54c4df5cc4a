package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class EditCaptionTask extends AsyncTask {
    private PictureViewActivity activity;

    private EditCaptionTask(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public EditCaptionTask(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    private Boolean editCaption(String as[]) {
        ApiClient2 apiclient2 = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean boolean1;
        try {
            int i = PictureViewActivity.getFilterPictureId(activity);
            String s = as[0];
            HashMap hashmap = new HashMap();
            hashmap.put("MM_insert", "filterpicture");
            hashmap.put("filter_picture_id", String.valueOf(i));
            hashmap.put("caption", s.replace("&", "&amp;"));
            String s1 = (new HttpClient(apiclient2.cookie)).fetchString("https://www.copycam.example/json/editpicture.php", hashmap);
            JsonObject jsonobject = null;
            if (TextUtils2.isNotBlank(s1))
                jsonobject = (JsonObject) NetworkUtils.parse(s1);
            if (jsonobject == null) {
                Log.e("ApiWorker", "No response or cannot parse JSON Filter Picture");
                return null;
            }
            boolean1 = ((Boolean) jsonobject.get("success")).booleanValue();
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return boolean1;
    }

    protected final Object doInBackground(Object aobj[]) {
        return editCaption((String[]) aobj);
    }

    protected final void onCancelled() {
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            PictureViewActivity.runLoadImage(activity);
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
        if (boolean1 == null) {
            PictureViewActivity.setPendingAction(activity, 5);
            activity.requireLogin();
        } else if (!boolean1) {
            activity.showToastNow("Unable to fulfill request");
        } else {
            PictureViewActivity.runLoadMemeBacks(activity);
            activity.showToastNow("Picture Edited");
        }
    }

}
