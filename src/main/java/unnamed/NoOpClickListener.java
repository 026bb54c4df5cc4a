/*
 * Dialog click listener whose clicks do nothing, for dialog buttons that need no action.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvevex.android.app.MimiListActivity;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(MimiListActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
