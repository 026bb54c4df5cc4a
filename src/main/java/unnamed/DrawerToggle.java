/*
 * Keeps the activity's drawerOpen flag in step with the drawer. On each open and close it sets the
 * flag and then rebuilds the options menu.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Keeps the activity's drawerOpen in step with the drawer.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {

    private PictureViewActivity activity;

    public DrawerToggle(PictureViewActivity owner, Activity host, DrawerLayout drawerLayout, int openRes, int closeRes) {
        // The host and drawer go to the base toggle, which drives the action bar indicator.
        super(host, drawerLayout, openRes, closeRes);
        activity = owner;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // Runs the base toggle's own handling first, then records the new state.
        super.onDrawerOpened(drawerView);
        // Set before invalidateOptionsMenu, so the menu that is rebuilt sees the new value.
        PictureViewActivity.setDrawerOpen(activity, true);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        PictureViewActivity.setDrawerOpen(activity, false);
        activity.invalidateOptionsMenu();
    }
}
