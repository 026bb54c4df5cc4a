/*
 * Loads a chat thread in the background and fills the activity's comment list, title, input hint
 * and menu from it on the UI thread. An exception cancels the task; onCancelled reloads through
 * loadComments while retries remain, and otherwise shows the timeout toast and stops the refresh
 * spinner. On success the comments and chats are stored on the activity, and each comment's
 * userName is filled from the first chat. The unread count on the current user's first profile may
 * drop by one, and the adapter is set up. needsReload is read both when the request is built and
 * after it returns.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;
import com.zalvevex.android.app.GCMIntentService;

public final class FetchCommentsTask extends
		AsyncTask<Object, Object, ChatThread> {

	private CommentViewActivity activity;

	public FetchCommentsTask(CommentViewActivity owner) {
        activity = owner;
	}

	private ChatThread fetchComments() {

		ChatThread chatThread = null;
		ApiWorker apiClient = new ApiWorker(
				SessionManager.getSessionId(CommentViewActivity.getContext(activity)));
		try {
            // needsReload is sent with the request and also decides below whether the current user
            // is replaced.
            chatThread = apiClient.getChatThread(CommentViewActivity.getChatId(activity), CommentViewActivity.needsReload(activity));

		} catch (Exception e) {
			// Failed to fetch comments: time out
			this.cancel(true);
		}

		return chatThread;
	}

	@Override
	protected ChatThread doInBackground(Object[] objects) {
		return fetchComments();
	}

	@Override
	protected void onCancelled() {
		// if the connection was cancelled by code (not user) check to see if we
		// can retry
		if (CommentViewActivity.getRetryCount(activity) < CommentViewActivity.getMaxRetries(activity)) {
            CommentViewActivity.loadComments(activity);
            // listMode 0 marks the list as still loading while the retry runs.
            CommentViewActivity.setListMode(activity, 0); // load
																		// didn't
																		// finish
																		// yet,
																		// so
																		// retry
            CommentViewActivity.incrementRetryCount(activity);
		} else {
			// Total failure - show toast and return app state to default state.
			activity.showShortToast(CommentViewActivity.getContext(activity).getResources().getString(
					R.string.timeout));
            CommentViewActivity.setRequestType(activity, 0);
            CommentViewActivity.setListMode(activity, 1);

            CommentViewActivity.getSwipeRefreshLayout(activity).setRefreshing(false);

		}

	}

	@Override
	protected void onPostExecute(ChatThread chatThread) {

        CommentViewActivity.resetRetryCount(activity);
        CommentViewActivity.setRequestType(activity, 0);
        CommentViewActivity.setListMode(activity, 1);

		// A null reply without an exception keeps request type 0 and asks for login.
		if (chatThread == null) {
            CommentViewActivity.setRequestType(activity, 0);
			activity.requireLogin();
		} else {

			// On a reload the current user is replaced by a fresh PictureListResult that holds
			// only the profiles from this thread.
			if (CommentViewActivity.needsReload(activity)) {
                SessionManager.currentUser = new PictureListResult();
                SessionManager.currentUser.profiles = chatThread.profiles;
			}
            // Cleared right after use so later loads do not replace the current user again; it is
            // cleared once more near the end.
            CommentViewActivity.clearNeedsReload(activity);

            activity.commentsList.setVisibility(View.VISIBLE);
            CommentViewActivity.getLoadingProgress(activity).setVisibility(View.GONE);

            CommentViewActivity.setComments(activity, chatThread.comments);
            CommentViewActivity.setChats(activity, chatThread.chats);

			// An empty comment list closes the screen. The code below reads getChats().get(0), so
			// it needs at least one chat.
			if (CommentViewActivity.getComments(activity).size() == 0) {
				activity.showToast("No longer available");
				activity.finish();
			} else {
				// If the first chat's userId is 7, comments by user 7 get pictureFilename and all
				// others get pictureFilename1.
				for (int i = 0; i < CommentViewActivity.getComments(activity).size(); i++) {
					if (CommentViewActivity.getComments(activity).get(i).userId == CommentViewActivity
							.getChats(activity).get(0).userId) {
						CommentViewActivity.getComments(activity).get(i).userName = CommentViewActivity
								.getChats(activity).get(0).pictureFilename;
					} else {
						CommentViewActivity.getComments(activity).get(i).userName = CommentViewActivity
								.getChats(activity).get(0).pictureFilename1;
					}
				}

			// The unread count never drops below zero: 1 becomes 0, while 0 stays 0.
			if (CommentViewActivity.getChats(activity).get(0).commentNew) {
				if (SessionManager.getCurrentUser().profiles
						.get(0).newChats > 0) {
					SessionManager.getCurrentUser().profiles
							.get(0).newChats = SessionManager.getCurrentUser().profiles
							.get(0).newChats - 1;
				}

			}
				// The partner's name and id come from the first chat. getChatUserId, which
				// BlockUserTask uses, reads this id.
				CommentViewActivity.setUserName(activity, CommentViewActivity
						.getChats(activity).get(0).username);
				CommentViewActivity.setChatUserId(activity, CommentViewActivity
						.getChats(activity).get(0).userId);

				CommentViewActivity.getCommentInput(activity).setHint(
						"Chat with " + CommentViewActivity.getUserName(activity));
				CommentViewActivity.getTitleView(activity).setText(CommentViewActivity.getUserName(activity));

				CommentViewActivity.getTitleView(activity).setMaxLines(2);
				CommentViewActivity.getSwipeRefreshLayout(activity).setRefreshing(
						false);

				CommentViewActivity.setupAdapter(activity);

				// Notification id 2 is cancelled when this chat is the one it was posted for; the
				// pending chat id is then cleared.
				if (CommentViewActivity.getGlobalState(activity).currentParentId == CommentViewActivity
						.getGlobalState(activity).pendingParentId) {
					GCMIntentService.cancelNotification(
							CommentViewActivity.getContext(activity), 2);
				}

				CommentViewActivity.getGlobalState(activity).pendingParentId = 0;

                // Shows the menu again, which DeleteChatTask hides, before invalidateOptionsMenu
                // rebuilds it.
                CommentViewActivity.setHideMenu(activity, false);
                CommentViewActivity.clearNeedsReload(activity);

				activity.invalidateOptionsMenu();

			}

		}
	}
}
