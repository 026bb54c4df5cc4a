/*
 * Keeps the profile's female-preference flag (1 or 0) in step with a checkbox and rewrites the
 * shared preference summary from both the male and female flags.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserWomenSelectListener implements CompoundButton.OnCheckedChangeListener {
    private UserManagementActivity activity;

    public UserWomenSelectListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The summary keeps the same order as the men listener: both set gives "Men, Women", only
        // women gives "Women", only men gives "Men", and neither gives an empty string. Only a
        // value of exactly 1 counts as set.
        if (isChecked) {
            UserManagementActivity.setFemalePrefSelected(activity, 1);
            if (UserManagementActivity.getMalePrefSelected(activity) == 1) {
                UserManagementActivity.getPrefResult(activity).setText("Men, Women");
            } else {
                UserManagementActivity.getPrefResult(activity).setText("Women");
            }
        } else {
            UserManagementActivity.setFemalePrefSelected(activity, 0);
            if (UserManagementActivity.getMalePrefSelected(activity) == 1) {
                UserManagementActivity.getPrefResult(activity).setText("Men");
            } else {
                UserManagementActivity.getPrefResult(activity).setText("");
            }
        }
    }
}
