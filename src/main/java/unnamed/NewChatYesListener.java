/*
 * Yes button of the start chat dialog. It copies the selected picture id into the chat picture id,
 * then starts runAddChat.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * "Start a chat?" YES: the chat is started on the selected picture.
 */
public final class NewChatYesListener implements DialogInterface.OnClickListener {

	/**
	 * Kept so the click, which comes later, reads the selected picture id current at that moment.
	 */
	private PictureViewActivity activity;

	public NewChatYesListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Set before runAddChat, so the task picks up the chosen picture.
        PictureViewActivity.setChatPictureId(activity, PictureViewActivity.getSelectedPictureId(activity));
        PictureViewActivity.runAddChat(activity);
	}

}
