/*
 * Loads comments for the activity's current chat in the background, asking the server only for
 * those after the last comment it already holds, and appends them to the activity's shared list. A
 * thrown fetch cancels the task. onCancelled then retries through the activity's refresh while the
 * device is online and under the retry limit. A null result sends the user to login. List mode is
 * shared with ConnectionPollTask: mode 1, set on success or once retries run out, is the value
 * that poller keeps looping on, and mode 0 is set before a retry.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

import java.util.List;

public final class CommentLoadTask extends AsyncTask<Void, Void, List<Comment>> {
	private CommentViewActivity activity;

	public CommentLoadTask(CommentViewActivity containerActivity) {
		activity = containerActivity;
	}

	private List<Comment> fetchComments() {
		ApiWorker apiClient = new ApiWorker(SessionManager
				.getSessionId(CommentViewActivity.getContext(activity)));

		int count = CommentViewActivity.getComments(activity).size();
		// With 3 comments held, lastIndex is 2 and the third comment's id is sent; an empty list
		// sends 0.
		int lastIndex = count > 0 ? count - 1 : count;
		int lastCommentId = count > 0 ? CommentViewActivity.getComments(
				activity).get(lastIndex).commentId : 0;
		List<Comment> commentList;

		try {
			commentList = apiClient.getComments(CommentViewActivity
					.getChatId(activity), lastCommentId);
		} catch (Exception e) {
			commentList = null;
			cancel(true);
		}

		return commentList;
	}

	@Override
	protected List<Comment> doInBackground(Void... params) {
		return fetchComments();
	}

	@Override
	protected void onCancelled() {
		if (NetworkUtils.isOnline(CommentViewActivity.getContext(activity))) {
			if (CommentViewActivity.getRetryCount(activity) < CommentViewActivity
					.getMaxRetries(activity)) {
				// The counter is raised after the refresh is requested; once it reaches the
				// activity's maximum the else branch gives up and resets it.
				CommentViewActivity.setListMode(activity, 0);
				CommentViewActivity.refreshComments(activity);
				CommentViewActivity.incrementRetryCount(activity);
			} else {
				CommentViewActivity.setListMode(activity, 1);
				activity.showToast(CommentViewActivity.getContext(activity)
						.getResources().getString(R.string.timeout));
				CommentViewActivity.resetRetryCount(activity);
			}
		} else {
			activity.showToast(CommentViewActivity.getContext(activity)
					.getString(R.string.no_connection));
		}
	}

	@Override
	protected void onPostExecute(List<Comment> newComments) {

		CommentViewActivity.resetRetryCount(activity);
		CommentViewActivity.setListMode(activity, 1);

		// Null here means getComments returned null without throwing, since a thrown error would
		// have cancelled the task.
		if (newComments == null) {
			CommentViewActivity.setRequestType(activity, 4);
			activity.requireLogin();
		} else {
			activity.commentsList.setVisibility(View.VISIBLE);
			CommentViewActivity.getLoadingProgress(activity).setVisibility(
					View.GONE);

			if (newComments.size() > 0) {
				for (int index = 0; index < newComments.size(); index++) {
					// Appends at the current size, so new comments follow the existing ones in
					// server order.
					CommentViewActivity.getComments(activity).add(
							CommentViewActivity.getComments(activity).size(),
							newComments.get(index));
				}
				CommentViewActivity.getCommentAdapter(activity)
						.notifyDataSetChanged();

				// Walks the whole list, not just the new entries: comments by the first chat's
				// user get its pictureFilename as userName, and all others get pictureFilename1.
				for (int index = 0; index < CommentViewActivity.getComments(
						activity).size(); index++) {
					if (CommentViewActivity.getComments(activity).get(index).userId == CommentViewActivity
							.getChats(activity).get(0).userId) {
						CommentViewActivity.getComments(activity).get(index).userName = CommentViewActivity
								.getChats(activity).get(0).pictureFilename;
					} else {
						CommentViewActivity.getComments(activity).get(index).userName = CommentViewActivity
								.getChats(activity).get(0).pictureFilename1;
					}
				}
			}
		}
	}
}
