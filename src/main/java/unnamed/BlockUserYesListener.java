/*
 * Routes a dialog click to the static PictureViewActivity.runBlockUser. Which button fired is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Dialog button that starts runBlockUser on the activity passed in at construction.
 */
public final class BlockUserYesListener implements DialogInterface.OnClickListener {

	private PictureViewActivity activity;

	public BlockUserYesListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // The static helper takes the activity explicitly, so this listener needs no other state.
        PictureViewActivity.runBlockUser(activity);
	}

}
