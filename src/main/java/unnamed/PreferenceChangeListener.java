/*
 * Marks the preferences activity as changed whenever any shared preference changes; the key and
 * value are not inspected, so every change sets the same flag value 1.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalvevex.android.app.MimiAppPreferencesActivity;

public final class PreferenceChangeListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private MimiAppPreferencesActivity activity;

	public PreferenceChangeListener(
			MimiAppPreferencesActivity containerActivity) {
		activity = containerActivity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		MimiAppPreferencesActivity.setPreferenceChanged(activity, 1);
		Log.i("MimiPreferencesActivity", "started registration ");
	}
}
