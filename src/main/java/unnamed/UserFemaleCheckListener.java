/*
 * Mirrors a checkbox into the profile's gender code. Checked stores 1 and shows "Female";
 * unchecked stores 0 and shows "Male".
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.app.UserManagementActivity;

public final class UserFemaleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private UserManagementActivity activity;

    public UserFemaleCheckListener(UserManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // These are the same 1 and 0 codes that the sign-up form's gender listener stores.
        if (isChecked) {
            UserManagementActivity.setGender(activity, 1);
            UserManagementActivity.getGenderResult(activity).setText("Female");
        } else {
            UserManagementActivity.setGender(activity, 0);
            UserManagementActivity.getGenderResult(activity).setText("Male");
        }
    }
}
