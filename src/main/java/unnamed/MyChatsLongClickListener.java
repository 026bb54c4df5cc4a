/*
 * Shows a "My Chats" toast on long press. Returning true consumes the press, so no click follows.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

public final class MyChatsLongClickListener implements View.OnLongClickListener {

	private PictureViewActivity activity;

	public MyChatsLongClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
        activity.showToastNow("My Chats");
		return true;
	}

}
