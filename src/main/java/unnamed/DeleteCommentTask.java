package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes the comment named by getDeleteCommentId with a direct form post rather than an ApiWorker
 * method.
 */
public final class DeleteCommentTask extends AsyncTask<Object, Object, Boolean> {
	
	private CommentViewActivity activity;

	public DeleteCommentTask(CommentViewActivity owner) {
        activity = owner;
	}

	private Boolean deleteComment() {

		Boolean postSuccess = null;

		ApiWorker apiClient = new ApiWorker(
				SessionManager.getSessionId(CommentViewActivity.getContext(activity)));
		try {
			int deleteCommentId = CommentViewActivity.getDeleteCommentId(activity);
			Map<String, String> params = new HashMap<String, String>();
			params.put("MM_insert", "deletecomment");
			params.put("delete_comment_id", String.valueOf(deleteCommentId));


			// The HTTP client reuses the cookie of the ApiWorker built from the session id.
			HttpClient httpClient = new HttpClient(apiClient.cookie);
			String responseString = httpClient.fetchString(
					"https://www.photoapp.example/json/deletecomment.php", params);
			JsonObject responseObject = null;

			// A blank or unparseable reply returns null, which onPostExecute reports as error code
			// 2.
			if (StringUtils.isNotBlank(responseString))
				responseObject = (JsonObject) NetworkUtils.parse(responseString);

			if (responseObject == null) {
				Log.e("ApiWorker",
						"No response or cannot parse JSON Delete Comment");
				
				return null;
			} else {
				// A missing or non-Boolean "success" value throws here and lands in the catch,
				// which cancels and so retries.
				postSuccess = ((Boolean) responseObject.get("success")).booleanValue();
			}
		} catch (Exception e) {
			this.cancel(true);
		}

		return postSuccess;
	}

	@Override
	protected Boolean doInBackground(Object[] objects) {
		return deleteComment();
	}

	@Override
	protected void onCancelled() {

		// if the connection was cancelled by code (not user) check to
		// see if we can retry
		if (CommentViewActivity.getRetryCount(activity) < CommentViewActivity.getMaxRetries(activity)) {
            CommentViewActivity.deleteComment(activity);
            CommentViewActivity.incrementRetryCount(activity);
		} else {
			// Total failure - show toast and return app state to default
			// state.
			activity.showShortToast(CommentViewActivity.getContext(activity).getString(
					R.string.timeout));
            CommentViewActivity.setRequestType(activity, 0);
            CommentViewActivity.setListMode(activity, 1);

			// invalidateOptionsMenu exists only from API level 11.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				activity.invalidateOptionsMenu();
			}
		}

	}

	@Override
	protected void onPostExecute(Boolean isSubmitSuccess) {

        CommentViewActivity.resetRetryCount(activity);
        CommentViewActivity.setRequestType(activity, 0);
        CommentViewActivity.setListMode(activity, 1);

		if (isSubmitSuccess == null) {
            CommentViewActivity.setRequestType(activity, 2);
			activity.requireLogin();
		} else {
            // Any non-null reply reloads the comments and shows the deleted toast.
            CommentViewActivity.loadComments(activity);

			activity.showToastNow("Comment deleted");
		}
	}
}
