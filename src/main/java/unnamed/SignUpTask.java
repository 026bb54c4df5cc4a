/*
 * Registers a new account from the sign-up form. doInBackground posts the form fields to the
 * registration endpoint and returns the "success" string from the JSON reply. onPostExecute
 * branches on that string. On success it saves preferences and the typed credentials, then starts
 * a login with this task as the LoginCallback. An exception in the background cancels the task,
 * and onCancelled reruns sign-up. Sign-up retries and login retries share the activity's attempt
 * counter and maximum.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalvevex.android.R;
import com.zalvevex.android.app.GlobalState;
import com.zalvevex.android.app.SignInActivity;
import com.zalvevex.android.app.SignUpActivity;

import java.util.HashMap;
import java.util.Map;

public final class SignUpTask extends AsyncTask<Void, Void, String> implements LoginCallback {
    private SignUpActivity activity;

    public SignUpTask(SignUpActivity activity) {
        this.activity = activity;
    }

    /**
     * Retries the login while attempts remain. Once the maximum is reached, it shows the
     * registered_no_login message, resets the counter and returns to the sign-in screen.
     */
    @Override
    public final void onLoginError() {
        if (SignUpActivity.getAttempts(activity) < SignUpActivity.getMaxAttempts(activity)) {
            SessionManager.startLogin(SignUpActivity.getContext(activity), this, false);
            SignUpActivity.incrementAttempts(activity);
        } else {
            Toast.makeText(SignUpActivity.getContext(activity), SignUpActivity.getContext(activity).getResources().getString(R.string.registered_no_login), Toast.LENGTH_LONG).show();
            SignUpActivity.resetAttempts(activity);
            Intent i = new Intent(SignUpActivity.getContext(activity), SignInActivity.class);
            // With CLEAR_TOP, an existing SignInActivity in the task is brought to the front and
            // the activities above it are finished, rather than a new copy being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SignInActivity.lastSignInState = 0;
            SignInActivity.exitRequested = true;
            SignUpActivity.getContext(activity).startActivity(i);
        }
    }

    @Override
    public final void onLoginResult(LoginResult result) {
        Log.e("SignUpActivity", "loginresponse " + result.success);
        if (result.success) {
            // On success, the app-wide GlobalState flags are set before the next screen starts.
            GlobalState globalState = (GlobalState) activity.getApplication();
            globalState.sessionActive = true;
            globalState.welcomePending = true;
            globalState.locationReady = false;
            globalState.unreadMimis = 1;
            SignUpActivity.startLoginIntent(activity);
            SignUpActivity.showToastFor(activity, activity.getString(R.string.welcome_memethis));
        } else {
            // On failure, the form container is shown again and the button is re-enabled so the
            // user can resubmit.
            SignUpActivity.getContainer(activity).setVisibility(View.VISIBLE);
            SignUpActivity.getSignUpButton(activity).setEnabled(true);
            SignUpActivity.showInvalidAccountToast(activity);
        }
        // The progress bar is hidden whichever branch ran.
        SignUpActivity.getProgressBar(activity).setVisibility(View.GONE);
    }

    @Override
    protected final String doInBackground(Void... v) {
        String returnValue = null;
        try {
            String username = SignUpActivity.getUsernameField(activity).getText().toString();
            String email = SignUpActivity.getEmailField(activity).getText().toString();
            String password = SignUpActivity.getPasswordField(activity).getText().toString();
            int gender = SignUpActivity.getGender(activity);
            int prefFemale = SignUpActivity.getFemalePreference(activity);
            int prefMale = SignUpActivity.getMalePreference(activity);
            // The int fields are sent as decimal strings, for example gender 1 becomes "1".
            // MM_insert is a fixed value sent with every request.
            Map<String, String> params = new HashMap<>();
            params.put("MM_insert", "newuser");
            params.put("username", username);
            params.put("email", email);
            params.put("password", password);
            params.put("gender", String.valueOf(gender));
            params.put("women_select", String.valueOf(prefFemale));
            params.put("men_select", String.valueOf(prefMale));
            String apiUrl = "https://www.appsite.example/json/register.php";
            HttpClientResponse response = new HttpClient().postForm(apiUrl, params);
            JsonObject jsonResponse = null;

            // A blank body is handled like an unparseable one: jsonResponse stays null and the
            // result becomes "tryAgain".
            if (StringUtils.isNotBlank(response.body)) {
                jsonResponse = (JsonObject) NetworkUtils.parse(response.body);
            }
            if (jsonResponse == null) {
                Log.e("ApiWorker", "No response or cannot parse JSON Create Account");
                returnValue = "tryAgain";
            } else {
                Log.d("ApiWorker", apiUrl + " = " + jsonResponse);
                // The reply's "success" value is returned unchanged. If it is not a String, the
                // cast throws and the catch below cancels the task. onPostExecute recognises
                // "successTrue", "emailDuplicate" and "tryAgain"; any other value only clears the
                // signing-up state.
                returnValue = (String) jsonResponse.get("success");
            }
        } catch (Exception e) {
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, which takes
            // the retry path.
            cancel(true);
            returnValue = null;
        }

        return returnValue;
    }

    @Override
    protected final void onCancelled() {
        // Reruns sign-up until the attempt counter reaches its maximum. After that it shows the
        // timeout message, resets the counter and restores the form so the user can submit again.
        if (SignUpActivity.getAttempts(activity) < SignUpActivity.getMaxAttempts(activity)) {
            SignUpActivity.runSignUp(activity);
            SignUpActivity.incrementAttempts(activity);
        } else {
            SignUpActivity.showToastFor(activity, SignUpActivity.getContext(activity).getResources().getString(R.string.timeout));
            SignUpActivity.resetAttempts(activity);
            SignUpActivity.getContainer(activity).setVisibility(View.VISIBLE);
            SignUpActivity.getProgressBar(activity).setVisibility(View.GONE);
            SignUpActivity.getSignUpButton(activity).setEnabled(true);
        }
    }

    @Override
    protected final void onPostExecute(String success) {
        // Runs before the branches, so the signing-up state is cleared for every result.
        SignUpActivity.clearSigningUp(activity);
        if ("successTrue".equals(success)) { // account created
            // Each preference is written to its own named preferences file under the same key.
            // commit() writes synchronously before the next step runs.
            SharedPreferences femalePrefs = activity.getSharedPreferences("femalePreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor femalePrefsEditor = femalePrefs.edit();
            femalePrefsEditor.putInt("femalePreference", SignUpActivity.getFemalePreference(activity));
            femalePrefsEditor.commit();
            SharedPreferences malePrefs = activity.getSharedPreferences("malePreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor malePrefsEditor = malePrefs.edit();
            malePrefsEditor.putInt("malePreference", SignUpActivity.getMalePreference(activity));
            malePrefsEditor.commit();
            SharedPreferences genderPrefs = activity.getSharedPreferences("gender", Context.MODE_PRIVATE);
            SharedPreferences.Editor genderPrefsEditor = genderPrefs.edit();
            genderPrefsEditor.putInt("gender", SignUpActivity.getGender(activity));
            genderPrefsEditor.commit();
            SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor sharedPreferencesEditor = mainPrefs.edit();
            // The typed email, username and password are committed to the default preferences, the
            // password under the key "hash", before the login starts.
            sharedPreferencesEditor.putString("email", SignUpActivity.getEmailField(activity).getText().toString());
            sharedPreferencesEditor.putString("username", SignUpActivity.getUsernameField(activity).getText().toString());
            sharedPreferencesEditor.putString("hash", SignUpActivity.getPasswordField(activity).getText().toString());
            sharedPreferencesEditor.commit();
            // Passing this task as the callback routes the login outcome back to onLoginResult or
            // onLoginError.
            SessionManager.startLogin(SignUpActivity.getContext(activity), this, false);
        } else if ("emailDuplicate".equals(success)) { // email already exists
            // A duplicate email marks the address as taken, restores the form and shows the
            // confirm-email notice and toast.
            SignUpActivity.setEmailTaken(activity, true);
            SignUpActivity.getContainer(activity).setVisibility(View.VISIBLE);
            SignUpActivity.getProgressBar(activity).setVisibility(View.GONE);
            SignUpActivity.getConfirmEmailText(activity).setVisibility(View.VISIBLE);
            SignUpActivity.showConfirmEmailToast(activity);
        } else if ("tryAgain".equals(success)) {
            SignUpActivity.getContainer(activity).setVisibility(View.VISIBLE);
            SignUpActivity.getProgressBar(activity).setVisibility(View.GONE);
            // The button is re-enabled only if the form would still pass, with the same checks the
            // text watcher uses.
            if (activity.isFormValid() && !SignUpActivity.isEmailTaken(activity) && !SignUpActivity.isFemaleOnly(activity)) {
                SignUpActivity.getSignUpButton(activity).setEnabled(true);
            }
            SignUpActivity.showTryAgainToast(activity);
        }
    }
}
