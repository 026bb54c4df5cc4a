/*
 * Click handler for the switch camera button. It releases the open camera, moves the activity's
 * camera id on to the next one and starts that.
 */
package unnamed;

import android.hardware.Camera;
import android.view.View;

import com.zalvevex.android.app.CameraActivity;

/**
 * The Class SwitchCameraClickListener. Releases the current camera and starts the next one.
 */
public final class SwitchCameraClickListener implements View.OnClickListener {

	/** The activity. */
	private CameraActivity activity;

	/**
	 * Instantiates a new switch camera click listener.
	 *
	 * @param activity the activity
	 */
	public SwitchCameraClickListener(CameraActivity activity){
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v){
		Camera camera = CameraActivity.getCamera(activity);
		// The old camera is fully released before the id changes, so the next open does not find
		// the device still held.
		camera.stopPreview();
		camera.release();
		// With two cameras this toggles between id 0 and id 1.
		CameraActivity.setCameraId(activity, (CameraActivity.getCameraId(activity) + 1) % Camera.getNumberOfCameras());
		CameraActivity.configureAndStartCamera(activity);
	}
}
