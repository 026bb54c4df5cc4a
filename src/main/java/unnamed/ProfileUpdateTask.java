/*
 * Sends the edited profile (username, email, gender, two preference flags and an optional
 * password) as a form post with the session cookie, and reduces the JSON reply to its success
 * string. onPostExecute branches on that string. On "successTrue" it persists the values locally
 * and may start a fresh login with this task as the callback. An exception in the background
 * cancels the task, and onCancelled re-runs the update until the activity's shared attempt counter
 * reaches its maximum. onLoginError uses the same counter for retrying the login.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalvevex.android.R;
import com.zalvevex.android.app.UserManagementActivity;

import java.util.HashMap;
import java.util.Map;

public final class ProfileUpdateTask extends AsyncTask implements LoginCallback {

    private UserManagementActivity activity;

    public ProfileUpdateTask(UserManagementActivity activity) {
        super();
        this.activity = activity;
    }

    private String updateProfile() {
        // The session id becomes the cookie of the HttpClient built below, so the form post
        // carries that session.
        ApiWorker apiClient = new ApiWorker(SessionManager.getSessionId(UserManagementActivity.getContext(activity)));
        // Stays null if an exception is thrown, but the task is then cancelled, so onCancelled
        // runs instead of onPostExecute.
        String success = null;
        try {
            String username = UserManagementActivity.getUsernameText(activity).getText().toString();
            String email = UserManagementActivity.getEmailText(activity).getText().toString();
            String password = UserManagementActivity.getPasswordText(activity).getText().toString();
            int gender = UserManagementActivity.getGender(activity);
            int prefFemale = UserManagementActivity.getFemalePrefSelected(activity);
            int prefMale = UserManagementActivity.getMalePrefSelected(activity);
            String baseUrl = "https://api.example/json/register.php";
            Map map = new HashMap();
            map.put("MM_insert", "updateprofile");
            map.put("email", email);
            map.put("gender", String.valueOf(gender));
            map.put("women_select", String.valueOf(prefFemale));
            map.put("men_select", String.valueOf(prefMale));
            // An empty password field leaves the password key out of the form entirely.
            if(password.length() > 0) {
                map.put("password", password);
            }
            map.put("username", username);
            HttpClientResponse response = new HttpClient(apiClient.cookie).postForm(baseUrl, map);
            Log.d("ApiWorker", "response = " + response);
            JsonObject jsonObject = null;
            // A blank body leaves jsonObject null and yields "loginFailed". A body that parses to
            // something other than a JsonObject throws ClassCastException, which cancels the task.
            if(StringUtils.isNotBlank(response.body)) {
                jsonObject = (JsonObject) NetworkUtils.parse(response.body);
            }
            if(jsonObject == null) {
                Log.e("ApiWorker", "No response or cannot parse JSON Username Confirm");
                return "loginFailed";
            } else {
                // A success value that is not a String also throws here and cancels the task.
                success = (String) jsonObject.get("success");
            }
        } catch (Exception ex) {
            cancel(true);
        }
        return success;
    }

    /**
     * Callback for the startLogin call in onPostExecute. It retries through checkSavedCredentials
     * while the counter is below the maximum, then shows the timeout toast and resets the counter.
     * With a maximum of 3, it retries at counts 0, 1 and 2, and the fourth failure shows the
     * toast.
     */
    @Override public final void onLoginError() {
        if(UserManagementActivity.getAttemptCount(activity) < UserManagementActivity.getMaxAttempts(activity)) {
            activity.checkSavedCredentials();
            UserManagementActivity.getAndIncrementAttempts(activity);
        } else {
            Toast.makeText(UserManagementActivity.getContext(activity), UserManagementActivity.getContext(activity).getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            UserManagementActivity.resetAttemptCount(activity);
        }
    }

    /**
     * Either way the spinner is hidden. A failure brings back the sign-up form with its button
     * enabled.
     */
    @Override public final void onLoginResult(LoginResult result) {
        Log.e("UserManagementActivity", "loginresponse " + result.success);
        if(result.success) {
            UserManagementActivity.openMainScreen(activity);
        } else {
            UserManagementActivity.getSignUpContainer(activity).setVisibility(LinearLayout.VISIBLE);
            UserManagementActivity.getSignUpButton(activity).setEnabled(true);
            UserManagementActivity.showInvalidLoginToast(activity);
        }
        UserManagementActivity.getLoadingProgress(activity).setVisibility(ProgressBar.GONE);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return updateProfile();
    }

    /**
     * Reached after updateProfile cancels on an exception. It re-runs the update through the
     * activity until the attempt count hits the maximum, sharing the counter with onLoginError.
     */
    @Override
    protected final void onCancelled() {
        if(UserManagementActivity.getAttemptCount(activity) < UserManagementActivity.getMaxAttempts(activity)) {
            UserManagementActivity.runUpdateProfile(activity);
            UserManagementActivity.getAndIncrementAttempts(activity);
        } else {
            UserManagementActivity.showToastMessage(activity, UserManagementActivity.getContext(activity).getResources().getString(R.string.timeout));
            UserManagementActivity.resetAttemptCount(activity);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        String success = (String) result;
        Log.e("UserManagementActivity", "parms "+success);
        // Any result that gets here ends the retry cycle, so the next failure counts from zero
        // again.
        UserManagementActivity.resetAttemptCount(activity);
        UserManagementActivity.clearUpdatingProfile(activity);
        // A null or unrecognised result matches none of the branches and changes no UI.
        if("loginFailed".equals(success)) {
            activity.checkSavedCredentials();
        } else if("successTrue".equals(success)) {
            // Each value goes to its own private preferences file, whose name matches its key.
            SharedPreferences preferencesFemale = activity.getSharedPreferences("femalePreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorFemale = preferencesFemale.edit();
            editorFemale.putInt("femalePreference", UserManagementActivity.getFemalePrefSelected(activity));
            editorFemale.commit();
            SharedPreferences preferencesMale = activity.getSharedPreferences("malePreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorMale = preferencesMale.edit();
            editorMale.putInt("malePreference", UserManagementActivity.getMalePrefSelected(activity));
            editorMale.commit();
            SharedPreferences preferences = activity.getSharedPreferences("gender", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("gender", UserManagementActivity.getGender(activity));
            editor.commit();
            UserManagementActivity.showToastMessage(activity, activity.getString(R.string.update_profile_success));
            // The default preferences keep email and username. The password text is stored under
            // "hash" only when one was typed, so an empty field keeps the stored value.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(UserManagementActivity.getContext(activity));
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            sharedPrefEditor.putString("email", UserManagementActivity.getEmailText(activity).getText().toString());
            sharedPrefEditor.putString("username", UserManagementActivity.getUsernameText(activity).getText().toString());
            if (StringUtils.isNotBlank(UserManagementActivity.getPasswordText(activity).getText())) {
                sharedPrefEditor.putString("hash", UserManagementActivity.getPasswordText(activity).getText().toString());
            }
            sharedPrefEditor.commit();
            // A typed password triggers a new login with this task as the LoginCallback, so
            // onLoginResult or onLoginError decides the next screen. Without one, the main screen
            // opens at once.
            if(StringUtils.isNotBlank(UserManagementActivity.getPasswordText(activity).getText())) {
                SessionManager.startLogin(UserManagementActivity.getContext(activity), this, false);
            } else {
                UserManagementActivity.openMainScreen(activity);
            }
        } else  if("emailDuplicate".equals(success)) {
            // Marking the email as taken makes UserFormWatcher start email lookups when the user
            // edits that field.
            UserManagementActivity.setEmailTaken(activity, true);
            UserManagementActivity.getSignUpContainer(activity).setVisibility(LinearLayout.VISIBLE);
            UserManagementActivity.getConfirmEmailLabel(activity).setVisibility(LinearLayout.VISIBLE);
            UserManagementActivity.getLoadingProgress(activity).setVisibility(ProgressBar.GONE);
            UserManagementActivity.showConfirmEmailToast(activity);
        }
    }
}
