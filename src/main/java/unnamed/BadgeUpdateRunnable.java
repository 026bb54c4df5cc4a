/*
 * Shows or hides a PictureViewActivity's badge view, reached through getBadgeView, according to a
 * single captured count.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Updates the badge from the count captured at construction; it touches views, so run it on the UI
 * thread.
 */
public final class BadgeUpdateRunnable implements Runnable {

	private PictureViewActivity activity;
	/**
	 * Fixed at construction, so a new count needs a new runnable. Negative counts take the visible
	 * branch and show their digits, e.g. "-2".
	 */
	private int count;

	public BadgeUpdateRunnable(PictureViewActivity owner,
			int mCount) {
        activity = owner;
        count = mCount;
	}

	@Override
	public final void run() {
		
		// Zero hides the badge; INVISIBLE keeps its layout space.
		if (count == 0) {
            PictureViewActivity.getBadgeView(activity).setVisibility(View.INVISIBLE);
		} else {
            PictureViewActivity.getBadgeView(activity).setVisibility(View.VISIBLE);
            PictureViewActivity.getBadgeView(activity).setText(Integer.toString(count));
		}

	}
}
