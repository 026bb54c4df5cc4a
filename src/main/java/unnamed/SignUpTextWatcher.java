/*
 * Revalidates the sign-up form whenever text changes. It copies the password fields into the
 * activity, shows or hides length and mismatch hints, and tracks email validity with the platform
 * email pattern. When a previously taken email is edited, it starts an EmailSearchTask. It then
 * recomputes whether the sign-up button is enabled. Every field is read from the activity, not
 * from the changed text, so the result is the same whichever field fired the callback.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.zalvevex.android.app.SignUpActivity;

public final class SignUpTextWatcher implements TextWatcher {
    private SignUpActivity activity;

    public SignUpTextWatcher(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The confirm-password controls appear only for a password of 6 to 20 characters (more
        // than 5 and fewer than 21). For example, 6 shows them and 21 hides them; hiding also
        // hides the mismatch hint.
        if (SignUpActivity.getPasswordField(activity).getText().length() > 5 && SignUpActivity.getPasswordField(activity).getText().length() < 21) {
            SignUpActivity.getConfirmPasswordField(activity).setVisibility(View.VISIBLE);
            SignUpActivity.getConfirmPasswordLabel(activity).setVisibility(View.VISIBLE);
            return;
        }
        SignUpActivity.getConfirmPasswordField(activity).setVisibility(View.GONE);
        SignUpActivity.getConfirmPasswordLabel(activity).setVisibility(View.GONE);
        SignUpActivity.getPasswordNoMatchView(activity).setVisibility(View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The current texts are stored first, so the match test below compares up-to-date values.
        SignUpActivity.setPassword(activity, SignUpActivity.getPasswordField(activity).getText().toString());
        SignUpActivity.setConfirmPassword(activity, SignUpActivity.getConfirmPasswordField(activity).getText().toString());
        String rawEmail = SignUpActivity.getEmailField(activity).getText().toString();
        // The short hints are only hidden here, once the length passes the minimum: 6 for the
        // password, 3 for the username.
        if (SignUpActivity.getPasswordField(activity).getText().length() > 5) {
            SignUpActivity.getPasswordShortView(activity).setVisibility(View.GONE);
        }
        // The long hints use complementary tests, fewer than 20 hides and 20 or more shows, so
        // every length gets exactly one outcome. For example, 20 characters shows the hint.
        if (SignUpActivity.getPasswordField(activity).getText().length() < 20) {
            SignUpActivity.getPasswordLongView(activity).setVisibility(View.GONE);
        }
        if (SignUpActivity.getUsernameField(activity).getText().length() > 2) {
            SignUpActivity.getUsernameShortView(activity).setVisibility(View.GONE);
        }
        if (SignUpActivity.getUsernameField(activity).getText().length() < 20) {
            SignUpActivity.getUsernameLongView(activity).setVisibility(View.GONE);
        }
        if (SignUpActivity.getPasswordField(activity).getText().length() >= 20) {
            SignUpActivity.getPasswordLongView(activity).setVisibility(View.VISIBLE);
        }
        if (SignUpActivity.getUsernameField(activity).getText().length() >= 20) {
            SignUpActivity.getUsernameLongView(activity).setVisibility(View.VISIBLE);
        }
        // A mismatch is flagged only when the confirmation has more than 5 characters and the same
        // length as the password, so the hint stays hidden while the user is still typing. For
        // example, "secret1" against "secret" shows nothing, while "secret1" against "secret2"
        // shows it.
        if (SignUpActivity.getPassword(activity).equals(SignUpActivity.getConfirmPassword(activity))) {
            SignUpActivity.getPasswordNoMatchView(activity).setVisibility(View.GONE);
        } else if (SignUpActivity.getConfirmPasswordField(activity).getText().length() > 5 && SignUpActivity.getConfirmPasswordField(activity).getText().length() == SignUpActivity.getPasswordField(activity).getText().length()) {
            SignUpActivity.getPasswordNoMatchView(activity).setVisibility(View.VISIBLE);
        }
        // The email checks run only while the activity reports the email field as focused.
        if (SignUpActivity.isEmailFocused(activity)) {
            // The valid flag and the not-valid hint change only when the pattern result disagrees
            // with the current flag, so each keystroke toggles them at most once.
            if (!SignUpActivity.isEmailValid(activity) && Patterns.EMAIL_ADDRESS.matcher(rawEmail).matches()) {
                SignUpActivity.getEmailNotValidView(activity).setVisibility(View.GONE);
                SignUpActivity.setEmailValid(activity, true);
            } else if (SignUpActivity.isEmailValid(activity) && !Patterns.EMAIL_ADDRESS.matcher(rawEmail).matches()) {
                SignUpActivity.getEmailNotValidView(activity).setVisibility(View.VISIBLE);
                SignUpActivity.getConfirmEmailText(activity).setVisibility(View.GONE);
                SignUpActivity.setEmailValid(activity, false);
            }
            // A lookup runs only for an email already marked taken that is longer than 5
            // characters and valid. If the new address is free, EmailSearchTask clears the taken
            // flag.
            if (SignUpActivity.isEmailTaken(activity) && SignUpActivity.getEmailField(activity).getText().length() > 5 && SignUpActivity.isEmailValid(activity)) {
                SignUpActivity.setEmailLookupStarted(activity, true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new EmailSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SignUpActivity.getEmailField(activity).getText().toString());
                } else {
                    new EmailSearchTask(activity).execute(SignUpActivity.getEmailField(activity).getText().toString());
                }
            }
            // When the email is not marked taken, the confirm-email notice is hidden.
            if (!SignUpActivity.isEmailTaken(activity)) {
                SignUpActivity.getConfirmEmailText(activity).setVisibility(View.GONE);
            }
        }

        // Recomputed from all four conditions on every change, overriding any earlier enable or
        // disable, including one made by EmailSearchTask.
        SignUpActivity.getSignUpButton(activity).setEnabled(activity.isFormValid() && !SignUpActivity.isFemaleOnly(activity) && !SignUpActivity.isEmailTaken(activity) && SignUpActivity.isEmailValid(activity));
    }
}
