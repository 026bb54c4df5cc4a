/*
 * Sends an add-chat request for the activity's chat picture id off the UI thread and reads the
 * reply as JSON. A missing, blank or unparsable reply yields null, and the user is asked to log
 * in. True confirms the chat and moves the gallery on, and false shows a failure toast. Any
 * exception cancels the task, so Android calls onCancelled with a timeout toast instead of
 * onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

import java.util.HashMap;

public final class AddChatTask extends AsyncTask {
    private PictureViewActivity activity;

    public AddChatTask(PictureViewActivity owner) {
        activity = owner;
    }

    private Boolean addChat() {
        // Only the worker's cookie is used, so that the stored session goes with the request.
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean success;
        try {
            int pictureId = PictureViewActivity.getChatPictureId(activity);
            HashMap params = new HashMap();
            params.put("MM_insert", "addchat");
            params.put("chat_picture_id", String.valueOf(pictureId));
            HttpClientResponse response = new HttpClient(apiClient.cookie).postForm("https://www.copycam.example/json/addchat.php", params);
            JsonObject json = null;
            if (StringUtils.isNotBlank(response.body))
                json = (JsonObject) NetworkUtils.parse(response.body);
            if (json == null) {
                return null;
            }
            // A missing or non-Boolean "success" field throws here and ends in the catch below.
            success = ((Boolean) json.get("success")).booleanValue();
        } catch (Exception exception) {
            // Cancelling makes AsyncTask run onCancelled instead of onPostExecute, so this null
            // return is never delivered.
            cancel(true);
            return null;
        }
        return success;
    }

    protected final Object doInBackground(Object[] params) {
        return addChat();
    }

    protected final void onCancelled() {
        activity.showShortToast(activity.getResources().getString(R.string.timeout));
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        if (success == null) {
            PictureViewActivity.setPendingAction(activity, 8);
            activity.requireLogin();
        } else
        if (success) {
            activity.showToastNow("Chat started\nPress Chat icon above to view chats");
            // With five pictures, position 3 moves the gallery to 4. At position 4 there is no
            // next picture, so runLoadMemeBacks is started instead.
            if (PictureViewActivity.getSelectedPosition(activity) + 1 < PictureViewActivity.getPictures(activity).size()) {
                PictureViewActivity.getGallery(activity).setSelection(PictureViewActivity.getSelectedPosition(activity) + 1);
            } else {
            	 PictureViewActivity.runLoadMemeBacks(activity);
            }
        } else
        if (!success) {
            activity.showToastNow("Unable to start chat");
        }
    }

}
