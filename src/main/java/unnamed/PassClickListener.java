package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

public final class PassClickListener implements View.OnClickListener {

	private PictureViewActivity activity;

	public PassClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing unless viewerType is 2; the pending flag is set before the load starts.
		if (PictureViewActivity.getAppState(activity).viewerType == 2) {
            PictureViewActivity.setLocationPending(activity, true);
            PictureViewActivity.runLoadMemeBacks(activity);
		}
	}

}
