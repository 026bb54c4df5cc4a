package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

public final class ZalvevexLongClickListener implements View.OnLongClickListener {

	private PictureViewActivity activity;

	public ZalvevexLongClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	/**
	 * The toast text follows viewerType; returning true consumes the long press, so no click
	 * follows.
	 */
	@Override
	public final boolean onLongClick(View v) {
		if (PictureViewActivity.getAppState(activity).viewerType == 1)
            activity.showToastNow("Zalvevex this picture");
		else
            activity.showToastNow("Share your picture");
		return true;
	}

}
