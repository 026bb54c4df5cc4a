/*
 * Handles connectivity broadcasts for the sign-in screen. Once NetworkUtils reports the device
 * online, it may start an automatic login, hides the no-connection text and unregisters the
 * activity's connectivity receiver, so later network changes are not handled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.zalvevex.android.app.SignInActivity;

public final class NetworkChangeReceiver extends BroadcastReceiver {

	public NetworkChangeReceiver(SignInActivity signInActivity) {
		this.activity = signInActivity;
	}

	private SignInActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.w("Network Listener", "Network Type Changed");
		if (NetworkUtils.isOnline(context)) {
			String email = PreferenceManager.getDefaultSharedPreferences(context).getString("email", "");
			String hash = PreferenceManager.getDefaultSharedPreferences(context).getString("hash", "");
			Log.e("SignIn", "hashNetworkChanged");
			// Auto-login needs a non-empty stored email and hash in the default shared
			// preferences, and a logged-in session.
			if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(hash) && SessionManager.isLoggedIn(context)) {
				SignInActivity.autoLogin(activity);
			}

			SignInActivity.getNoConnectionText(activity).setVisibility(View.GONE);
			activity.unregisterReceiver(SignInActivity.getConnectivityReceiver(activity));
			SignInActivity.clearReceiverRegistered(activity);
		}

	}
}
