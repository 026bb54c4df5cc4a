/*
 * Drives the shutter button of CameraActivity: it disables the button, gives a short vibration,
 * then asks the camera for a picture through the activity's accessors.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.CameraActivity;

/**
 * The Class CaptureClickListener. Takes the picture; the activity's shutter and picture callbacks
 * play the sound and save the data.
 */
public final class CaptureClickListener implements View.OnClickListener {

	/** The activity. */
	private CameraActivity activity;

	/**
	 * Instantiates a new capture click listener.
	 *
	 * @param activity the activity
	 */
	public CaptureClickListener(CameraActivity activity){
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v){
		// The button stays disabled so a second tap cannot take another picture.
		CameraActivity.getCaptureButton(activity).setEnabled(false);
		// The duration is in milliseconds, so this is a 50 ms buzz.
		CameraActivity.getVibrator(activity).vibrate(50);
		// The raw callback is null. Only the shutter callback and the JPEG callback are passed.
		CameraActivity.getCamera(activity).takePicture(CameraActivity.getShutterCallback(activity), null, activity.pictureCallback);
	}
}
