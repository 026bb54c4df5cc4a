/*
 * Tracks focus on the profile email field. Gaining focus sets the activity's email-focused flag.
 * Losing focus validates the text against the platform email pattern, updates the not-valid label
 * and the valid flag, and may start a ProfileEmailSearchTask to check the new address. The focused
 * and lookup-started flags are then cleared.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserEmailFocusListener implements View.OnFocusChangeListener {
    private UserManagementActivity activity;

    public UserEmailFocusListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            UserManagementActivity.setEmailFocused(activity, true);
        } else if(!hasFocus) {
            String email = UserManagementActivity.getEmailText(activity).getText().toString();
            // Validity is recomputed from the full text each time focus leaves, regardless of the
            // previous flag value.
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                UserManagementActivity.getEmailNotValidLabel(activity).setVisibility(View.GONE);
                UserManagementActivity.setEmailValid(activity, true);
            } else {
                UserManagementActivity.getEmailNotValidLabel(activity).setVisibility(View.VISIBLE);
                // An invalid address also hides the confirm-email label.
                UserManagementActivity.getConfirmEmailLabel(activity).setVisibility(View.GONE);
                UserManagementActivity.setEmailValid(activity, false);
            }
            // The lookup runs only when the text is longer than 5 characters, no profile update or
            // lookup is in progress, the address is valid, and it differs from the activity's
            // stored email. An unchanged address is therefore never re-checked.
            if (UserManagementActivity.getEmailText(activity).getText().length() > 5 &&
                    (!UserManagementActivity.isUpdatingProfile(activity) && !UserManagementActivity.isEmailLookupStarted(activity)) && UserManagementActivity.isEmailValid(activity) && !UserManagementActivity.getEmail(activity).equals(email)) {
                Log.d("UserManagementActivity", "onFocusChange");
                // On Honeycomb and later, the thread-pool executor lets the check run alongside
                // other AsyncTasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ProfileEmailSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {UserManagementActivity.getEmailText(activity).getText().toString()});
                } else {
                    new ProfileEmailSearchTask(activity).execute(new String[] {UserManagementActivity.getEmailText(activity).getText().toString()});
                }
            }
            // Both flags are cleared after any task starts, so the next focus cycle begins from a
            // clean state.
            UserManagementActivity.setEmailFocused(activity, false);
            UserManagementActivity.setEmailLookupStarted(activity, false);
        }
    }
}
