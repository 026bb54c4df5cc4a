/*
 * Keeps the sign-up form's gender code in step with a checkbox. Checked stores 1 and shows
 * "Female"; unchecked stores 0 and shows "Male".
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.app.SignUpActivity;

public final class SignUpFemaleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private SignUpActivity activity;

    public SignUpFemaleCheckListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // SignUpTask later reads this code, sends it as the gender form field and saves it to
        // preferences.
        if (isChecked) {
            SignUpActivity.setGender(activity, 1);
            SignUpActivity.getGenderResultView(activity).setText("Female");
        } else {
            SignUpActivity.setGender(activity, 0);
            SignUpActivity.getGenderResultView(activity).setText("Male");
        }
    }
}
