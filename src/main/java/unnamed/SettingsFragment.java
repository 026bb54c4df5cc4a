/*
 * Shows the settings screen built from the preferences XML resource; the framework saves changes
 * to the default shared preferences.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zalvevex.android.R;

public final class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sets up resources in XML
		addPreferencesFromResource(R.xml.preferences);
	}
}
