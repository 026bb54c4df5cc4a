/*
 * Validates the profile form live as the user types, toggling hint labels and the sign-up button
 * through UserManagementActivity state. onTextChanged ignores its arguments and recomputes
 * everything from the current field contents on each change. afterTextChanged only shows or hides
 * the password-confirmation pair. Email checks run only while the email field has focus, and they
 * update the activity's valid flag, which gates the button. While an earlier update has flagged
 * the email as taken, edits start a ProfileEmailSearchTask for the new address.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserFormWatcher implements TextWatcher {
    private UserManagementActivity activity;

    public UserFormWatcher(UserManagementActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The confirmation field is only offered while the password has a valid length.
        if(UserManagementActivity.getPasswordText(activity).getText().length() > 5 && UserManagementActivity.getPasswordText(activity).getText().length() < 21) {
            UserManagementActivity.getConfirmPasswordText(activity).setVisibility(View.VISIBLE);
            UserManagementActivity.getConfirmPasswordLabel(activity).setVisibility(View.VISIBLE);
        } else {
            // Hiding the confirmation field also hides the mismatch label, so the warning cannot
            // linger beside a hidden field.
            UserManagementActivity.getConfirmPasswordText(activity).setVisibility(View.GONE);
            UserManagementActivity.getConfirmPasswordLabel(activity).setVisibility(View.GONE);
            UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String passwordText = UserManagementActivity.getPasswordText(activity).getText().toString();
        String confirmPasswordText = UserManagementActivity.getConfirmPasswordText(activity).getText().toString();
        String email = UserManagementActivity.getEmailText(activity).getText().toString();
        String username = UserManagementActivity.getUsernameText(activity).getText().toString();
        // A password of 6–19 characters hides both password labels, and 20 or more shows the long
        // label. The username works the same way at 3–19 with its own labels. The short labels are
        // only ever hidden here, never shown.
        if(UserManagementActivity.getPasswordText(activity).getText().length() > 5) {
            UserManagementActivity.getPasswordShortLabel(activity).setVisibility(View.GONE);
        }

        if(UserManagementActivity.getPasswordText(activity).getText().length() < 20) {
            UserManagementActivity.getPasswordLongLabel(activity).setVisibility(View.GONE);
        }

        if(UserManagementActivity.getUsernameText(activity).getText().length() > 2) {
            UserManagementActivity.getUsernameShortLabel(activity).setVisibility(View.GONE);
        }

        if(UserManagementActivity.getUsernameText(activity).getText().length() < 20) {
            UserManagementActivity.getUsernameLongLabel(activity).setVisibility(View.GONE);
        }

        if(UserManagementActivity.getPasswordText(activity).getText().length() >= 20) {
            UserManagementActivity.getPasswordLongLabel(activity).setVisibility(View.VISIBLE);
        }

        if(UserManagementActivity.getUsernameText(activity).getText().length() >= 20) {
            UserManagementActivity.getUsernameLongLabel(activity).setVisibility(View.VISIBLE);
        }

        // The mismatch label appears only once the confirmation is longer than 5 characters and
        // exactly as long as the password. For example, "secret12" against "secret13" shows it.
        // While the lengths differ the label is left as it was, so partial typing raises no
        // warning.
        if(passwordText.equals(confirmPasswordText)) {
            UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.GONE);
        } else if(UserManagementActivity.getConfirmPasswordText(activity).getText().length() > 5 && UserManagementActivity.getConfirmPasswordText(activity).getText().length() == UserManagementActivity.getPasswordText(activity).getText().length()) {
            UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.VISIBLE);
        }

        if(UserManagementActivity.isEmailFocused(activity)) {
            // The label changes only when the stored flag flips. Going from invalid to valid hides
            // it; going from valid to invalid shows it and hides the confirm-email label.
            if(!UserManagementActivity.isEmailValid(activity) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                UserManagementActivity.getEmailNotValidLabel(activity).setVisibility(View.GONE);
                UserManagementActivity.setEmailValid(activity, true);
            } else if (UserManagementActivity.isEmailValid(activity) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                UserManagementActivity.getEmailNotValidLabel(activity).setVisibility(View.VISIBLE);
                UserManagementActivity.getConfirmEmailLabel(activity).setVisibility(View.GONE);
                UserManagementActivity.setEmailValid(activity, false);
            }

            // A new lookup starts on every change while the email is flagged as taken, longer than
            // 5 characters and different from the activity's stored email.
            if(UserManagementActivity.isEmailTaken(activity) && UserManagementActivity.getEmailText(activity).getText().length() > 5 && !UserManagementActivity.getEmail(activity).equals(email)) {
                UserManagementActivity.setEmailLookupStarted(activity, true);
                if(!UserManagementActivity.getEmail(activity).equals(email)) {
                    // From Honeycomb on, execute() runs tasks one at a time, so the thread pool
                    // lets these lookups run in parallel.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ProfileEmailSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {UserManagementActivity.getEmailText(activity).getText().toString()});
                    } else {
                        new ProfileEmailSearchTask(activity).execute(new String[] {UserManagementActivity.getEmailText(activity).getText().toString()});
                    }
                }
            }

            // Clears the taken warning once the flag is gone or the text is back to the stored
            // email.
            if(!UserManagementActivity.isEmailTaken(activity) || UserManagementActivity.getEmail(activity).equals(email)) {
                UserManagementActivity.getConfirmEmailLabel(activity).setVisibility(View.GONE);
            }
        }

        // Enabled only when all of these hold. The email must be non-blank, flagged valid, and
        // either longer than 5 characters or unchanged. The password must be blank, or 6–20
        // characters and equal to its confirmation. The username must be 3–20 characters or
        // unchanged. Because && binds tighter than ||, an unchanged two-letter username like "ab"
        // still passes.
        UserManagementActivity.getSignUpButton(activity).setEnabled(StringUtils.isNotBlank(UserManagementActivity.getEmailText(activity).getText()) && ((StringUtils.isBlank(UserManagementActivity.getPasswordText(activity).getText()) || UserManagementActivity.getPasswordText(activity).getText().length() > 5 && UserManagementActivity.getPasswordText(activity).getText().length() < 21 && passwordText.equals(confirmPasswordText))) && UserManagementActivity.isEmailValid(activity) && (UserManagementActivity.getEmailText(activity).getText().length() > 5 || UserManagementActivity.getEmail(activity).equals(email)) && (UserManagementActivity.getUsernameText(activity).getText().length() > 2 && UserManagementActivity.getUsernameText(activity).getText().length() < 21 || UserManagementActivity.getUsername(activity).equals(username)));
    }
}
