/*
 * Turns horizontal flings into gallery actions and lets vertical flings pass by returning false. A
 * leftward fling moves forward. It records the selected picture as viewed, starts the view request
 * when the picture is not the user's own, then reloads, selects the next picture, or raises the
 * loading-more flag. A rightward fling opens camera mode 1 for viewer type 1 when a picture id is
 * selected. Otherwise it offers a new chat when the gallery is past its first position.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private PictureViewActivity activity;

    public SwipeGestureListener(PictureViewActivity owner) {
        activity = owner;
    }

    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // A fling counts only with over 120 pixels of travel and over 200 pixels per second of
        // speed. Starting at x=400 and ending at x=250 at -300 is a leftward fling, since 150 >
        // 120 and 300 > 200.
        if (start.getX() - end.getX() > 120F && Math.abs(velocityX) > 200F) {
            // For viewer type 2 past the first position, the profile's newMimis count drops by one
            // but never goes below zero.
            if (PictureViewActivity.getAppState(activity).viewerType == 2 && PictureViewActivity.getSelectedPosition(activity) > 0 && SessionManager.getCurrentUser().profiles.get(0).newMimis > 0) {
            	SessionManager.getCurrentUser().profiles.get(0).newMimis = SessionManager.getCurrentUser().profiles.get(0).newMimis - 1;
            }
            PictureViewActivity.setViewedPictureId(activity, PictureViewActivity.getSelectedPictureId(activity));
            if (PictureViewActivity.getUserId(activity) != PictureViewActivity.getPictureOwnerId(activity))
                PictureViewActivity.runViewPicture(activity);
            // When the user's own picture is the only one, a refresh is started instead. The
            // location-pending flag makes RefreshTask show "Refresh Complete".
            if (PictureViewActivity.getUserId(activity) == PictureViewActivity.getPictureOwnerId(activity) && PictureViewActivity.getPictures(activity).size() == 1) {
                PictureViewActivity.setLocationPending(activity, true);
                PictureViewActivity.runLoadMemeBacks(activity);
            } else
            if (PictureViewActivity.getSelectedPosition(activity)+ 1 < PictureViewActivity.getPictures(activity).size()) {
                (PictureViewActivity.getGallery(activity)).setSelection(PictureViewActivity.getSelectedPosition(activity) + 1);
            } else {
                // At the end of the list only the flag is raised; ViewPictureTask reads it when it
                // finishes and then starts runLoadMemeBacks.
                PictureViewActivity.setLoadingMore(activity, true);
            }
        } else
        if (end.getX() - start.getX() > 120F && Math.abs(velocityX) > 200F) {
            if (PictureViewActivity.getAppState(activity).viewerType == 1 && PictureViewActivity.getSelectedPictureId(activity) > 0) {
                activity.openCamera(1);
                return true;
            }
            if (PictureViewActivity.getSelectedPosition(activity) > 0) {
                (new AlertDialog.Builder(activity)).setTitle("New Chat").setMessage("Start a chat?").setIcon(R.drawable.mimi_launcher_icon).setPositiveButton("YES", new NewChatYesListener(activity)).setNegativeButton("NO", new NewChatNoListener(activity)).show();
            }
        } else
        if (start.getY() - end.getY() > 120F && Math.abs(velocityY) > 200F) {
            return false;
        } else
        if (end.getY() - start.getY() > 120F && Math.abs(velocityY) > 200F) {
            return false;
        } else {
            return false;
        }
        // Returning true marks a horizontal fling as consumed.
        return true;
    }

}
