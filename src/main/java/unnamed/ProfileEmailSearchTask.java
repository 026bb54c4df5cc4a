/*
 * Checks in the background whether an email address is already taken and shows or hides the label
 * for that. A failed lookup cancels the task. onCancelled then starts a fresh task on the current
 * email text until the activity's attempt limit is reached, and after that shows a timeout toast
 * and resets the counter.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.zalvevex.android.R;
import com.zalvevex.android.app.UserManagementActivity;

public final class ProfileEmailSearchTask extends AsyncTask {

    private UserManagementActivity activity;

    public ProfileEmailSearchTask(UserManagementActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Only the first string passed to execute is checked.
     */
    private Boolean searchEmail(String... email) {
        Log.d("UserManagementActivity", " EmailSearchAsync " + email[0]);
        Boolean exists = null;
        try {
            // Runs off the UI thread, so the network lookup does not block input.
            exists = ApiWorker.confirmEmail(email[0]);
        } catch (Exception ex) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which is where
            // the retry happens.
            cancel(true);
        }
        return exists;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return searchEmail((String[]) params);
    }

    @Override
    protected final void onCancelled() {
        // The counter lives on the activity, so it outlasts each retry task. With a limit of 3,
        // three failures start three new tasks and the next failure gives the timeout.
        if(UserManagementActivity.getAttemptCount(activity) < UserManagementActivity.getMaxAttempts(activity)) {
            UserManagementActivity.getAndIncrementAttempts(activity);
            // From Honeycomb on, the thread pool executor is named so the retry runs in parallel
            // rather than on the serial default.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Re-reads the email field, so a retry checks what is typed now, not the first
                // address.
                new ProfileEmailSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {UserManagementActivity.getEmailText(activity).getText().toString()});
            } else {
                new ProfileEmailSearchTask(activity).execute(new String[] {UserManagementActivity.getEmailText(activity).getText().toString()});
            }
        } else {
            UserManagementActivity.showToastMessage(activity, UserManagementActivity.getContext(activity).getResources().getString(R.string.timeout));
            // Reset only after the timeout, so the next search starts with a full set of attempts.
            UserManagementActivity.resetAttemptCount(activity);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean resultDuplicate = (Boolean) result;
        // true means the address is already taken. The label is shown and the taken flag is set,
        // so other code can test it.
        if(resultDuplicate) {
            UserManagementActivity.getConfirmEmailLabel(activity).setVisibility(View.VISIBLE);
            UserManagementActivity.setEmailTaken(activity, true);
        } else {
            UserManagementActivity.getConfirmEmailLabel(activity).setVisibility(View.GONE);
            UserManagementActivity.setEmailTaken(activity, false);
        }
    }
}
