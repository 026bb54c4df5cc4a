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
            String p = UserManagementActivity.getPasswordText(activity).getText().toString();
            String c = UserManagementActivity.getConfirmPasswordText(activity).getText().toString();
            if (!p.equals(c)) {
                UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.VISIBLE);
            } else if (p.equals(c)) {
                UserManagementActivity.getPasswordNoMatchLabel(activity).setVisibility(View.GONE);
            }
        }
    }
}
