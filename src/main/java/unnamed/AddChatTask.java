package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class AddChatTask extends AsyncTask {
    private PictureViewActivity activity;

    private AddChatTask(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public AddChatTask(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    private Boolean addChat() {
        ApiClient2 apiclient2 = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean boolean1;
        try {
            int i = PictureViewActivity.getPendingId(activity);
            HashMap hashmap = new HashMap();
            hashmap.put("MM_insert", "addchat");
            hashmap.put("chat_picture_id", String.valueOf(i));
            HttpResponse2 httpresponse2 = (new HttpClient(apiclient2.cookie)).postForm("https://www.copycam.example/json/addchat.php", hashmap);
            JsonObject jsonobject = null;
            if (TextUtils2.isNotBlank(httpresponse2.body))
                jsonobject = (JsonObject) NetworkUtils.parse(httpresponse2.body);
            if (jsonobject == null) {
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
        return addChat();
    }

    protected final void onCancelled() {
        activity.showShortToast(activity.getResources().getString(R.string.timeout));
    }

    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        if (boolean1 == null) {
            PictureViewActivity.setPendingAction(activity, 8);
            activity.requireLogin();
        } else
        if (boolean1.booleanValue()) {
            activity.showToastNow(String.format("Chat started\nPress Chat icon above to view chats", new Object[0]));
            if (PictureViewActivity.getSelectedPosition(activity) + 1 < PictureViewActivity.getPictures(activity).size()) {
                PictureViewActivity.getGallery(activity).setSelection(PictureViewActivity.getSelectedPosition(activity) + 1);
            } else {
            	 PictureViewActivity.runLoadMemeBacks(activity);
            }
        } else
        if (!boolean1.booleanValue()) {
            activity.showToastNow(String.format("Unable to start chat", new Object[0]));
        }
    }

}
