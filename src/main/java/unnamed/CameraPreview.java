/*
 * Shows the camera viewfinder on a SurfaceView and configures the camera, keeping all camera state
 * in the CameraActivity through its static getters and setters. The constructor registers this
 * view as its holder's callback, so the surface lifecycle drives the work. surfaceCreated picks
 * and opens a camera and attaches the preview display. surfaceChanged works out rotation, preview
 * and picture sizes and the flash mode, then starts the preview, and surfaceDestroyed stops and
 * releases the camera. surfaceChanged depends on surfaceCreated having run first, using either the
 * camera it opened or the null it leaves after a failure.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CameraActivity;

import java.io.IOException;
import java.util.List;

/**
 * The Class CameraPreview. Used to display the viewfinder preview, as well as set camera parameters.
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
	/** The activity. */
	private CameraActivity activity;
	
	/**
	 * Instantiates a new camera preview.
	 *
	 * @param activity the activity
	 * @param context the context
	 * @param camera the camera
	 */
	public CameraPreview(CameraActivity activity, Activity context, Camera camera){
		super(context);
		this.activity = activity;
		// The camera passed in is stored first; surfaceCreated later replaces it with the camera
		// it opens.
		CameraActivity.setCamera(activity, camera);
		CameraActivity.setSurfaceHolder(activity, getHolder());
		// Registering here is what makes the three surface callbacks below fire for this view.
		CameraActivity.getSurfaceHolder(activity).addCallback(this);
		CameraActivity.getSurfaceHolder(activity).setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h){
		// surfaceCreated leaves no camera when the preview display could not be attached.
		if (CameraActivity.getCamera(activity) == null) return;
		int rotation;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		// The facing and sensor orientation of the current camera id drive the rotation arithmetic
		// below.
		Camera.getCameraInfo(CameraActivity.getCameraId(activity), info); 
		rotation = activity.getWindowManager().getDefaultDisplay().getRotation(); //gets the display set rotation value
		int degrees = 0;
		switch (rotation) { 
		case Surface.ROTATION_0: degrees = 0; break;			// 0 rotation
		case Surface.ROTATION_90: degrees = 90; break;			// 90 rotation
		case Surface.ROTATION_180: degrees = 180; break;		// 180 rotation
		case Surface.ROTATION_270: degrees = 270; break;		// 270 rotation
		}
		Log.d("CameraActivity", "rotation = " + rotation);
		Camera.Parameters parameters = CameraActivity.getCamera(activity).getParameters(); // setup the parameters for the camera
		if(parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); // set the camera to continuous auto focus
		}
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){ 
			// Front camera example: sensor orientation 270 and display ROTATION_0 give (270 + 0) %
			// 360 = 270, which is then mirrored to (360 - 270) % 360 = 90.
			CameraActivity.setDisplayRotation(activity, (info.orientation + degrees) % 360);
			CameraActivity.setDisplayRotation(activity, (360 - CameraActivity.getDisplayRotation(activity)) % 360); // mirror for the front camera
			Log.d("CameraActivity", "Front = " + info.orientation);
			// The front camera's picture rotation is set to the raw sensor orientation, whatever
			// the display rotation.
			parameters.setRotation(info.orientation); // compensate for the camera's orientation
		}
		else { 
			// Back camera example: sensor orientation 90 and display ROTATION_90 give (90 - 90 +
			// 360) % 360 = 0; adding 360 keeps the value non-negative before the modulo.
			CameraActivity.setDisplayRotation(activity, (info.orientation - degrees + 360) % 360);
			parameters.setRotation(CameraActivity.getDisplayRotation(activity)); // compensate for the camera's orientation
			Log.d("CameraActivity", "Rear = " + info.orientation);
		}
		// A computed rotation of 0 is replaced by 90, so in the back camera example above the
		// preview is still shown at 90 degrees.
		if(CameraActivity.getDisplayRotation(activity) == 0) CameraActivity.getCamera(activity).setDisplayOrientation(90); // ensures that the screen is in portrait
		else{
			CameraActivity.getCamera(activity).setDisplayOrientation(CameraActivity.getDisplayRotation(activity));
		}
		// Picks the first supported preview size with a 4:3 width-to-height ratio and falls back
		// to the first size listed; firstWidth and firstHeight stay 0 only if the list is empty.
		boolean found4by3 = false;
		int first = 0;
		int firstWidth = 0;
		int firstHeight = 0;
		for (Camera.Size s: parameters.getSupportedPreviewSizes()){ // get the preview size
			if(first == 0){
				firstWidth = s.width;
				firstHeight = s.height;
				first++;
			}
			float ratio = (float) s.width / s.height;
			// Exact float match: 640/480 and 1280/960 both give 1.3333334F. Only the first 4:3
			// size is taken, and later matches are ignored once found4by3 is set.
			if (ratio == 1.3333334F && !found4by3){ // first 4:3 size
				Log.d("CameraActivity", "i.height: " + s.height + " i.width" + s.width);
				CameraActivity.setPreviewWidth(activity, s.width);
				CameraActivity.setPreviewHeight(activity, s.height);
				found4by3 = true;
			}
		}
		if(!found4by3){
	 		CameraActivity.setPreviewWidth(activity, firstWidth);
	 		CameraActivity.setPreviewHeight(activity, firstHeight);
		}
		// Only the preview size is applied here; the values stored in the activity are overwritten
		// by the picture-size loop that follows.
		parameters.setPreviewSize(CameraActivity.getPreviewWidth(activity), CameraActivity.getPreviewHeight(activity)); // set the actual preview size to acquired dimensions
		// The picture size is chosen by the same rule and written through the same preview width
		// and height setters, so after this loop those stored values hold the picture size.
		List<Size> sizes = parameters.getSupportedPictureSizes(); // get the picture size (on shutter)
		found4by3 = false;
		first = 0;
		for (Size s: sizes){
			if(first == 0){
				firstWidth = s.width;
				firstHeight = s.height;
				first++;
			}

			float ratio = (float) s.width / s.height;
			if (ratio == 1.3333334F && !found4by3){ // first 4:3 size
				Log.d("CameraActivity", "i.height: " + s.height + " i.width" + s.width);
				CameraActivity.setPreviewWidth(activity, s.width);
				CameraActivity.setPreviewHeight(activity, s.height);
				found4by3 = true;
			}
		}
		if(!found4by3){
			CameraActivity.setPreviewWidth(activity, firstWidth);
			CameraActivity.setPreviewHeight(activity, firstHeight);
		}
		parameters.setPictureSize(CameraActivity.getPreviewWidth(activity),CameraActivity.getPreviewHeight(activity));
		
		// Flash starts out available and is withdrawn by either check below, each only for the
		// camera id equal to CAMERA_FACING_BACK while the no-flash flag is unset.
		CameraActivity.setFlashAvailable(activity, true);
		if (parameters.getFlashMode() == null && CameraActivity.getCameraId(activity) == CameraInfo.CAMERA_FACING_BACK && !CameraActivity.isNoFlash(activity)) {
			// no flash
			CameraActivity.setFlashAvailable(activity, false);
		}
		// A null or empty mode list, or one whose only entry is FLASH_MODE_OFF, counts as no
		// flash.
		List<String> supportedModes = parameters.getSupportedFlashModes();
		if (supportedModes == null || supportedModes.isEmpty() || (supportedModes.size() == 1 
				&& supportedModes.get(0).equals(Parameters.FLASH_MODE_OFF))) {
			//no flash
			if(CameraActivity.getCameraId(activity) == CameraInfo.CAMERA_FACING_BACK && !CameraActivity.isNoFlash(activity))
				CameraActivity.setFlashAvailable(activity, false);
		}
		// INVISIBLE hides the flash button but keeps its place in the layout.
		if(CameraActivity.isFlashAvailable(activity)){
			CameraActivity.getFlashButton(activity).setVisibility(View.VISIBLE);
		}
		else{
			CameraActivity.getFlashButton(activity).setVisibility(View.INVISIBLE);
		}
		// Each branch shows the icon for the current flash mode, sets the matching camera mode on
		// the back camera when flash is allowed, and stores the next mode, cycling 2 to 0, 0 to 1
		// and 1 to 2; mode 2 on any other camera id falls through to the last branch and stores 1.
		if(CameraActivity.isFlashAvailable(activity)){
			if(CameraActivity.getFlashMode(activity) == 2 && CameraActivity.getCameraId(activity) == CameraInfo.CAMERA_FACING_BACK){
				CameraActivity.getFlashButton(activity).setImageResource(R.drawable.ic_device_access_flash_automatic);
				if (CameraActivity.getCameraId(activity) == CameraInfo.CAMERA_FACING_BACK && !CameraActivity.isNoFlash(activity)) 
					parameters.setFlashMode(Parameters.FLASH_MODE_AUTO); 
				CameraActivity.setFlashMode(activity, 0);
			}
			else if(CameraActivity.getFlashMode(activity) == 1){
				CameraActivity.getFlashButton(activity).setImageResource(R.drawable.ic_device_access_flash_on);
				if (CameraActivity.getCameraId(activity) == CameraInfo.CAMERA_FACING_BACK && !CameraActivity.isNoFlash(activity)) 
					parameters.setFlashMode(Parameters.FLASH_MODE_ON); 
				CameraActivity.setFlashMode(activity, 2);
			}
			else{
				CameraActivity.getFlashButton(activity).setImageResource(R.drawable.ic_device_access_flash_off);
				if (CameraActivity.getCameraId(activity) == CameraInfo.CAMERA_FACING_BACK && !CameraActivity.isNoFlash(activity)) 
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF); 
				CameraActivity.setFlashMode(activity, 1);
			}
		}
		// All parameters are applied in one setParameters call, before the preview starts.
		CameraActivity.getCamera(activity).setParameters(parameters);
		// The display orientation is computed again from fresh camera info and the current display
		// rotation, using the same rules as above, and logged as the result.
		Camera camera = CameraActivity.getCamera(activity);
		android.hardware.Camera.CameraInfo info1 = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(CameraActivity.getCameraId(activity), info1); 
		int rotation1 = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees1 = 0;
		switch (rotation1) { 
		case Surface.ROTATION_0: degrees1 = 0; break;			// 0 rotation
		case Surface.ROTATION_90: degrees1 = 90; break;			// 90 rotation
		case Surface.ROTATION_180: degrees1 = 180; break;		// 180 rotation
		case Surface.ROTATION_270: degrees1 = 270; break;		// 270 rotation
		}
		Log.d("CameraActivity", "rotation = " + rotation1);
		if (info1.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { 
			CameraActivity.setDisplayRotation(activity, (info1.orientation + degrees1) % 360);
			CameraActivity.setDisplayRotation(activity, (360 - CameraActivity.getDisplayRotation(activity)) % 360); 
		}
		else { 
			CameraActivity.setDisplayRotation(activity, (info1.orientation - degrees1 + 360) % 360);
		}
		Log.d("CameraActivity", "Result = " + CameraActivity.getDisplayRotation(activity));
		if(CameraActivity.getDisplayRotation(activity) == 0) camera.setDisplayOrientation(90);
		else{
			camera.setDisplayOrientation(CameraActivity.getDisplayRotation(activity));
		}
		// Starting the preview last means it runs with the size, focus, flash and orientation just
		// set.
		CameraActivity.getCamera(activity).startPreview(); // finally start the preview
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder){
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		// With fewer than two cameras there is nothing to switch to, so the switch button is
		// hidden.
		if(Camera.getNumberOfCameras() < 2){
			CameraActivity.getSwitchCameraButton(activity).setVisibility(View.INVISIBLE);
		}
		// A front-facing camera is opened as soon as it is found. The index of the last
		// back-facing camera is stored through setBackCameraId.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info); 
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				CameraActivity.setCameraId(activity, i);
				CameraActivity.setCamera(activity, Camera.open(i));
				// Opening a camera resets the flash mode to 2, which surfaceChanged shows with the
				// automatic icon on the back camera.
				CameraActivity.setFlashMode(activity, 2);
			}
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
				CameraActivity.setBackCameraId(activity, i);
			}
		}

		// && binds tighter than ||. The back camera is opened when the id is still -1 and a back
		// index exists, or whenever isBackCameraOpened is already true.
		if(CameraActivity.getCameraId(activity) == -1 && CameraActivity.getBackCameraId(activity) >= 0 || CameraActivity.isBackCameraOpened(activity)){
			CameraActivity.setCameraId(activity, CameraActivity.getBackCameraId(activity));
			CameraActivity.setCamera(activity, Camera.open(CameraActivity.getCameraId(activity)));
			CameraActivity.setFlashMode(activity, 2);
			CameraActivity.markBackCameraOpened(activity);
		}
		// A single camera that was not opened as the back camera gets the no-flash flag and flash
		// mode 0.
		if(Camera.getNumberOfCameras() == 1 && !CameraActivity.isBackCameraOpened(activity)){
			CameraActivity.setNoFlash(activity);
			CameraActivity.setFlashMode(activity, 0);
		}
		// If attaching the holder fails, the camera is released and cleared, so surfaceChanged and
		// surfaceDestroyed see null and return early.
		try {
			CameraActivity.getCamera(activity).setPreviewDisplay(holder);
		} catch (IOException e) {
			CameraActivity.getCamera(activity).release();
			CameraActivity.setCamera(activity, null);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder){
		if (CameraActivity.getCamera(activity) == null) return;
		// The preview is stopped before release, and the reference is then cleared so the activity
		// keeps no stale camera.
		CameraActivity.getCamera(activity).stopPreview();
		CameraActivity.getCamera(activity).release();
		CameraActivity.setCamera(activity, null);
	}
}
