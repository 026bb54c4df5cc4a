/*
 * Men checkbox in sign-up. It stores the checked state as 1 or 0 in the activity's male preference
 * and rewrites the preference label from both flags.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.app.SignUpActivity;

public final class SignUpMenSelectListener implements CompoundButton.OnCheckedChangeListener {

	public SignUpMenSelectListener(SignUpActivity signUpActivity) {
		this.activity = signUpActivity;
	}

	private SignUpActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked state is stored as 1 or 0. Combined with the other status: both 1 shows
		// "Men, Women", only this one "Men", only the other "Women", and neither shows empty.
		if (isChecked) {
			// Stored before the other flag is read, so the label reflects this change.
			SignUpActivity.setMalePreference(activity, 1);
			if (SignUpActivity.getFemalePreference(activity) == 1)
				SignUpActivity.getPrefResultView(activity).setText("Men, Women");
			else
				SignUpActivity.getPrefResultView(activity).setText("Men");
		} else {
			SignUpActivity.setMalePreference(activity, 0);
			if (SignUpActivity.getFemalePreference(activity) == 1)
				SignUpActivity.getPrefResultView(activity).setText("Women");
			else
				SignUpActivity.getPrefResultView(activity).setText("");
		}
	}

}
