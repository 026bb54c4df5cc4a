/*
 * Blocks the current chat partner through ApiWorker.blockFriend on a background thread and reports
 * the outcome on the owning CommentViewActivity. The request uses the stored session id. An
 * exception cancels the task, so AsyncTask runs onCancelled, which shows the timeout toast,
 * instead of onPostExecute. A null reply that arrives without an exception sets request type 6 and
 * asks for login. False shows a failure toast.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.zalvevex.android.R;
import com.zalvevex.android.app.ChatListActivity;
import com.zalvevex.android.app.CommentViewActivity;

/**
 * Blocks the chat partner given by getChatUserId; a reply of true returns to the chat list.
 */
public final class BlockUserTask extends AsyncTask<Object, Object, Boolean> {
	private CommentViewActivity activity;

	public BlockUserTask(CommentViewActivity owner) {
        activity = owner;
	}

	private Boolean blockUser() {

		Boolean postSuccess = null;

		ApiWorker apiClient = new ApiWorker(
				SessionManager.getSessionId(CommentViewActivity.getContext(activity)));
		try {
            postSuccess = apiClient.blockFriend(CommentViewActivity.getChatUserId(activity));
		} catch (Exception e) {
			// After cancel, onPostExecute is skipped, so the null returned here never reaches it.
			this.cancel(true);
		}

		return postSuccess;
	}

	@Override
	protected Boolean doInBackground(Object[] objects) {
		return blockUser();
	}

	/**
	 * Unlike the other tasks here, there is no retry: one failure gives the timeout toast.
	 */
	@Override
	protected void onCancelled() {

			// Total failure - show toast
			activity.showShortToast(activity.getResources().getString(R.string.timeout));
			

	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success == null) {
            CommentViewActivity.setRequestType(activity, 6);
			activity.requireLogin();
		} else if (success) {
			activity.showToastNow("User Blocked");
			Intent intent = new Intent(CommentViewActivity.getContext(activity),
					ChatListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
        } else if (!success) {
			activity.showToastNow("Unable to fulfill request");
		}

	}
}
