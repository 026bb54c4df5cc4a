/*
 * No button of the start chat dialog. It does nothing, so no chat is started.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

public final class NewChatNoListener implements DialogInterface.OnClickListener {

	public NewChatNoListener(PictureViewActivity owner) {
	}

	/**
	 * Kept empty on purpose: declining leaves chatPictureId as it was.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // empty
	}

}
