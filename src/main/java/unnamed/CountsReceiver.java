/*
 * Receives a broadcast with new-mimi and new-chat counts, stores them on the current user's first
 * profile and rebuilds the options menu so the values can be shown.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvevex.android.app.MimiListActivity;

public final class CountsReceiver extends BroadcastReceiver {

    private MimiListActivity activity;

    public CountsReceiver(MimiListActivity containerActivity) {
        activity = containerActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent countsIntent) {
        // A missing extra counts as 0. A current user with at least one profile is required, or
        // the writes below throw.
        final int newMimiCount = countsIntent.getIntExtra("newMimiCount", 0);
        final int newChatCount = countsIntent.getIntExtra("newChatCount", 0);

        SessionManager.getCurrentUser().profiles.get(0).newMimis = newMimiCount;
        SessionManager.getCurrentUser().profiles.get(0).newChats = newChatCount;

        activity.invalidateOptionsMenu();
    }
}
