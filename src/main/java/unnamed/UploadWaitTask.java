/*
 * Waits off the UI thread while the activity's posting state is 1, 2 or 3, then reports how the
 * post ended. Every 100 ms it copies the shared app state's postingState into the activity. State
 * 4 is turned into 0 in both places, which ends the wait. wasSent remembers whether the state was
 * 2 when the task started, and that picks the toast shown when the final state is 0.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.app.PictureViewActivity;

public final class UploadWaitTask extends AsyncTask {
    private PictureViewActivity activity;
    private boolean wasSent;

    public UploadWaitTask(PictureViewActivity owner) {
        wasSent = false;
        activity = owner;
    }

    private Boolean waitForUpload() {
    	if (PictureViewActivity.getPostingState(activity) == 2) {
    		// Read once before polling, so later changes to state 2 do not affect which toast is
    		// chosen.
    		wasSent = true;
    	}
        try {
            // Poll the upload state until it leaves the in-progress states 1-3
            while (PictureViewActivity.getPostingState(activity) == 1 || PictureViewActivity.getPostingState(activity) == 2 || PictureViewActivity.getPostingState(activity) == 3) {
                Thread.sleep(100L);
                // The loop condition reads the activity's copy, so progress depends on other code
                // updating the shared app state.
                PictureViewActivity.setPostingState(activity, PictureViewActivity.getAppState(activity).postingState);
                if (PictureViewActivity.getPostingState(activity) == 4) {
                	PictureViewActivity.setPostingState(activity, 0);
                	PictureViewActivity.getAppState(activity).postingState = 0;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and true is still returned.
            e.printStackTrace();
        }
        return Boolean.valueOf(true);
    }

    protected final Object doInBackground(Object[] params) {
        return waitForUpload();
    }

    protected final void onPostExecute(Object result) {
        // Any non-zero final state, for example after an interrupt, is reset to 0 in both places
        // without a toast.
        if (PictureViewActivity.getPostingState(activity) == 0) {
        	if (wasSent) {
        		activity.showToastNow("Mimi sent\nIf they like it, they'll chat");
        		PictureViewActivity.runLoadMemeBacks(activity);
        	} else {
        		PictureViewActivity.runLoadMemeBacks(activity);
        		activity.showToastNow("Picture Posted\nChat with Mimis you like");
        	}
        } else {
        	PictureViewActivity.setPostingState(activity, 0);
        	PictureViewActivity.getAppState(activity).postingState = 0;
        }
    }

}
