/*
 * Keeps the profile's male-preference flag (1 or 0) in step with a checkbox and rewrites the
 * shared preference summary from both the male and female flags.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserMenSelectListener implements CompoundButton.OnCheckedChangeListener {
    private UserManagementActivity activity;

    public UserMenSelectListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The summary always lists "Men" before "Women". Both set gives "Men, Women", only men
        // gives "Men", only women gives "Women", and neither gives an empty string. Only a value
        // of exactly 1 counts as set.
        if (isChecked) {
            UserManagementActivity.setMalePrefSelected(activity, 1);
            if (UserManagementActivity.getFemalePrefSelected(activity) == 1) {
                UserManagementActivity.getPrefResult(activity).setText("Men, Women");
            } else {
                UserManagementActivity.getPrefResult(activity).setText("Men");
            }
        } else {
            UserManagementActivity.setMalePrefSelected(activity, 0);
            if (UserManagementActivity.getFemalePrefSelected(activity) == 1) {
                UserManagementActivity.getPrefResult(activity).setText("Women");
            } else {
                UserManagementActivity.getPrefResult(activity).setText("");
            }
        }
    }
}
