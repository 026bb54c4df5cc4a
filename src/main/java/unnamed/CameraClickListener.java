/*
 * Forwards any click on its view to the activity's openCamera, always passing 0.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Camera action view: opens the camera for a new picture.
 */
public final class CameraClickListener implements View.OnClickListener {

	private PictureViewActivity activity;

	public CameraClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(View v) {
        activity.openCamera(0);
	}

}
