package unnamed;

import android.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private PictureViewActivity activity;

    private SwipeGestureListener(PictureViewActivity pictureviewactivity) {
        activity = pictureviewactivity;
    }

    public SwipeGestureListener(PictureViewActivity pictureviewactivity, byte b) {
        this(pictureviewactivity);
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        boolean flag = true;
        if (motionevent.getX() - motionevent1.getX() > 120F && Math.abs(f) > 200F) {
            if (PictureViewActivity.getAppState(activity).unreadChats == 2 && PictureViewActivity.getSelectedPosition(activity) > 0 && SessionManager.getCurrentUser().profiles.get(0).newMimis > 0) {
            	SessionManager.getCurrentUser().profiles.get(0).newMimis = SessionManager.getCurrentUser().profiles.get(0).newMimis - 1;
            }
            PictureViewActivity.setDrawerOpen(activity, PictureViewActivity.getSelectedIndex(activity));
            if (PictureViewActivity.getUserId(activity) != PictureViewActivity.getPictureOwnerId(activity))
                PictureViewActivity.runViewPicture(activity);
            if (PictureViewActivity.getUserId(activity) == PictureViewActivity.getPictureOwnerId(activity) && PictureViewActivity.getPictures(activity).size() == 1) {
                PictureViewActivity.setLocationPending(activity, true);
                PictureViewActivity.runLoadMemeBacks(activity);
            } else
            if (PictureViewActivity.getSelectedPosition(activity)+ 1 < PictureViewActivity.getPictures(activity).size()) {
                (PictureViewActivity.getGallery(activity)).setSelection(PictureViewActivity.getSelectedPosition(activity) + 1);
            } else {
                PictureViewActivity.setLoadingMore(activity, true);
            }
        } else
        if (motionevent1.getX() - motionevent.getX() > 120F && Math.abs(f) > 200F) {
            if (PictureViewActivity.getAppState(activity).unreadChats == 1 && PictureViewActivity.getSelectedIndex(activity) > 0) {
                activity.openCamera(1);
                return true;
            }
            if (PictureViewActivity.getSelectedPosition(activity) > 0) {
                PictureViewActivity pictureviewactivity1 = activity;
                (new AlertDialog.Builder(pictureviewactivity1)).setTitle("New Chat").setMessage("Start a chat?").setIcon(R.drawable.mimi_launcher_icon).setPositiveButton("YES", new NewChatYesListener(pictureviewactivity1)).setNegativeButton("NO", new NewChatNoListener(pictureviewactivity1)).show();
            }
        } else
        if (motionevent.getY() - motionevent1.getY() > 120F && Math.abs(f1) > 200F) {
            return false;
        } else
        if (motionevent1.getY() - motionevent.getY() > 120F && Math.abs(f1) > 200F) {
            return false;
        } else {
            return false;
        }
        return flag;
    }

}
