/*
 * Runs the registration screen. onCreate wires four text fields to one shared watcher and to
 * per-field focus listeners, wires three switches to check listeners, and builds a terms text with
 * two clickable spans. It then hides the error texts, the confirm-password row and the spinner.
 * Those helper classes reach the private views and form state through the static accessors, which
 * also let them record email validity, duplicate-email status, gender, preferences and cached
 * password strings. Tapping sign-up while online hides the form behind a spinner and launches
 * SignUpTask on a background executor. runSignUp starts the task again, and the attempt counters
 * with maxAttempts are exposed through accessors. The static pendingEmail carries an address in
 * from elsewhere and is cleared on every pause.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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

import unnamed.EmailFocusListener;
import unnamed.ConfirmPasswordFocusListener;
import unnamed.SignUpMenSelectListener;
import unnamed.NameFocusListener;
import unnamed.NetworkUtils;
import unnamed.PasswordFocusListener;
import unnamed.PrivacyClickableSpan;
import unnamed.SessionManager;
import unnamed.SignUpFemaleCheckListener;
import unnamed.SignUpWomenSelectListener;
import unnamed.SignUpTask;
import unnamed.SignUpTextWatcher;
import unnamed.TermsClickableSpan;
import unnamed.StringUtils;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One watcher instance, built with this activity, that onCreate attaches to all four text
     * fields.
     */
    private final TextWatcher textWatcher = new SignUpTextWatcher(this);
    /**
     * Holds this activity once onCreate has run and is handed out by getContext; it is null before
     * that.
     */
    private Context context;
    private Button signUpButton;
    private EditText emailField;
    private EditText usernameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private TextView confirmPasswordLabel;
    private TextView confirmEmailText;
    private TextView emailNotValidText;
    private TextView genderResultText;
    private TextView prefResultText;
    private TextView passwordShortText;
    private TextView passwordLongText;
    private TextView usernameShortText;
    private TextView usernameLongText;
    private TextView passwordNoMatchText;
    private ProgressBar progressBar;
    private LinearLayout signUpContainer;
    private SwitchCompat femalePrefSwitch;
    private SwitchCompat malePrefSwitch;
    private SwitchCompat genderSwitch;
    /**
     * Cached password strings written through setPassword and setConfirmPassword. isFormValid
     * compares these, not the current field text.
     */
    private String confirmPassword;
    private String password;

    /**
     * Static so it can be set before this screen is created. onCreate prefills the email field
     * from it, and onPause clears it.
     */
    public static String pendingEmail;

    /**
     * These flags are written and read through the static accessors. emailValid is also reset to
     * false by onResume.
     */
    private boolean termsAgreed;
    private boolean emailLookupStarted;

    private boolean emailTaken = false;

    /**
     * Set true when a sign-up starts in onClick and cleared only through clearSigningUp.
     */
    private boolean signingUp;

    /**
     * All three start at 1 and change only through their matching static setters.
     */
    private int malePreference = 1;
    private int femalePreference = 1;
    private int gender = 1;

    /**
     * Advanced by incrementAttempts and cleared by resetAttempts; maxAttempts is only read,
     * through getMaxAttempts.
     */
    private int attempts;
    private int maxAttempts = 5;
    private boolean confirmed = false;
    private boolean emailValid;
    private boolean emailFocused = false;

    // Accessors used by the listener, span and task classes.
    public static TextView getPrefResultView(SignUpActivity activity) {
        return activity.prefResultText;
    }

    public static int getFemalePreference(SignUpActivity activity) {
        return activity.femalePreference;
    }

    public static int getAttempts(SignUpActivity activity) {
        return activity.attempts;
    }

    public static int getMaxAttempts(SignUpActivity activity) {
        return activity.maxAttempts;
    }

    /**
     * Post-increment: it returns the count before the increase. With attempts at 0 it returns 0
     * and leaves attempts at 1.
     */
    public static int incrementAttempts(SignUpActivity activity) {
        return activity.attempts++;
    }

    public static int getMalePreference(SignUpActivity activity) {
        return activity.malePreference;
    }

    /**
     * Starts another SignUpTask with the same executor choice as onClick, without touching
     * signingUp or the views.
     */
    public static void runSignUp(SignUpActivity activity) {
        activity.startSignUpTask();
    }

    public static Context getContext(SignUpActivity activity) {
        return activity.context;
    }

    public static LinearLayout getContainer(SignUpActivity activity) {
        return activity.signUpContainer;
    }

    public static ProgressBar getProgressBar(SignUpActivity activity) {
        return activity.progressBar;
    }

    public static void showConfirmEmailToast(SignUpActivity activity) {
        Toast.makeText(activity, activity.getString(R.string.confirm_email), Toast.LENGTH_LONG).show();
    }

    public static void showTryAgainToast(SignUpActivity activity) {
        Toast.makeText(activity, activity.getString(R.string.try_again), Toast.LENGTH_LONG).show();
    }

    public static void startLoginIntent(SignUpActivity activity) {
        // Starts whatever intent SessionManager.createPictureViewIntent builds; any flags on that
        // intent come from that method.
        activity.startActivity(SessionManager.createPictureViewIntent(activity));
    }

    public static void showInvalidAccountToast(SignUpActivity activity) {
        Toast.makeText(activity, activity.getString(R.string.invalid_account), Toast.LENGTH_LONG).show();
    }

    /**
     * Like the other setters here, it returns the value it stores, so a caller can assign and use
     * the value in one expression.
     */
    public static int setMalePreference(SignUpActivity activity, int status) {
        activity.malePreference = status;
        return status;
    }

    public static EditText getEmailField(SignUpActivity activity) {
        return activity.emailField;
    }

    public static String setPassword(SignUpActivity activity, String value) {
        activity.password = value;
        return value;
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean setTermsAgreed(SignUpActivity activity, boolean value) {
        activity.termsAgreed = value;
        return value;
    }

    public static int setFemalePreference(SignUpActivity activity, int status) {
        activity.femalePreference = status;
        return status;
    }

    public static TextView getEmailNotValidView(SignUpActivity activity) {
        return activity.emailNotValidText;
    }

    public static String setConfirmPassword(SignUpActivity activity, String value) {
        activity.confirmPassword = value;
        return value;
    }

    public static boolean setEmailFocused(SignUpActivity activity, boolean value) {
        activity.emailFocused = value;
        return value;
    }

    public static int setGender(SignUpActivity activity, int status) {
        activity.gender = status;
        return status;
    }

    public static TextView getConfirmEmailText(SignUpActivity activity) {
        return activity.confirmEmailText;
    }

    /**
     * Lets the helper classes show a short toast through the private showToast.
     */
    public static void showToastFor(SignUpActivity activity, String message) {
        activity.showToast(message);
    }

    public static boolean setEmailLookupStarted(SignUpActivity activity, boolean value) {
        activity.emailLookupStarted = value;
        return value;
    }

    public static int resetAttempts(SignUpActivity activity) {
        activity.attempts = 0;
        return 0;
    }

    public static boolean isEmailLookupStarted(SignUpActivity activity) {
        return activity.emailLookupStarted;
    }

    public static boolean setEmailValid(SignUpActivity activity, boolean value) {
        activity.emailValid = value;
        return value;
    }

    public static boolean isSigningUp(SignUpActivity activity) {
        return activity.signingUp;
    }

    public static boolean setEmailTaken(SignUpActivity activity, boolean value) {
        activity.emailTaken = value;
        return value;
    }

    public static boolean isEmailFocused(SignUpActivity activity) {
        return activity.emailFocused;
    }

    public static boolean clearSigningUp(SignUpActivity activity) {
        activity.signingUp = false;
        return false;
    }

    public static EditText getUsernameField(SignUpActivity activity) {
        return activity.usernameField;
    }

    public static TextView getUsernameShortView(SignUpActivity activity) {
        return activity.usernameShortText;
    }

    public static TextView getUsernameLongView(SignUpActivity activity) {
        return activity.usernameLongText;
    }

    public static EditText getPasswordField(SignUpActivity activity) {
        return activity.passwordField;
    }

    public static TextView getPasswordShortView(SignUpActivity activity) {
        return activity.passwordShortText;
    }

    public static TextView getPasswordLongView(SignUpActivity activity) {
        return activity.passwordLongText;
    }

    public static EditText getConfirmPasswordField(SignUpActivity activity) {
        return activity.confirmPasswordField;
    }

    public static TextView getConfirmPasswordLabel(SignUpActivity activity) {
        return activity.confirmPasswordLabel;
    }

    public static TextView getPasswordNoMatchView(SignUpActivity activity) {
        return activity.passwordNoMatchText;
    }

    /**
     * WebViewActivity receives its page through the static url and title fields, so both are set
     * before the intent starts. CLEAR_TOP clears any activities above an existing WebViewActivity
     * in the task.
     */
    public static void openServiceTerms(SignUpActivity activity) {
        WebViewActivity.url = "http://www.app-site.example/info/servicetermspop.php";
        WebViewActivity.title = "Terms of Service";
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static boolean isEmailValid(SignUpActivity activity) {
        return activity.emailValid;
    }

    /**
     * Same static-field handoff as openServiceTerms, but with the privacy page and title. The two
     * methods overwrite each other's values.
     */
    public static void openPrivacy(SignUpActivity activity) {
        WebViewActivity.url = "http://www.app-site.example/info/privacypop.php";
        WebViewActivity.title = "Privacy Policy";
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static String getConfirmPassword(SignUpActivity activity) {
        return activity.confirmPassword;
    }

    public static String getPassword(SignUpActivity activity) {
        return activity.password;
    }

    public static boolean isTermsAgreed(SignUpActivity activity) {
        return activity.termsAgreed;
    }

    public static boolean isEmailTaken(SignUpActivity activity) {
        return activity.emailTaken;
    }

    /**
     * Always returns false, whatever the gender and preference fields hold.
     */
    public static boolean isFemaleOnly(SignUpActivity activity) {
        return false;
    }

    public static Button getSignUpButton(SignUpActivity activity) {
        return activity.signUpButton;
    }

    public static TextView getGenderResultView(SignUpActivity activity) {
        return activity.genderResultText;
    }

    public static int getGender(SignUpActivity activity) {
        return activity.gender;
    }

    /**
     * Every check must hold. The email must be non-blank and longer than 5 characters, the
     * password 6 to 20 characters, and the username 3 to 20 characters. The cached password must
     * also equal the cached confirmation. For example, a 5-character password fails the > 5 test,
     * and a 21-character username fails the < 21 test.
     */
    public final boolean isFormValid() {
        return StringUtils.isNotBlank(emailField.getText()) && passwordField.getText().length() > 5
                && passwordField.getText().length() < 21 && password.equals(confirmPassword) &&
                emailField.getText().length() > 5 && usernameField.getText().length() > 2
                && usernameField.getText().length() < 21;
    }

    @Override
    public void onClick(View v) {
        // Only the sign-up button is registered with this listener. When offline, only a toast
        // appears; the form stays visible and signingUp stays false.
        if (v.getId() == R.id.signUpButton) {
            if (NetworkUtils.isOnline(SignUpActivity.this)) {
                // signingUp is raised and the form replaced by the spinner before the background
                // task starts.
                signingUp = true;
                signUpButton.setEnabled(false);
                signUpContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                startSignUpTask();
            } else {
                Toast.makeText(SignUpActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because the window rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);

        context = this;

        signUpButton = (Button) findViewById(R.id.signUpButton);
        emailField = (EditText) findViewById(R.id.emailText);
        usernameField = (EditText) findViewById(R.id.usernameText);
        passwordField = (EditText) findViewById(R.id.passwordText);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordText);
        confirmPasswordLabel = (TextView) findViewById(R.id.confirmPasswordLabel);
        confirmEmailText = (TextView) findViewById(R.id.confirmEmailText);
        emailNotValidText = (TextView) findViewById(R.id.emailNotValid);
        usernameShortText = (TextView) findViewById(R.id.usernameShort);
        usernameLongText = (TextView) findViewById(R.id.usernameLong);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
        signUpContainer = (LinearLayout) findViewById(R.id.signUpContainer);
        genderResultText = (TextView) findViewById(R.id.genderResult);
        prefResultText = (TextView) findViewById(R.id.prefResult);
        femalePrefSwitch = (SwitchCompat) findViewById(R.id.femalePref);
        malePrefSwitch = (SwitchCompat) findViewById(R.id.malePref);
        genderSwitch = (SwitchCompat) findViewById(R.id.genderSwitch);
        passwordShortText = (TextView) findViewById(R.id.passwordShort);
        passwordLongText = (TextView) findViewById(R.id.passwordLong);
        passwordNoMatchText = (TextView) findViewById(R.id.passwordNoMatch);

        signUpButton.setOnClickListener(this);
        usernameField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        confirmPasswordField.addTextChangedListener(textWatcher);

        // Each switch gets its own listener, built with this activity.
        genderSwitch.setOnCheckedChangeListener(new SignUpFemaleCheckListener(this));
        femalePrefSwitch.setOnCheckedChangeListener(new SignUpWomenSelectListener(this));
        malePrefSwitch.setOnCheckedChangeListener(new SignUpMenSelectListener(this));

        passwordShortText.setVisibility(View.GONE);
        passwordLongText.setVisibility(View.GONE);
        usernameShortText.setVisibility(View.GONE);
        usernameLongText.setVisibility(View.GONE);
        passwordNoMatchText.setVisibility(View.GONE);

        // The confirm-password field and its label start hidden, along with every error text.
        confirmPasswordField.setVisibility(View.GONE);
        confirmPasswordLabel.setVisibility(View.GONE);
        confirmEmailText.setVisibility(View.GONE);
        emailNotValidText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // A non-empty pendingEmail shows the forgot_password_notsent message and prefills the
        // address; null or empty skips both.
        if (pendingEmail != null && !pendingEmail.isEmpty()) {
            showToast(getString(R.string.forgot_password_notsent));
            // The watcher is already attached, so this prefill runs through it like typed text.
            emailField.setText(pendingEmail);
        }

        emailField.setOnFocusChangeListener(new EmailFocusListener(this));
        usernameField.setOnFocusChangeListener(new NameFocusListener(this));
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        confirmPasswordField.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));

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
        magicTextView.setText(R.string.sign_up);
        magicTextView.setTypeface(tf);

        final TextView serviceTerms = (TextView) findViewById(R.id.serviceTerms);

        // Span positions are fixed character offsets into the service_terms string, with the end
        // exclusive. They must be updated whenever that text changes, and setSpan throws
        // IndexOutOfBoundsException if the string is shorter than 82 characters.
        Spannable termsText = Spannable.Factory.getInstance().newSpannable(getString(R.string.service_terms));
        termsText.setSpan(new TermsClickableSpan(this), 47, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setSpan(new PrivacyClickableSpan(this), 68, 82, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceTerms.setText(termsText);
        // LinkMovementMethod is what makes the clickable spans respond to taps; without it the
        // text is only styled.
        serviceTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // Starting label and switch texts are set here, separately from gender and the preference
        // fields, which all begin at 1.
        genderResultText.setText("Female");
        genderSwitch.setTextOff("Male");
        genderSwitch.setTextOn("Female");
        prefResultText.setText("Men, Women");
    }

    private void startSignUpTask() {
        // From Honeycomb on, execute() runs AsyncTasks one at a time on a shared serial executor.
        // The thread-pool executor is chosen so this task can run alongside other AsyncTasks;
        // older releases fall back to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SignUpTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SignUpTask(this).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so a passed-in email is applied only by the creation that
        // followed it.
        pendingEmail = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so isEmailValid reports false until setEmailValid sets it again.
        emailValid = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
