/*
 * Checks in the background whether the email typed on the sign-up form is already registered, then
 * updates the form on the UI thread. A taken email shows the confirm-email notice, disables the
 * sign-up button and sets the activity's taken flag. A free email hides the notice and may enable
 * the button. A failed check cancels the task, and onCancelled starts a fresh check until the
 * activity's attempt counter reaches its maximum.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class EmailSearchTask extends AsyncTask<String, Void, Boolean> {
    private SignUpActivity activity;

    public EmailSearchTask(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(String... email) {
        Log.d("SignUpActivity", " EmailSearchAsync " + email[0]);
        try {
            // Only the first argument is used. onPostExecute treats a true result as "already
            // registered".
            return ApiWorker.confirmEmail(email[0]);
        } catch (Exception e) {
            // Cancelling sends control to onCancelled instead of onPostExecute, so the null
            // returned here never reaches the unboxing in onPostExecute.
            cancel(true);
            return null;
        }
    }

    @Override
    protected final void onCancelled() {
        // Each retry reads the email field again, so it checks whatever is typed now. For example,
        // with a maximum of 3, failures at counts 0, 1 and 2 each start a new task; at 3 the
        // counter is reset and no retry starts.
        if (SignUpActivity.getAttempts(activity) < SignUpActivity.getMaxAttempts(activity)) {
            // executeOnExecutor on the thread pool lets the check run alongside other AsyncTasks
            // instead of waiting in the serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new EmailSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SignUpActivity.getEmailField(activity).getText().toString());
            } else {
                new EmailSearchTask(activity).execute(SignUpActivity.getEmailField(activity).getText().toString());
            }
            SignUpActivity.incrementAttempts(activity);
        } else {
            SignUpActivity.resetAttempts(activity);
        }
    }

    @Override
    protected final void onPostExecute(Boolean exists) {
        if (exists) {
            SignUpActivity.getConfirmEmailText(activity).setVisibility(View.VISIBLE);
            SignUpActivity.getSignUpButton(activity).setEnabled(false);
            SignUpActivity.setEmailTaken(activity, true);
        } else {
            SignUpActivity.getConfirmEmailText(activity).setVisibility(View.GONE);
            SignUpActivity.setEmailTaken(activity, false);
            // The button is enabled only when the whole form also passes. Otherwise it keeps its
            // current state.
            if (activity.isFormValid() && !SignUpActivity.isFemaleOnly(activity) && SignUpActivity.isEmailValid(activity)) {
                SignUpActivity.getSignUpButton(activity).setEnabled(true);
            }
        }
    }
}
