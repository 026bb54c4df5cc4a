package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Does nothing; the dialog dismisses itself after any button press.
 */
public final class NoOpDialogClickListener3 implements DialogInterface.OnClickListener {

	public NoOpDialogClickListener3(PictureViewActivity owner) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // empty
	}

}
