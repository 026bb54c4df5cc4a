/*
 * When the profile username field loses focus, shows the short label for fewer than 3 characters
 * or the long label for 20 or more. Gaining focus does nothing.
 */
package unnamed;

import android.view.View;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserNameFocusListener implements View.OnFocusChangeListener {
    private UserManagementActivity activity;

    public UserNameFocusListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

        } else if(!hasFocus) {
            // Labels are only shown here, never hidden. For example, 2 characters shows the short
            // label, 20 shows the long label, and 3 to 19 leave both as they were.
            if (UserManagementActivity.getUsernameText(activity).getText().length() < 3) {
                UserManagementActivity.getUsernameShortLabel(activity).setVisibility(View.VISIBLE);
            } else if (UserManagementActivity.getUsernameText(activity).getText().length() >= 20) {
                UserManagementActivity.getUsernameLongLabel(activity).setVisibility(View.VISIBLE);
            }
        }
    }
}
