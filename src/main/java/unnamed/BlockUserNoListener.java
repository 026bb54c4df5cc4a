/*
 * Gives a dialog button a listener that takes no action. The activity passed to the constructor is
 * not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Button handler that does nothing; the dialog still closes after the click.
 */
public final class BlockUserNoListener implements DialogInterface.OnClickListener {

	public BlockUserNoListener(PictureViewActivity owner) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // empty
	}

}
