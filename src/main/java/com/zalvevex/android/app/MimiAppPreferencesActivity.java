/*
 * Settings screen that shows a preference fragment under an AppCompat action bar with a custom
 * title and registers a listener on the default shared preferences. Leaving it through back or
 * home starts push registration when no "gcm_id" is stored, or, when the changed flag is 1, sends
 * parameters with an UpdateParametersTask. Login callbacks retry a login from stored credentials
 * up to a limit. A successful login sends parameters; a rejected one opens the sign-in screen.
 * Static accessors let the listener and task classes read and change the activity's retry count,
 * registration id, context, prefs and changed flag.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zalvevex.android.R;

import unnamed.NetworkUtils;
import unnamed.LoginCallback;
import unnamed.SessionManager;
import unnamed.PreferenceChangeListener;
import unnamed.UpdateParametersTask;
import unnamed.SettingsFragment;
import unnamed.LoginResult;

@SuppressWarnings("deprecation")
public class MimiAppPreferencesActivity extends PreferenceActivity implements
        LoginCallback {

    /**
     * Counts consecutive login errors; any login result resets it, and so does reaching the retry
     * limit.
     */
    private int failCount;
    /**
     * Holds the last shown toast so showToast can cancel it before showing the next, so repeated
     * messages replace each other instead of queueing.
     */
    private Toast toast;

    private String registrationId = null;
    private Context context;
    private AppCompatDelegate appCompatDelegate;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private boolean displayHomeAsUp = true;
    /**
     * Works as a flag: registerGcm sends parameters only when it equals 1, and it is set through
     * setPreferenceChanged.
     */
    private int preferenceChanged = 0;
    private int maxRetries = 10;

    @Override
    public final void onLoginError() {
        // With maxRetries 10, errors arriving at failCount 0 through 9 each call sendToLogin and
        // raise the count. The eleventh error finds 10, shows the timeout toast and resets to 0,
        // so a later error starts a new cycle. The count rises even when sendToLogin starts no
        // login.
        if(failCount < maxRetries) {
            sendToLogin();
            failCount++;
        } else {
            showToast(context.getResources().getString(R.string.timeout));
            failCount =0;
        }
    }
    public final void showToast(String message){
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public final void onLoginResult(final LoginResult result) {
        Log.e("MimiPreferencesActivity", "loginresponse " + result.success);
        // Any answer from the login ends the error streak, whether it succeeded or not.
        failCount =0;
        if (result.success) {
            // From Honeycomb on, plain execute runs tasks one after another, so the thread pool
            // executor is chosen there; older versions only offer execute.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                new UpdateParametersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, registrationId);
            }
            else {
                new UpdateParametersTask(this).execute(registrationId);
            }
        }else {
            Intent loginScreen = new Intent(getBaseContext(), SignInActivity.class);
            // Static sign-in fields are set before launching so the sign-in screen starts in the
            // state these values select.
            SignInActivity.exitRequested = false;
            SignInActivity.lastSignInState = 1;
            startActivity(loginScreen);
        }
    }

    public final void sendToLogin(){
        Log.d("MimiPreferencesActivity", "Send to Login");

        String email = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("email","");
        String pswd = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("hash","");
        // A login is started only when both the stored email and the stored hash are non-empty;
        // otherwise nothing is sent.
        if (!email.isEmpty() && !pswd.isEmpty()) {
            SessionManager.startLogin(this, this, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Registration or the parameter update is started after super.onBackPressed, using the
        // context saved in onCreate.
        if(NetworkUtils.isOnline(this)) {
            registerGcm();
        }else {
            Toast.makeText(context, context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, and the AppCompat view
        // factory must be installed before super.onCreate, so these three steps keep this order.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        getAppCompatDelegate().installViewFactory();
        getAppCompatDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Kept for callbacks, toasts and the static getContext accessor.
        context = this;

        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

        ActionBar actionBar = getAppCompatDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.custom_action_layout, null);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom title view must be a MagicTextView, because the cast fails otherwise.
        MagicTextView titleTextView = (MagicTextView) view.findViewById(R.id.action_custom_title);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
        titleTextView.setText(R.string.settings);
        titleTextView.setTypeface(font);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsListener = new PreferenceChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        // With readAgain false, defaults from the XML are written only if they have not been
        // applied before, so values the user already set stay as they are.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if(NetworkUtils.isOnline(this)) {
                    registerGcm();
                }else {
                Toast.makeText(context, context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                // CLEAR_TOP returns to an existing picture viewer on the back stack and removes
                // the activities above it.
                Intent picViewerActivity = new Intent(this,
                        PictureViewActivity.class);
                picViewerActivity
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(picViewerActivity);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    /**
     * Creates the delegate lazily on first use with no callback, so every call in onCreate gets
     * the same instance.
     */
    private AppCompatDelegate getAppCompatDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    private void registerGcm() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registration = prefs.getString("gcm_id", "");
        // An empty stored id means registration has not happened, so registration is started and
        // no parameters are sent this time. With a stored id, parameters go out only when the
        // changed flag is 1.
        if (registration.equals("")) {
            Log.i("MimiPreferencesActivity", "started registration ");
            SessionManager.registerGcm(context);
        } else {
            Log.i("MimiPreferencesActivity", "registration id =====  " + registration);
            Log.i("MimiPreferencesActivity", "preferencesChange  " + preferenceChanged);
            if (preferenceChanged == 1) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new UpdateParametersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, registration);
                } else {
                    new UpdateParametersTask(this).execute(registration);
                }
            }
        }
    }

    // Accessors used by the listener and task classes.

    public static int getFailCount(MimiAppPreferencesActivity activity) {
        return activity.failCount;
    }

    public static int getMaxRetries(MimiAppPreferencesActivity activity) {
        return activity.maxRetries;
    }

    public static int incrementFailCount(MimiAppPreferencesActivity activity) {
        // Uses post-increment, so it returns the count from before the increase. For example, 3
        // returns 3 and leaves 4.
        return activity.failCount++;
    }

    public static int resetFailCount(MimiAppPreferencesActivity activity) {
        activity.failCount = 0;
        return 0;
    }

    public static String getRegistrationId(MimiAppPreferencesActivity activity) {
        return activity.registrationId;
    }

    public static Context getContext(MimiAppPreferencesActivity activity) {
        return activity.context;
    }

    public static SharedPreferences getPrefs(MimiAppPreferencesActivity activity) {
        return activity.prefs;
    }

    public static int setPreferenceChanged(MimiAppPreferencesActivity activity, int value) {
        activity.preferenceChanged = value;
        return value;
    }
}
