/*
 * Runs the sign-in screen. On each resume it fills the email from default shared preferences and
 * then picks one outcome: an offline notice, an error taken from the static lastSignInState, an
 * automatic login with stored credentials, or the empty form. All logins go through
 * SessionManager.startLogin with this activity as the LoginCallback. A manual sign-in first saves
 * the entered email and password under the "email" and "hash" preference keys. Login errors come
 * back through onLoginError, which retries up to maxRetries times before showing a timeout.
 * Results come back through onLoginResult, which either restores the form with an error or opens
 * PictureViewActivity as a fresh task. A connectivity receiver is registered in onResume and
 * unregistered in onStop, and receiverRegistered tracks which of the two states it is in.
 */
package com.zalvevex.android.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevex.android.R;

import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.NetworkChangeReceiver;
import unnamed.NetworkUtils;
import unnamed.SessionManager;
import unnamed.SignInTextWatcher;
import unnamed.StringUtils;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener, LoginCallback {
    /**
     * Read by onResume to choose its online branch. A value of 1 or 2 shows the invalid-login text
     * and toast, and 5 shows the registered_no_login notice. Any other value, including the
     * initial -1, falls through to auto login or the empty form. Nothing in this class writes it.
     */
    public static int lastSignInState = -1;
    /**
     * Checked and then cleared by onBackPressed; when it is set, the task is sent to the
     * background before the activity finishes.
     */
    public static boolean exitRequested;
    /**
     * One watcher instance, built with this activity, that onCreate attaches to both the email and
     * password fields.
     */
    private final TextWatcher textWatcher = new SignInTextWatcher(this);
    private EditText emailField;
    private EditText passwordField;
    private TextView signUpLink;
    private TextView forgotPasswordLink;
    private Button signInButton;
    private ProgressBar loadingProgress;
    private TextView invalidLoginText;
    private TextView noConnectionText;
    private LinearLayout signInContainer;
    /**
     * Number of consecutive login errors retried so far. It is reset to 0 when any login result
     * arrives and when the retries run out.
     */
    private int retryCount;
    /**
     * With 5, the first five errors each trigger a retry: retryCount goes 0, 1, 2, 3, 4, 5. On the
     * sixth error the check retryCount < maxRetries fails and the timeout notice shows.
     */
    private int maxRetries = 5;
    private BroadcastReceiver connectivityReceiver;
    /**
     * True while connectivityReceiver is registered with the system. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so every unregister in this
     * class is guarded by this flag.
     */
    private boolean receiverRegistered;

    // Accessors used by the watcher and receiver classes.
    public static void autoLogin(SignInActivity activity) {
        // Same automatic-login path as the stored-credentials branch of onResume. The third
        // argument true marks the login as automatic, whereas attemptLogin passes false. The form
        // stays hidden behind the spinner until a login callback shows it again.
        SessionManager.startLogin(activity, activity, true);
        Log.e("SignIn", "Doing auto login");
        activity.signInContainer.setVisibility(View.GONE);
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Only clears the flag and does not unregister the receiver itself; it always returns false.
     */
    public static boolean clearReceiverRegistered(SignInActivity activity) {
        activity.receiverRegistered = false;
        return false;
    }

    public static TextView getNoConnectionText(SignInActivity activity) {
        return activity.noConnectionText;
    }

    public static BroadcastReceiver getConnectivityReceiver(SignInActivity activity) {
        return activity.connectivityReceiver;
    }

    public static EditText getEmailField(SignInActivity activity) {
        return activity.emailField;
    }

    public static EditText getPasswordField(SignInActivity activity) {
        return activity.passwordField;
    }

    public static Button getSignInButton(SignInActivity activity) {
        return activity.signInButton;
    }

    @Override
    public void onBackPressed() {
        // The activity always finishes. When exitRequested was set, the whole task is moved to the
        // back first, and the flag is cleared either way.
        if (exitRequested) {
            moveTaskToBack(true);
        }

        exitRequested = false;

        finish();
    }

    private void showInvalidLoginToast() {
        Toast.makeText(this, getString(R.string.invalid_login), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three views given this listener in onCreate; any other
        // view is ignored.
        switch (v.getId()) {
            case R.id.signUpLink:
                Intent intentSignUp = new Intent(SignInActivity.this, SignUpActivity.class);
                startActivity(intentSignUp);
                break;
            case R.id.forgotPasswordLink:
                // The email typed so far, possibly empty, goes to ForgotPasswordActivity as a
                // string extra, which that activity must read under the same key.
                String email = emailField.getText().toString();
                Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                intent.putExtra("com.example.android.app.SignInActivity.EmailAddressIncoming", email);
                startActivity(intent);
                break;
            case R.id.signInButton:
                attemptLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before super.onCreate and setContentView, because the window
        // throws AndroidRuntimeException once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        signInButton = (Button) findViewById(R.id.signInButton);
        emailField = (EditText) findViewById(R.id.emailText);
        passwordField = (EditText) findViewById(R.id.passwordText);
        signUpLink = (TextView) findViewById(R.id.signUpLink);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotPasswordLink);
        signInContainer = (LinearLayout) findViewById(R.id.signInContainer);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        invalidLoginText = (TextView) findViewById(R.id.invalidLogin);
        noConnectionText = (TextView) findViewById(R.id.noDataConnection);

        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        signInButton.setOnClickListener(this);
        signUpLink.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);

        // Replaces the plain title with an inflated custom view whose MagicTextView shows the
        // sign_in string in a font loaded from the app's assets.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.custom_action_layout, null);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        MagicTextView magicTextView = (MagicTextView) v.findViewById(R.id.action_custom_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
        magicTextView.setText(R.string.sign_in);
        magicTextView.setTypeface(tf);

        // The spinner and both notice texts start hidden; onResume decides which of them to show.
        loadingProgress.setVisibility(View.GONE);
        invalidLoginText.setVisibility(View.GONE);
        noConnectionText.setVisibility(View.GONE);

        // The email variation selects an email keyboard. The password variation masks input, and
        // NO_SUGGESTIONS keeps typed text out of the suggestion strip.
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pause without a stop left the last receiver registered.
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
        }
        // A fresh receiver is built on every resume. The flag is set right after registering so
        // that onStop knows to unregister it.
        connectivityReceiver = new NetworkChangeReceiver(this);
        IntentFilter networkChangeIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, networkChangeIntentFilter);
        receiverRegistered = true;

        // Stored email and credential from earlier sign-ins; both default to an empty string when
        // never saved.
        final String email = PreferenceManager.getDefaultSharedPreferences(this).getString("email", "");

        final String hash = PreferenceManager.getDefaultSharedPreferences(this).getString("hash", "");

        // Prefills only when the field is empty, so text the user already typed is not overwritten
        // on resume.
        if (emailField.getEditableText().toString().isEmpty()) {
            emailField.setText(email);
        }
        // Branch order matters. Being offline wins over any lastSignInState, a recorded state wins
        // over stored credentials, and only when neither applies does the screen auto-login or
        // show the empty form.
        if (!NetworkUtils.isOnline(SignInActivity.this)) {
            Toast.makeText(SignInActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            noConnectionText.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(hash)) {
                // With stored credentials and an active session, the whole form is hidden and only
                // the offline-login message remains. With credentials but no session, the plain
                // offline message shows above the form.
                if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(hash) && SessionManager.isLoggedIn(this)) {
                    Log.e("SignIn", "hashHide");
                    noConnectionText.setText(getString(R.string.no_connection_login));
                    passwordField.setVisibility(View.GONE);
                    emailField.setVisibility(View.GONE);
                    signInButton.setVisibility(View.GONE);
                    signUpLink.setVisibility(View.GONE);
                    forgotPasswordLink.setVisibility(View.GONE);
                } else {
                    noConnectionText.setText(getString(R.string.no_connection));
                }
            } else {
                noConnectionText.setText(getString(R.string.no_connection));
            }
        } else if (lastSignInState == 1 || lastSignInState == 2) {
            invalidLoginText.setText(getString(R.string.invalid_login));
            invalidLoginText.setVisibility(View.VISIBLE);
            showInvalidLoginToast();
        } else if (lastSignInState == 5) {
            noConnectionText.setVisibility(View.VISIBLE);
            noConnectionText.setText(getString(R.string.registered_no_login));
        } else if (StringUtils.isNotEmpty(email) && StringUtils.isNotEmpty(hash)) {
            // Auto login with the stored credentials; the form is hidden until a login callback
            // shows it again.
            SessionManager.startLogin(SignInActivity.this, SignInActivity.this, true);
            Log.e("SignIn", "Doing auto login onResume");
            signInContainer.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            // Empty-form state: everything is made visible, and the button ends disabled because
            // the final setEnabled(false) overrides the earlier true.
            loadingProgress.setVisibility(View.GONE);
            signInContainer.setVisibility(View.VISIBLE);
            signInButton.setEnabled(true);
            passwordField.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            signUpLink.setVisibility(View.VISIBLE);
            forgotPasswordLink.setVisibility(View.VISIBLE);
            signInButton.setEnabled(false);
        }
    }

    private void attemptLogin() {
        // Saving happens before the connectivity check, so the entered values are stored even when
        // the login cannot start offline.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("email", emailField.getText().toString());
        // A retry of the automatic login comes here with the password field empty; the stored
        // credential stays then.
        if (StringUtils.isNotEmpty(passwordField.getText())) {
            edit.putString("hash", passwordField.getText().toString());
        }
        // commit writes synchronously, so both values are on disk before the login starts.
        edit.commit();
        // Offline, only the notice is shown and the form stays as it is. No login starts, so no
        // callback follows.
        if (!NetworkUtils.isOnline(SignInActivity.this)) {
            Toast.makeText(SignInActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            noConnectionText.setVisibility(View.VISIBLE);
            noConnectionText.setText(getString(R.string.no_connection));
        } else {
            // The button is disabled and the form swapped for the spinner before the call, so the
            // user cannot tap sign-in again while this login runs.
            signInButton.setEnabled(false);
            signInContainer.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            // false marks a login the user asked for, unlike the automatic logins that pass true.
            SessionManager.startLogin(SignInActivity.this, SignInActivity.this, false);
        }
    }

    @Override
    public final void onLoginError() {
        Log.e("SignIn", "onLoginListenerError ");
        // Retries reuse attemptLogin, so each retry re-saves whatever the fields hold. When
        // offline, a retry stops at the no-connection notice instead of leading to another
        // callback.
        if (retryCount < maxRetries) {
            attemptLogin();
            retryCount++;
        } else {
            // Out of retries: the counter is reset so the next manual attempt gets a full set of
            // retries, and the form comes back with the timeout message.
            retryCount = 0;
            noConnectionText.setText(getString(R.string.timeout));
            noConnectionText.setVisibility(View.VISIBLE);
            invalidLoginText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            signInContainer.setVisibility(View.VISIBLE);
            signInButton.setEnabled(true);
            passwordField.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            signUpLink.setVisibility(View.VISIBLE);
            forgotPasswordLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoginResult(LoginResult result) {
        // Any result ends the retry sequence, whether it succeeded or not.
        retryCount = 0;
        // A null result is handled the same way as an unsuccessful one.
        if (result == null || !result.success) {
            loadingProgress.setVisibility(View.GONE);
            signInContainer.setVisibility(View.VISIBLE);
            signInButton.setEnabled(true);
            passwordField.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            signUpLink.setVisibility(View.VISIBLE);
            forgotPasswordLink.setVisibility(View.VISIBLE);
            showInvalidLoginToast();
            invalidLoginText.setText(getString(R.string.invalid_login));
            invalidLoginText.setVisibility(View.VISIBLE);
            // The no-connection notice reflects connectivity at the moment of the failure and is
            // shown alongside the invalid-login text.
            if (NetworkUtils.isOnline(SignInActivity.this)) {
                noConnectionText.setVisibility(View.GONE);
            } else {
                noConnectionText.setVisibility(View.VISIBLE);
                noConnectionText.setText(getString(R.string.no_connection));
            }
        } else {
            // Session flags on the application object are set before the next screen starts.
            GlobalState state = ((GlobalState) getApplication());
            state.unreadMimis = 1;
            state.sessionActive = true;
            state.locationReady = false;

            Intent intent = new Intent(SignInActivity.this, PictureViewActivity.class);

            // CLEAR_TASK together with NEW_TASK empties the current task before
            // PictureViewActivity starts, so pressing back there does not return to this sign-in
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume. Clearing the flag keeps the next onResume from
        // unregistering a receiver that is no longer registered.
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }
}
