package unnamed;

import android.content.Intent;
import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

public final class ShareClickListener implements View.OnClickListener {

	private PictureViewActivity activity;

	public ShareClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(View v) {
		// When viewerType is 1, this button opens the camera instead of sharing.
		if (PictureViewActivity.getAppState(activity).viewerType == 1) {
            activity.openCamera(1);
		} else {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "What I'm Watching");
            // pictureUrl must hold at least three characters or substring throws; for "abc123"
            // only "abc" goes into the link.
            shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Click on the link below to check out what I'm watching and chat.\n\nhttp://www.photoapp.example/picture.php/"
                                            + activity.selectedPictureId + "/"
                                            + activity.pictureUrl.substring(0, 3));
            activity.startActivity(Intent.createChooser(shareIntent, "Share with..."));
		}
	}

}
