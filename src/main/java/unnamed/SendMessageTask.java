/*
 * Sends the text in the comment input to the current chat on a background thread, attaching the
 * temporary photo file when hasPicture is set. An exception cancels the task; onCancelled then
 * resends through sendComment while retries remain, and otherwise shows the timeout toast and
 * re-enables the send button. After a reply, the retry state is reset. Success clears the attached
 * photo and the input and reloads the comments. False shows a failure toast and re-enables send.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

public final class SendMessageTask extends AsyncTask<Object, Object, Boolean> {

    private CommentViewActivity activity;

    public SendMessageTask(CommentViewActivity owner) {
        activity = owner;
    }

    private Boolean sendMessage() {

        Boolean postSuccess = null;

        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(CommentViewActivity.getContext(activity)));
        try {
            // The input text is read on the worker thread. Only the photo argument differs between
            // the two calls: the temp file here, null below.
            if (CommentViewActivity.hasPicture(activity)) {
                postSuccess = apiClient.addComment(CommentViewActivity.getChatId(activity), CommentViewActivity.getCommentInput(activity).getText().toString(), CommentViewActivity.getTempProfileFile(activity));
            } else {
                postSuccess = apiClient.addComment(CommentViewActivity.getChatId(activity), CommentViewActivity.getCommentInput(activity).getText().toString(), null);
            }
        } catch (Exception e) {
            this.cancel(true);
        }

        return postSuccess;
    }

    @Override
    protected Boolean doInBackground(Object[] objects) {
        return sendMessage();
    }

    @Override
    protected void onCancelled() {

        // With a maximum of 3, cancellations at counts 0 to 2 resend; the fourth gives up.
        if (CommentViewActivity.getRetryCount(activity) < CommentViewActivity.getMaxRetries(activity)) {
            CommentViewActivity.sendComment(activity);
            CommentViewActivity.incrementRetryCount(activity);
        } else {
            // Total failure - show toast and return app state to default
            // state.
            activity.showShortToast(CommentViewActivity.getContext(activity).getResources().getString(R.string.timeout));
            CommentViewActivity.setRequestType(activity, 0);
            CommentViewActivity.setListMode(activity, 1);

            // The send button is re-enabled only on the give-up path; during retries it keeps its
            // state.
            CommentViewActivity.getSendButton().setEnabled(true);
        }
    }

    @Override
    protected void onPostExecute(Boolean isSubmitSuccess) {

        CommentViewActivity.resetRetryCount(activity);
        CommentViewActivity.setRequestType(activity, 0);
        CommentViewActivity.setListMode(activity, 1);

        if (isSubmitSuccess == null) {
            // Null records request type 1 before requireLogin; the other tasks use 2, 5 and 6 for
            // the same case.
            CommentViewActivity.setRequestType(activity, 1);
            activity.requireLogin();
        } else if (isSubmitSuccess) {
            // Photo cleanup runs only when one was attached. clearHasPicture comes last, so the
            // next send goes without a file.
            if (CommentViewActivity.hasPicture(activity)) {

                CommentViewActivity.deleteTempPhoto(activity);
                CommentViewActivity.getUserPicture(activity).setImageResource(0);
                CommentViewActivity.getUserPicture(activity).setVisibility(View.GONE);
                CommentViewActivity.getRetakeButton().setVisibility(View.GONE);

                CommentViewActivity.clearHasPicture(activity);
            }

            // The input is emptied and skipScroll is reset before loadComments fetches the thread
            // again.
            CommentViewActivity.getCommentInput(activity).setText("");
            CommentViewActivity.setSkipScroll(activity, false);

            CommentViewActivity.loadComments(activity);

        } else if (!isSubmitSuccess) {
            // Send is re-enabled on this path so the same text can be sent again.
            activity.showToastNow("Unable to fulfill request");
            CommentViewActivity.getSendButton().setEnabled(true);
        }

    }

}
