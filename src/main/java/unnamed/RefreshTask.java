/*
 * Fetches the picture list and current user profile off the UI thread, then applies them to the
 * activity. A failed fetch cancels the task, and onCancelled either starts runLoadMemeBacks again
 * or, once the retry limit is reached, shows the try-again view. A delivered result is stored in
 * SessionManager.currentUser. From it the activity gets its user id, role and viewer type, the
 * preferences are updated, and an image scale is chosen from the screen. The gallery is then shown
 * from position 0, followed by the camera or a welcome dialog when the profile asks for new posts.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.zalvevex.android.R;
import com.zalvevex.android.app.GCMIntentService;
import com.zalvevex.android.app.PictureViewActivity;

public final class RefreshTask extends AsyncTask {
    /**
     * Not private because WelcomeDialogListener reads it through the task.
     */
    final PictureViewActivity activity;

    public RefreshTask(final PictureViewActivity activity) {
        this.activity = activity;
    }

    private PictureListResult fetchPictures() {
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Log.d("PictureViewActivity", "viewerType: " + PictureViewActivity.getAppState(activity).viewerType);
        PictureListResult pictureListResult;
        // Stays 0 if the package lookup fails, and 0 is then sent to the server as the version.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        try {
            // Sends the login flag and the latitude and longitude currently held in the shared app
            // state.
            pictureListResult = apiClient.getPictures(versionCode, PictureViewActivity.isLoggedIn(activity), PictureViewActivity.getAppState(activity).latitude, PictureViewActivity.getAppState(activity).longitude);
        }
        catch (Exception ex) {
            cancel(true);
            return null;
        }
        return pictureListResult;
    }

    protected final Object doInBackground(final Object[] array) {
        return this.fetchPictures();
    }

    protected final void onCancelled() {
        // Each retry raises the count. The else path resets it and replaces the spinner with the
        // try-again view.
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            Log.d("PictureViewActivity", "Trying Again");
            PictureViewActivity.runLoadMemeBacks(activity);
            PictureViewActivity.incrementRetryCount(activity);
            return;
        }
        // When there is no network the timeout toast is skipped, but the try-again view is still
        // shown.
        if (NetworkUtils.isOnline(PictureViewActivity.getAppContext(activity))) {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getResources().getString(R.string.timeout));
        }
        PictureViewActivity.resetRetryCount(activity, 0);
        PictureViewActivity.getTryAgainView(activity).setVisibility(View.VISIBLE);
        PictureViewActivity.getLoadingProgress(activity).setVisibility(View.GONE);
    }

    protected final void onPostExecute(final Object result) {
        final PictureListResult currentUser = (PictureListResult) result;
        PictureViewActivity.resetRetryCount(activity, 0);
        // The failure path cancels, so null reaches this point only when getPictures itself
        // returns null.
        if (currentUser == null) {
            PictureViewActivity.setPendingAction(activity, 0);
            activity.requireLogin();
            return;
        }
        // The flag is raised by a swipe past the user's own only picture, so this toast marks the
        // end of that refresh. It is cleared in every case.
        if (PictureViewActivity.isLocationPending(activity)) {
            activity.showToastNow("Refresh Complete");
        }
        PictureViewActivity.setLocationPending(activity, false);
        SessionManager.currentUser = currentUser;
        // The first profile is taken as the current user's; an empty profile list throws here.
        final UserProfile userInfo = SessionManager.getCurrentUser().profiles.get(0);
        PictureViewActivity.setUserId(activity, userInfo.userId);
        PictureViewActivity.setCurrentUserRole(activity, userInfo.userType);
        // Viewer type is 1 by default and 2 when the user type is 1. The swipe handler and the
        // post-new branch below both branch on it.
        PictureViewActivity.getAppState(activity).viewerType = 1;
        if (userInfo.userType == 1) {
            PictureViewActivity.getAppState(activity).viewerType = 2;
        }
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PictureViewActivity.getAppContext(activity));
        final boolean mimi = defaultSharedPreferences.getBoolean("mimi", false);
        final boolean chat = defaultSharedPreferences.getBoolean("chat", false);
        Log.d("PictureViewActivity", "userLogin " + PictureViewActivity.isLoggedIn(activity));
        // Re-register for push messages when notifications are wanted
        if (SessionManager.getCurrentUser().profiles.get(0).notifyMissing == 1 && !PictureViewActivity.isLoggedIn(activity) && (mimi || chat)) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PictureViewActivity.getAppContext(activity)).edit();
            editor.putString("gcm_id", "");
            editor.commit();
            SessionManager.registerGcm(PictureViewActivity.getAppContext(activity));
        }
        // Each value goes into its own private preferences file, under a key with the same name as
        // the file. The username goes into the default preferences, and user_login is set to
        // false.
        if (PictureViewActivity.isLoggedIn(activity)) {
            final SharedPreferences.Editor femaleEditor = activity.getSharedPreferences("femalePreference", Context.MODE_PRIVATE).edit();
            femaleEditor.putInt("femalePreference", SessionManager.getCurrentUser().profiles.get(0).showFemales);
            femaleEditor.commit();
            final SharedPreferences.Editor maleEditor = activity.getSharedPreferences("malePreference", Context.MODE_PRIVATE).edit();
            maleEditor.putInt("malePreference", SessionManager.getCurrentUser().profiles.get(0).showMales);
            maleEditor.commit();
            final SharedPreferences.Editor genderEditor = activity.getSharedPreferences("gender", Context.MODE_PRIVATE).edit();
            genderEditor.putInt("gender", SessionManager.getCurrentUser().profiles.get(0).gender);
            genderEditor.commit();
            final SharedPreferences.Editor userEditor = PreferenceManager.getDefaultSharedPreferences(PictureViewActivity.getAppContext(activity)).edit();
            userEditor.putString("username", SessionManager.getCurrentUser().profiles.get(0).username);
            userEditor.putBoolean("user_login", false);
            userEditor.commit();
        }
        // Removes the notification with id 1.
        GCMIntentService.cancelNotification(PictureViewActivity.getAppContext(activity), 1);
        PictureViewActivity.getAppState(activity).refreshPending = false;
        // Width is tested first, so a 320-pixel-wide screen gets 0.5 at any density. Otherwise
        // density decides: 1.5 gives 0.75, 2.0 gives 1.0, 3.0 gives 1.5, and 4.0 or more gives
        // 2.0.
        if (PictureViewActivity.getScreenWidth(activity) <= 320) {
            PictureViewActivity.setScale(activity, 0.5f);
        }
        else if (PictureViewActivity.getDensity(activity) < 2.0f) {
            PictureViewActivity.setScale(activity, 0.75f);
        }
        else if (PictureViewActivity.getDensity(activity) < 3.0f) {
            PictureViewActivity.setScale(activity, 1.0f);
        }
        else if (PictureViewActivity.getDensity(activity) < 4.0f) {
            PictureViewActivity.setScale(activity, 1.5f);
        }
        else {
            PictureViewActivity.setScale(activity, 2.0f);
        }
        // Position 0 is set before the gallery is shown, so display starts with the first picture
        // of the new list.
        PictureViewActivity.setPictures(activity, SessionManager.getCurrentUser().pictures);
        PictureViewActivity.setSelectedPosition(activity, 0);
        PictureViewActivity.runShowGallery(activity);
        PictureViewActivity.setFirstRun(activity, false);
        // With new posts wanted, viewer type 2 opens camera mode 0 and returns only when
        // unreadMimis is 1, which skips the welcome dialog. Viewer type 1 gets the welcome dialog
        // instead.
        if (SessionManager.getCurrentUser().profiles.get(0).postNew > 0) {
            if (PictureViewActivity.getAppState(activity).viewerType == 2 && PictureViewActivity.getAppState(activity).unreadMimis == 1) {
                activity.openCamera(0);
                return;
            }
            if (PictureViewActivity.getAppState(activity).viewerType == 1) {
                final AlertDialog.Builder welcomeDialog = new AlertDialog.Builder(PictureViewActivity.getAppContext(activity)).setTitle("Welcome").setMessage("Find someone interesting\nCopycam their selfie\nIf they like it, they'll Chat");
                welcomeDialog.setIcon(R.drawable.mimi_launcher_icon);
                // The OK button clears the application's welcomePending flag through this task's
                // activity.
                welcomeDialog.setPositiveButton("OK", new WelcomeDialogListener(this));
                welcomeDialog.show();
            }
        }
    }
}
