package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

public final class BlockUserTask2 extends AsyncTask {
    private PictureViewActivity activity;

    private BlockUserTask2(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public BlockUserTask2(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    private Boolean blockUser() {
        ApiClient2 apiclient2 = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Boolean boolean1;
        try {
            int i = PictureViewActivity.getBlockedUserId(activity);
            boolean1 = apiclient2.blockFriend(i);
        } catch (Exception exception) {
            cancel(true);
            return null;
        }
        return boolean1;
    }

    protected final Object doInBackground(Object aobj[]) {
        return blockUser();
    }

    protected final void onCancelled() {
        activity.showShortToast(activity.getResources().getString(R.string.timeout));
    }

    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        if (boolean1 == null) {
            PictureViewActivity.setPendingAction(activity, 9);
            activity.requireLogin();
        } else
        if (boolean1.booleanValue()) {
            PictureViewActivity.runLoadMemeBacks(activity);
            activity.showToastNow(String.format("User Blocked", new Object[0]));
        } else
        if (!boolean1.booleanValue()) {
            activity.showToastNow(String.format("Unable to fulfill request", new Object[0]));
        }
    }

}
