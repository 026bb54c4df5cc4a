package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.app.SignUpActivity;

/**
 * Women checkbox in sign-up, the mirror of the men listener. It stores 1 or 0 as the female
 * preference, then writes "Men, Women", "Women", "Men" or "" into the label from both flags.
 */
public final class SignUpWomenSelectListener implements CompoundButton.OnCheckedChangeListener {
    private SignUpActivity activity;

    public SignUpWomenSelectListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Written before the male flag is read, so the label shows the state just chosen.
            SignUpActivity.setFemalePreference(activity, 1);
            // Only the value 1 counts as selected, so any other value reads as unchecked.
            if (SignUpActivity.getMalePreference(activity) == 1) {
                SignUpActivity.getPrefResultView(activity).setText("Men, Women");
            } else {
                SignUpActivity.getPrefResultView(activity).setText("Women");
            }
        } else {
            // Unchecking keeps "Men" when that flag is 1, and otherwise clears the label to an
            // empty string.
            SignUpActivity.setFemalePreference(activity, 0);
            if (SignUpActivity.getMalePreference(activity) == 1) {
                SignUpActivity.getPrefResultView(activity).setText("Men");
            } else {
                SignUpActivity.getPrefResultView(activity).setText("");
            }
        }
    }
}
