/*
 * Lets a user ask for a password reset by email. onCreate prefills the email field from the
 * sign-in screen's extra when that address is longer than five characters. onResume disables the
 * submit button while the field holds five or fewer. A ForgotPasswordWatcher built with this
 * activity watches the field. Pressing the button while online disables it and starts a
 * PasswordResetTask, while pressing it offline only shows a no-connection toast.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Toast;

import com.zalvevex.android.R;

import unnamed.ForgotPasswordWatcher;
import unnamed.NetworkUtils;
import unnamed.PasswordResetTask;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Button submitButton;
    public EditText emailField;
    public Context activityContext;
    private boolean homeAsUpEnabled = true;
    /**
     * Retry counters that this class changes only through its static accessors; maxRetries is 5
     * and retryCount starts at 0.
     */
    private int retryCount;
    private int maxRetries = 5;
    /**
     * Last toast from showToast, kept so the next call can cancel it first.
     */
    private Toast toast;
    /**
     * Built with the instance, before onCreate, then attached to emailField in onCreate.
     */
    private final TextWatcher emailWatcher = new ForgotPasswordWatcher(this);

    private void startPasswordReset() {
        // From Honeycomb on, the thread pool is named because execute() would run tasks one at a
        // time; older builds lack executeOnExecutor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PasswordResetTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PasswordResetTask(this).execute();
        }
    }

    // Replaces any toast still showing with the new message
    public final void showToast(String message) {
        if (this.toast != null) {
            this.toast.cancel();
        }

        this.toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        this.toast.show();
    }

    @Override
    public void onClick(View view) {
        // The submit button carries the signUpButton id in this layout.
        if (view.getId() == R.id.signUpButton) {
            if (NetworkUtils.isOnline(this)) {
                // Disabled before the task starts so further taps cannot start a second reset
                // while one is running.
                this.submitButton.setEnabled(false);
                startPasswordReset();
            } else {
                showToast(getString(R.string.no_connection));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);
        this.activityContext = this;

        this.submitButton = (Button) findViewById(R.id.signUpButton);
        this.emailField = (EditText) findViewById(R.id.emailText);
        this.submitButton.setOnClickListener(this);
        this.emailField.addTextChangedListener(this.emailWatcher);
        this.emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(this.homeAsUpEnabled);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customActionBarView = inflater.inflate(R.layout.custom_action_layout, null);
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        MagicTextView titleView = (MagicTextView) customActionBarView.findViewById(R.id.action_custom_title);
        Typeface tfmagicString = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
        titleView.setText("Forgot Password");
        titleView.setTypeface(tfmagicString);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with this key: a missing bundle throws at getString, and a
        // missing key returns null, which throws at length().
        String emailAddressForgot = extras.getString("com.example.android.app.SignInActivity.EmailAddressIncoming");
        Log.d("ForgotPasswordActivity", "emailAddressForgot " + emailAddressForgot);

        if (emailAddressForgot.length() > 5) {
            this.emailField.setText(emailAddressForgot);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Five or fewer characters, including an empty field, keep the button off on every resume.
        if (this.emailField.length() <= 5) {
            this.submitButton.setEnabled(false);
        }
    }

    // Accessors used by the text watcher and the reset task

    public static int resetRetryCount(ForgotPasswordActivity activity) {
        activity.retryCount = 0;
        return 0;
    }

    public static EditText getEmailField(ForgotPasswordActivity activity) {
        return activity.emailField;
    }

    public static void showToastMessage(ForgotPasswordActivity activity, String message) {
        // Unlike showToast, this shows a long toast and leaves any earlier one in place.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static Button getSubmitButton(ForgotPasswordActivity activity) {
        return activity.submitButton;
    }

    public static int getRetryCount(ForgotPasswordActivity activity) {
        return activity.retryCount;
    }

    public static int getMaxRetries(ForgotPasswordActivity activity) {
        return activity.maxRetries;
    }

    public static int incrementRetryCount(ForgotPasswordActivity activity) {
        // Returns the count before it is raised by one.
        return activity.retryCount++;
    }

    public static void triggerPasswordReset(ForgotPasswordActivity activity) {
        activity.startPasswordReset();
    }

    public static Context getActivityContext(ForgotPasswordActivity activity) {
        return activity.activityContext;
    }
}
