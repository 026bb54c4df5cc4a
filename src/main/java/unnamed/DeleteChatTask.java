/*
 * Deletes the chat thread named by getDeleteThreadId on a background thread, using retry counters
 * kept on the activity. The menu is hidden before the request is sent. An exception cancels the
 * task; onCancelled then restarts the deletion through deleteThread while retries remain, and
 * otherwise gives up. onPostExecute first clears the retry state and then branches on the reply:
 * null, false or true.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.zalvevex.android.R;
import com.zalvevex.android.app.ChatListActivity;
import com.zalvevex.android.app.CommentViewActivity;

public final class DeleteChatTask extends AsyncTask<Object, Object, Boolean> {
	
	private CommentViewActivity activity;

	public DeleteChatTask(CommentViewActivity owner) {
        activity = owner;
	}

	private Boolean deleteChat() {

        // Runs on the worker thread, before the request is sent.
        CommentViewActivity.setHideMenu(activity, true);

		Boolean postSuccess = null;

		ApiWorker apiClient = new ApiWorker(
				SessionManager.getSessionId(CommentViewActivity.getContext(activity)));
		try {
            postSuccess = apiClient.deleteChat(CommentViewActivity.getDeleteThreadId(activity));
		} catch (Exception e) {

			this.cancel(true);
		}

		return postSuccess;
	}

	@Override
	protected Boolean doInBackground(Object[] objects) {
		return deleteChat();
	}

	@Override
	protected void onCancelled() {

		// if the connection was cancelled by code (not user) check to
		// see if we can retry
		if (CommentViewActivity.getRetryCount(activity) < CommentViewActivity.getMaxRetries(activity)) {
            CommentViewActivity.deleteThread(activity);
            CommentViewActivity.incrementRetryCount(activity);
		} else {
			// Total failure - show toast and return app state to default
			// state.
			activity.showShortToast(CommentViewActivity.getContext(activity).getString(
					R.string.timeout));
            CommentViewActivity.setRequestType(activity, 0);

			// invalidateOptionsMenu exists only from API 11, so older devices skip the menu
			// rebuild.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				activity.invalidateOptionsMenu();
			}
		}

	}

	@Override
	protected void onPostExecute(Boolean isSubmitSuccess) {

        // Resetting here gives the next request a full retry budget; request type 0 is overwritten
        // only in the null branch.
        CommentViewActivity.resetRetryCount(activity);
        CommentViewActivity.setRequestType(activity, 0);

		if (isSubmitSuccess == null) {
            // null maps to error code 5; false stays on the chat, true leaves for the chat list.
            CommentViewActivity.setRequestType(activity, 5);
			activity.requireLogin();
		} else if (!isSubmitSuccess) {
			activity.showToastNow("Unable to fulfill request");
		} else {
			activity.showToastNow("Chat deleted");
			Intent intent = new Intent(CommentViewActivity.getContext(activity),
					ChatListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
		}
	}
}
