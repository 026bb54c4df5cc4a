/*
 * When the confirm-password field on the user-management screen loses focus, compares it with the
 * password field and shows the mismatch label if they differ or hides it if they match. Gaining
 * focus does nothing.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    private UserManagementActivity activity;

    public UserConfirmPasswordFocusListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

        } else if(!hasFocus) {
            // The comparison uses exact String.equals, so letter case and trailing spaces count,
            // and two empty fields count as a match.
            String password = UserManagementActivity.getPasswordText(activity).getText().toString();
            String confirmPassword = UserManagementActivity.getConfirmPasswordText(activity).getText().toString();
            if (!password.equals(confirmPassword)) {
                UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.VISIBLE);
            } else if (password.equals(confirmPassword)) {
                UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.GONE);
            }
        }
    }
}
