package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Long press handler for the My Mimis control. It shows its label as a toast.
 */
public final class MyMimisLongClickListener implements View.OnLongClickListener {

	private PictureViewActivity activity;

	public MyMimisLongClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
        activity.showToastNow("My Mimis");
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

}
