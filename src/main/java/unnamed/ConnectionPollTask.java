/*
 * Polls every five seconds on a background thread while the activity's list mode stays 1. Each
 * time the device is online it triggers a comment load the first time and a refresh afterwards.
 * The loop ends only when the list mode changes or the thread is interrupted, and the result is
 * unused.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalvevex.android.app.CommentViewActivity;

public final class ConnectionPollTask extends AsyncTask<Void, Void, Boolean> {
	private CommentViewActivity activity;

	public ConnectionPollTask(CommentViewActivity containerActivity) {
		activity = containerActivity;
	}

	private Boolean pollConnection() {
		try {
			while (CommentViewActivity.getListMode(activity) == 1) {
				if (NetworkUtils.isOnline(CommentViewActivity
						.getContext(activity))) {
					// Connection seems to be back
					if (!CommentViewActivity.isFirstLoadStarted(activity))
						CommentViewActivity.loadComments(activity);
					else
						CommentViewActivity.refreshComments(activity);

					// Once this is set, every later online pass calls refreshComments instead.
					CommentViewActivity.setFirstLoadStarted(activity, true);
				}
				// Sleep and check again
				Thread.sleep(5000);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and leaves the loop.
			Thread.currentThread().interrupt();
		}

		return true;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return pollConnection();
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}
}
