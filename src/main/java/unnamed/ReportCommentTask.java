/*
 * Reports a comment to the server, taking the comment id, report kind and text from the activity,
 * and answers with a toast. Thrown errors cancel the task, and onCancelled resends through the
 * activity until the retry limit. The retry counter is the same one CommentLoadTask uses, and both
 * reset it.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

import java.util.HashMap;
import java.util.Map;

public final class ReportCommentTask extends AsyncTask<Void, Void, Boolean> {
	private CommentViewActivity activity;

	public ReportCommentTask(CommentViewActivity containerActivity) {
		activity = containerActivity;
	}

	/**
	 * Report abuse to the server.
	 * 
	 * @return Boolean indicating success/failure
	 */
	private Boolean submitReport() {
		Boolean success = null;
		ApiWorker apiClient = new ApiWorker(SessionManager
				.getSessionId(CommentViewActivity.getContext(activity)));

		try {
			int commentId = CommentViewActivity.getReportCommentId(activity);
			int reportType = CommentViewActivity.getReportKind(activity);
			String comments = CommentViewActivity.getReportText(activity);

			final Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("MM_insert", "reportviolation");
			requestParams.put("comment_id", String.valueOf(commentId));
			requestParams.put("report_type", String.valueOf(reportType));
			// Only ampersands are escaped: "a & b" is sent as "a &amp; b", and other characters
			// pass unchanged.
			requestParams.put("comments",
					(comments.replace("&", "&amp;")));
			HttpClient httpPoster = new HttpClient(apiClient.cookie);
			final String json = httpPoster.fetchString("https://www.app-server.example/json/reportviolation.php",
					requestParams);

			final JsonObject jsonObject = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils
					.parse(json) : null;
			// success stays null here without cancelling, so onPostExecute handles an empty or
			// unparseable reply by asking for login.
			if (jsonObject == null) {
				Log.e("ApiWorker", "No response or cannot parse JSON Report Comment");
			} else {
				success = ((Boolean) jsonObject.get("success")).booleanValue();
			}
		} catch (Exception e) {
			success = null;
			// Also reached when "success" is missing or not a Boolean.
			cancel(true);
		}

		return success;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return submitReport();
	}

	@Override
	protected void onCancelled() {
		if (CommentViewActivity.getRetryCount(activity) < CommentViewActivity
				.getMaxRetries(activity)) {
			// The resend starts before the counter is raised; with a maximum of 2 the report is
			// sent at most three times in all.
			CommentViewActivity.runSendReport(activity);
			CommentViewActivity.incrementRetryCount(activity);
		} else {
			activity.showToast(CommentViewActivity.getContext(activity)
					.getString(R.string.timeout));
			CommentViewActivity.resetRetryCount(activity);
			// invalidateOptionsMenu exists only from Honeycomb on, hence the version check.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				activity.invalidateOptionsMenu();
			}
		}
	}

	@Override
	protected void onPostExecute(final Boolean success) {

		CommentViewActivity.resetRetryCount(activity);

		if (success == null) {
			// Stores request type 3 before requireLogin, as CommentLoadTask stores 4 for its own
			// login redirect.
			CommentViewActivity.setRequestType(activity, 3);
			activity.requireLogin();
		} else if (!success) {
			activity.showToastNow("Unable to fulfill request");
		} else {
			activity.showToastNow("Thank you for your report.  We will review and take appropriate action.");
		}
	}
}
