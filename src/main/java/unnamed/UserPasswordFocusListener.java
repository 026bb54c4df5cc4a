/*
 * When the profile password field loses focus, shows the short or long length label, and hides the
 * confirm-password controls and mismatch label if the length falls outside 6 to 20. Gaining focus
 * does nothing.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserPasswordFocusListener implements View.OnFocusChangeListener {
    private UserManagementActivity activity;

    public UserPasswordFocusListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

        } else if(!hasFocus) {
            // An empty password shows no short label; only lengths 1 to 5 do. A length of 20 or
            // more shows the long label.
            if (UserManagementActivity.getPasswordText(activity).getText().length() < 6 && UserManagementActivity.getPasswordText(activity).getText().length() > 0) {
                UserManagementActivity.getPasswordShortLabel(activity).setVisibility(View.VISIBLE);
            } else if (UserManagementActivity.getPasswordText(activity).getText().length() >= 20) {
                UserManagementActivity.getPasswordLongLabel(activity).setVisibility(View.VISIBLE);
            }
            // For example, lengths 0, 3 and 21 hide the confirm controls, while lengths 6 to 20
            // leave them as they were.
            if (UserManagementActivity.getPasswordText(activity).getText().length() < 6 || UserManagementActivity.getPasswordText(activity).getText().length() > 20) {
                UserManagementActivity.getConfirmPasswordText(activity).setVisibility(View.GONE);
                UserManagementActivity.getConfirmPasswordLabel(activity).setVisibility(View.GONE);
                UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.GONE);
            }
        }
    }
}
