package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

import com.zalvevex.android.app.CameraActivity;

/**
 * The Class ShutterSoundCallback. Plays a sound effect when the shutter fires.
 */
public final class ShutterSoundCallback implements Camera.ShutterCallback {
	
	/** The activity. */
	private CameraActivity activity;
	
	/**
	 * Instantiates a new shutter sound callback.
	 *
	 * @param activity the activity
	 */
	public ShutterSoundCallback(CameraActivity activity){
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.hardware.Camera.ShutterCallback#onShutter()
	 */
	@Override
	public final void onShutter(){
		// Runs when the shutter fires, before the picture data arrives, so the sound plays at the
		// moment of capture.
		AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mgr.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
	}
}
