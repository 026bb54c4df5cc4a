/*
 * Handles taps on the navigation drawer by row position. It always closes the drawer first and
 * then picks one action. A picture being posted blocks every item. Logout (4) is the only item
 * that runs with no signed-in user.
 */
package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.zalvevex.android.app.GlobalState;
import com.zalvevex.android.app.MimiAppPreferencesActivity;
import com.zalvevex.android.app.PictureViewActivity;
import com.zalvevex.android.app.UserManagementActivity;

/**
 * Drawer items Share, Profile, Notifications, About and Logout, handled as the base menu handles
 * share, profile, settings, about and logout.
 */
public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	private PictureViewActivity activity;

	public DrawerItemClickListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed before any branch, so the drawer also shuts when the tap ends in a toast or does
        // nothing.
        PictureViewActivity.getDrawerLayout(activity).closeDrawer(Gravity.LEFT);

        // Any nonzero postingState counts as posting. A picture upload that is still running takes
        // precedence even over logout.
        if (((GlobalState) activity.getApplicationContext()).postingState != 0) {
            activity.showToast("You are currently posting a picture.  Please wait until it is done and try again.");
        } else if (position == 4) {
            SessionManager.logout(activity);
            activity.openSignIn();
        } else if (SessionManager.getCurrentUser() == null) {
            // as in the menu, nothing without a current user
        } else if (position == 0) {
            activity.shareApp();
        } else if (position == 1) {
            activity.startActivity(new Intent(activity, UserManagementActivity.class));
        } else if (position == 2) {
            activity.startActivity(new Intent(activity, MimiAppPreferencesActivity.class));
        } else if (position == 3) {
            activity.showAboutDialog();
        }
	}

}
