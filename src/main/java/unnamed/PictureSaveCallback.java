package unnamed;

import android.hardware.Camera;
import android.util.Log;

import com.zalvevex.android.app.CameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Class PictureSaveCallback. Writes the captured picture data to a file and hands the file to the activity.
 */
public final class PictureSaveCallback implements Camera.PictureCallback {
	
	/** The activity. */
	private CameraActivity activity;
	
	/**
	 * Instantiates a new picture save callback.
	 *
	 * @param activity the activity
	 */
	public PictureSaveCallback(CameraActivity activity){
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[], android.hardware.Camera)
	 */
	@Override
	public final void onPictureTaken(byte[] data, Camera camera){
		// createImageFile may return null; in that case the picture data is dropped and nothing is
		// written or started.
		File pictureFile = CameraActivity.createImageFile(1, 0);
		if (pictureFile != null) {
			try{
				FileOutputStream fos = new FileOutputStream(pictureFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				
				// The save activity starts only after the stream is closed, so it gets a fully
				// written file. Any write failure skips it.
				CameraActivity.startSaveActivityFor(activity, pictureFile);
			}catch (FileNotFoundException e){
				Log.e("CameraActivity", "Failed to create picture file", e);
			}catch (IOException e){
				Log.e("CameraActivity", "Failed to write picture file", e);
			}
		}
		
	}
}
