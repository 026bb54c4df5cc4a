/*
 * Click handler for the flash button. It shuts the current camera down and reopens it through the
 * activity.
 */
package unnamed;

import android.hardware.Camera;
import android.view.View;

import com.zalvevex.android.app.CameraActivity;

/**
 * The Class FlashClickListener. Restarts the camera, which applies the stored flash mode and
 * advances it to the next one.
 */
public final class FlashClickListener implements View.OnClickListener {

	/** The activity. */
	private CameraActivity activity;

	/**
	 * Instantiates a new flash click listener.
	 *
	 * @param activity the activity
	 */
	public FlashClickListener(CameraActivity activity){
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v){
		Camera camera = CameraActivity.getCamera(activity);
		// The preview is stopped before release.
		camera.stopPreview();
		// Release frees the camera, so configureAndStartCamera can open it again.
		camera.release();
		CameraActivity.configureAndStartCamera(activity);
	}
}
