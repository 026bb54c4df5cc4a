/*
 * Answers a long press on the camera view with a hint toast.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

public final class CameraLongClickListener implements View.OnLongClickListener {

	private PictureViewActivity activity;

	public CameraLongClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
        activity.showToastNow("Post a Picture");
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
