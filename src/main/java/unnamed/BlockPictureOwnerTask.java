/*
 * Blocks a user off the UI thread: doInBackground calls blockFriend with the activity's blocked
 * user id and session cookie. The result, or a cancellation, then picks the toast or login prompt
 * the activity shows.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

public final class BlockPictureOwnerTask extends AsyncTask {
    private PictureViewActivity activity;

    public BlockPictureOwnerTask(PictureViewActivity owner) {
        activity = owner;
    }

    private Boolean blockUser() {
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean success;
        try {
            int userId = PictureViewActivity.getBlockedUserId(activity);
            success = apiClient.blockFriend(userId);
        } catch (Exception exception) {
            // Cancelling makes AsyncTask call onCancelled, which shows the timeout toast, instead
            // of onPostExecute.
            cancel(true);
            return null;
        }
        return success;
    }

    protected final Object doInBackground(Object[] params) {
        return blockUser();
    }

    protected final void onCancelled() {
        activity.showShortToast(activity.getResources().getString(R.string.timeout));
    }

    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        if (success == null) {
            // null means there was no usable response, so pending action 9 is stored before the
            // login prompt.
            PictureViewActivity.setPendingAction(activity, 9);
            activity.requireLogin();
        } else
        if (success) {
            PictureViewActivity.runLoadMemeBacks(activity);
            activity.showToastNow("User Blocked");
        } else
        if (!success) {
            activity.showToastNow("Unable to fulfill request");
        }
    }

}
