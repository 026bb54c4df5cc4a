package unnamed;

import android.app.AlertDialog;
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
    final PictureViewActivity activity;

    private RefreshTask(final PictureViewActivity activity) {
        this.activity = activity;
    }

    public RefreshTask(final PictureViewActivity activity, byte b) {
        this(activity);
    }

    private PictureListResult fetchSession() {
        ApiClient2 apiClient = new ApiClient2(SessionManager.getSessionId(PictureViewActivity.getAppContext(activity)));
        Log.d("PictureViewActivity", (new StringBuilder()).append("viewerType: ").append(PictureViewActivity.getAppState(activity).unreadChats).toString());
        PictureListResult pictureListResult;
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), versionCode).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        try {
            pictureListResult = apiClient.getPictures(versionCode, PictureViewActivity.isLoggedIn(activity), PictureViewActivity.getAppState(activity).latitude, PictureViewActivity.getAppState(activity).longitude);
        }
        catch (Exception ex2) {
            cancel(true);
            return null;
        }
        return pictureListResult;
    }

    protected final Object doInBackground(final Object[] array) {
        return this.fetchSession();
    }

    protected final void onCancelled() {
        if (PictureViewActivity.getRetryCount(activity) < PictureViewActivity.getMaxRetries(activity)) {
            Log.d("PictureViewActivity", "Trying Again");
            PictureViewActivity.runLoadMemeBacks(activity);
            PictureViewActivity.incrementRetryCount(activity);
            return;
        }
        if (NetworkUtils.isOnline(PictureViewActivity.getAppContext(activity))) {
            activity.showShortToast(PictureViewActivity.getAppContext(activity).getResources().getString(R.string.timeout));
        }
        PictureViewActivity.resetRetryCount(activity, 0);
        PictureViewActivity.getTryAgainView(activity).setVisibility(View.VISIBLE);
        PictureViewActivity.getLoadingProgress(activity).setVisibility(View.GONE);
    }

    protected final void onPostExecute(final Object o) {
        final PictureListResult currentUser = (PictureListResult)o;
        PictureViewActivity.resetRetryCount(activity, 0);
        if (currentUser == null) {
            PictureViewActivity.setPendingAction(activity, 0);
            activity.requireLogin();
            return;
        }
        if (PictureViewActivity.isLocationPending(activity)) {
            activity.showToastNow("Refresh Complete");
        }
        PictureViewActivity.setLocationPending(activity, false);
        SessionManager.currentUser = currentUser;
        final NotificationState userInfo = SessionManager.getCurrentUser().profiles.get(0);
        PictureViewActivity.setUserId(activity, userInfo.userId);
        PictureViewActivity.setCurrentUserRole(activity, userInfo.userType);
        PictureViewActivity.getAppState(activity).unreadChats = 1;
        if (userInfo.userType == 1) {
            PictureViewActivity.getAppState(activity).unreadChats = 2;
        }
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PictureViewActivity.getAppContext(activity));
        final boolean boolean1 = defaultSharedPreferences.getBoolean("mimi", false);
        final boolean boolean2 = defaultSharedPreferences.getBoolean("chat", false);
        Log.d("PictureViewActivity", (new StringBuilder()).append("userLogin ").append(PictureViewActivity.isLoggedIn(activity)).toString());
        // Re-register for push messages when notifications are wanted
        if (SessionManager.getCurrentUser().profiles.get(0).notifyMissing == 1 && !PictureViewActivity.isLoggedIn(activity) && (boolean1 || boolean2)) {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(PictureViewActivity.getAppContext(activity)).edit();
            edit.putString("gcm_id", "");
            edit.commit();
            SessionManager.registerGcm(PictureViewActivity.getAppContext(activity));
        }
        if (PictureViewActivity.isLoggedIn(activity)) {
            final SharedPreferences.Editor edit2 = activity.getSharedPreferences("femalePreference", 0).edit();
            edit2.putInt("femalePreference", SessionManager.getCurrentUser().profiles.get(0).showFemales);
            edit2.commit();
            final SharedPreferences.Editor edit3 = activity.getSharedPreferences("malePreference", 0).edit();
            edit3.putInt("malePreference", SessionManager.getCurrentUser().profiles.get(0).showMales);
            edit3.commit();
            final SharedPreferences.Editor edit4 = activity.getSharedPreferences("gender", 0).edit();
            edit4.putInt("gender", SessionManager.getCurrentUser().profiles.get(0).gender);
            edit4.commit();
            final SharedPreferences.Editor edit5 = PreferenceManager.getDefaultSharedPreferences(PictureViewActivity.getAppContext(activity)).edit();
            edit5.putString("username", SessionManager.getCurrentUser().profiles.get(0).username);
            edit5.putBoolean("user_login", false);
            edit5.commit();
        }
        GCMIntentService.cancelNotification(PictureViewActivity.getAppContext(activity), 1);
        PictureViewActivity.getAppState(activity).refreshPending = false;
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
        PictureViewActivity.setPictures(activity, SessionManager.getCurrentUser().pictures);
        PictureViewActivity.setSelectedPosition(activity, 0);
        PictureViewActivity.runShowGallery(activity);
        PictureViewActivity.setFirstRun(activity, false);
        if (SessionManager.getCurrentUser().profiles.get(0).postNew > 0) {
            if (PictureViewActivity.getAppState(activity).unreadChats == 2 && PictureViewActivity.getAppState(activity).unreadMimis == 1) {
                activity.openCamera(0);
                return;
            }
            if (PictureViewActivity.getAppState(activity).unreadChats == 1) {
                final AlertDialog.Builder setMessage = new AlertDialog.Builder(PictureViewActivity.getAppContext(activity)).setTitle("Welcome").setMessage("Find someone interesting\nCopycam their selfie\nIf they like it, they'll Chat");
                setMessage.setIcon(R.drawable.mimi_launcher_icon);
                setMessage.setPositiveButton("OK", new WelcomeDialogListener(this));
                setMessage.show();
            }
        }
    }
}
