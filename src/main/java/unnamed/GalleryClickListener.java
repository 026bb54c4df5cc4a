/*
 * Click handler for the gallery button. It opens the system image picker over the camera screen.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.zalvevex.android.app.CameraActivity;

/**
 * The Class GalleryClickListener. Opens the image picker; the activity's onActivityResult takes the
 * picked image (request 100).
 */
public final class GalleryClickListener implements View.OnClickListener {

	/** The activity. */
	private CameraActivity activity;

	/**
	 * Instantiates a new gallery click listener.
	 *
	 * @param activity the activity
	 */
	public GalleryClickListener(CameraActivity activity){
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v){
		// Keeps onPause from finishing the activity while the picker is in front.
		activity.stayOpen = true;
		// ACTION_PICK on the external images URI lets the user choose one stored image.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Started for a result, so the chosen image comes back to this activity rather than to a
		// new one.
		activity.startActivityForResult(pickIntent, 100);
	}
}
