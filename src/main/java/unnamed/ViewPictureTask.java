package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class ViewPictureTask extends AsyncTask {
    private PictureViewActivity activity;

    private ViewPictureTask(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public ViewPictureTask(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    private Boolean viewPicture() {
        ApiClient2 apiclient2 = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean boolean1;
        try {
            int i = PictureViewActivity.getLastCount(activity);
            HashMap hashmap = new HashMap();
            hashmap.put("MM_insert", "viewpicture");
            hashmap.put("picture_id", String.valueOf(i));
            String s = (new HttpClient(apiclient2.cookie)).fetchString("https://www.copycam.example/json/viewpicture.php", hashmap);
            Log.d("ApiWorker", (new StringBuilder()).append("https://www.copycam.example/json/viewpicture.php = ").append(s).toString());
            JsonObject jsonobject = null;
            if (TextUtils2.isNotBlank(s))
                jsonobject = (JsonObject) NetworkUtils.parse(s);
            if (jsonobject == null) {
                Log.e("ApiWorker", "No response or cannot parse JSON View Picture");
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
        return viewPicture();
    }

    protected final void onCancelled() {
        // The view is not recorded, but the list still loads more, with its own retries.
        if (PictureViewActivity.isLoadingMore(activity)) {
            PictureViewActivity.setLoadingMore(activity, false);
            PictureViewActivity.runLoadMemeBacks(activity);
        }
    }

    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        if (boolean1 == null) {
            PictureViewActivity.setPendingAction(activity, 1);
            activity.requireLogin();
        } else
        if (PictureViewActivity.isLoadingMore(activity)) {
            PictureViewActivity.setLoadingMore(activity, false);
            PictureViewActivity.runLoadMemeBacks(activity);
        }
    }

}
