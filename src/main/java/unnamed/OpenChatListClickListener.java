/*
 * On click, opens the chat list from the picture viewer, using the viewer's application context
 * for the intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zalvevex.android.app.ChatListActivity;
import com.zalvevex.android.app.PictureViewActivity;

public final class OpenChatListClickListener implements View.OnClickListener {

	private PictureViewActivity activity;

	public OpenChatListClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(View v) {
    	Intent intent = new Intent(PictureViewActivity.getAppContext(activity), ChatListActivity.class);
		// If a chat list already exists in the task, CLEAR_TOP finishes the activities above it
		// instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activity.startActivity(intent);
	}

}
