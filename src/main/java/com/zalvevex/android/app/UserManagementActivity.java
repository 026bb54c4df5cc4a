/*
 * Profile-editing screen: it fills a form with the signed-in user's username and email from the
 * default shared preferences, and their gender and partner preferences from three private
 * preference files. When the button is pressed while online, it hides the form, shows a progress
 * bar and starts a ProfileUpdateTask on a background executor. Field validation and switch
 * handling are in separate watcher and listener objects, each built with this activity; the static
 * accessors at the bottom expose its fields and views. The two LoginCallback methods handle
 * recovery: an error retries the saved-credential login up to maxAttempts times, a successful
 * result restarts the update, and other results open sign-in.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import unnamed.NetworkUtils;
import unnamed.SessionManager;
import unnamed.UserConfirmPasswordFocusListener;
import unnamed.UserEmailFocusListener;
import unnamed.UserFemaleCheckListener;
import unnamed.UserFormWatcher;
import unnamed.UserWomenSelectListener;
import unnamed.UserNameFocusListener;
import unnamed.UserPasswordFocusListener;
import unnamed.UserMenSelectListener;
import unnamed.ProfileUpdateTask;

public class UserManagementActivity extends AppCompatActivity implements View.OnClickListener, LoginCallback{

	/**
	 * Starts true, so the email counts as valid until setEmailValid reports otherwise.
	 */
	private boolean emailValid = true;
	
	/**
	 * Passed to setDisplayHomeAsUpEnabled; presses of the resulting Up button are handled in
	 * onOptionsItemSelected.
	 */
	private boolean showHomeUp = true;

	private LinearLayout signUpContainer;
	private Button signUpButton;
	private EditText emailText;
	private EditText usernameText;
	private EditText passwordText;
	private EditText confirmPasswordText;
	private TextView passwordShortLabel;
	private TextView passwordLongLabel;
	private TextView usernameShortLabel;
	private TextView usernameLongLabel;
	private TextView passwordNoMatchLabel;
	private TextView prefResult;
    private TextView genderResult;
	private TextView confirmPasswordLabel;
	private TextView confirmEmailLabel;
	private TextView emailNotValidLabel;
    private SwitchCompat femalePrefSwitch;
    private SwitchCompat malePrefSwitch;
    private SwitchCompat genderSwitch;
    /**
     * Both flags are 0 unless onCreate finds the stored preference equal to 1 or a listener
     * changes them through the setters.
     */
    private int femalePrefSelected = 0;
    private int malePrefSelected  = 0;
	private ProgressBar loadingProgress;
	private boolean emailTaken = false;
	/**
	 * Caps how many times onLoginError re-attempts the saved-credential login before it gives up with a
	 * timeout message.
	 */
	private int maxAttempts = 5;
	/**
	 * Retries made since the last reset; onLoginResult, the give-up branch of onLoginError and
	 * resetAttemptCount each set it back to 0.
	 */
	private int attemptCount;
	private boolean emailFocused;
	private Context context;
	/**
	 * Set in onClick just before the task starts and cleared only through clearUpdatingProfile.
	 */
	private boolean updatingProfile;
	private boolean emailLookupStarted;
    /**
     * Each of these ints uses 1 for Female or for an enabled preference, and defaults to 1 when
     * nothing is stored.
     */
    private int gender;
    private int malePreference;
    private int femalePreference;
    private String email;
    private String username;
	/**
	 * One instance is shared by all four text fields, so it must tell them apart by itself rather
	 * than by which watcher fired.
	 */
	private final TextWatcher textWatcher = new UserFormWatcher(this);
	
		@Override
		protected void onCreate(Bundle savedInstance) {
		
			// The window feature has to be requested before setContentView adds content, so this
			// comes ahead of the layout.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			super.onCreate(savedInstance);
			context = this;
			
			setContentView(R.layout.user_management);

			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(showHomeUp);
		    ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
		    ab.setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
		    ab.setIcon(R.drawable.mimi_home_logo);
		    ab.setDisplayShowTitleEnabled(false);

		    LayoutInflater inflator = LayoutInflater.from(this);
		    // Inflated without a parent because the action bar takes it over as its custom view
		    // just below.
		    View v = inflator.inflate(R.layout.custom_action_layout, null);
		    
		    ab.setCustomView(v);
		    ab.setDisplayShowCustomEnabled(true);

		    final MagicTextView titleTV =  (MagicTextView)v.findViewById(R.id.action_custom_title);
			final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
			titleTV.setText(R.string.profile);
			titleTV.setTypeface(font);
		    
			signUpButton = (Button)findViewById(R.id.signUpButton);
			emailText = (EditText)findViewById(R.id.emailText);
			usernameText = (EditText)findViewById(R.id.usernameText);
			passwordText = (EditText)findViewById(R.id.passwordText);
			confirmPasswordText = (EditText)findViewById(R.id.confirmPasswordText);
			confirmPasswordLabel = (TextView)findViewById(R.id.confirmPasswordLabel);
			confirmEmailLabel = (TextView)findViewById(R.id.confirmEmailText);
			emailNotValidLabel = (TextView)findViewById(R.id.emailNotValid);
			usernameShortLabel = (TextView)findViewById(R.id.usernameShort);
			usernameLongLabel = (TextView)findViewById(R.id.usernameLong);
			loadingProgress = (ProgressBar)findViewById(R.id.loadingProgress);
			signUpContainer = (LinearLayout)findViewById(R.id.signUpContainer);
			passwordShortLabel = (TextView)findViewById(R.id.passwordShort);
			passwordLongLabel = (TextView)findViewById(R.id.passwordLong);
			passwordNoMatchLabel = (TextView)findViewById(R.id.passwordNoMatch);
		    genderResult = (TextView)findViewById(R.id.genderResult);
			prefResult = (TextView)findViewById(R.id.prefResult);
		    femalePrefSwitch = (SwitchCompat)findViewById(R.id.femalePref);
        	malePrefSwitch = (SwitchCompat)findViewById(R.id.malePref);
			genderSwitch = (SwitchCompat)findViewById(R.id.genderSwitch);

			signUpButton.setOnClickListener(this);
			
			emailText.addTextChangedListener(textWatcher);
			usernameText.addTextChangedListener(textWatcher);
			passwordText.addTextChangedListener(textWatcher);
			confirmPasswordText.addTextChangedListener(textWatcher);
			
			// Every error label, the confirm-password field and the progress bar start hidden;
			// validation and submission make them visible when needed.
			passwordShortLabel.setVisibility(View.GONE);
			passwordLongLabel.setVisibility(View.GONE);
			usernameShortLabel.setVisibility(View.GONE);
			usernameLongLabel.setVisibility(View.GONE);
			passwordNoMatchLabel.setVisibility(View.GONE);
			confirmPasswordText.setVisibility(View.GONE);
			confirmPasswordLabel.setVisibility(View.GONE);
			confirmEmailLabel.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			emailNotValidLabel.setVisibility(View.GONE);

			emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			usernameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			confirmPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

			// Without a current session user the screen closes; the whole else branch, including
			// the focus listeners at its end, is then skipped.
			if(SessionManager.getCurrentUser() == null){
				finish();
			}else{
		        // Missing keys give empty strings, so the fields then start blank.
		        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		        username = sp.getString("username", "");
		        email = sp.getString("email", "");
			    usernameText.setText(username);
			    emailText.setText(email);

			    // The listeners are attached before the stored states are applied, so the
			    // setChecked calls below can fire them whenever they change a switch's state.
			    genderSwitch.setOnCheckedChangeListener(new UserFemaleCheckListener(this));
			    femalePrefSwitch.setOnCheckedChangeListener(new UserWomenSelectListener(this));
                malePrefSwitch.setOnCheckedChangeListener(new UserMenSelectListener(this));

                genderSwitch.setTextOff("Male");
                genderSwitch.setTextOn("Female");
                // A missing value defaults to 1, so a profile with nothing stored shows Female
                // with both preferences on.
                SharedPreferences genderPrefs = getSharedPreferences("gender",  Context.MODE_PRIVATE);
                gender = genderPrefs.getInt("gender",1);
                if(gender ==1) {
                    genderSwitch.setChecked(true);
                }else{
                    genderSwitch.setChecked(false);
                }
                if(gender ==1) {
                    genderResult.setText("Female");
                }else{
                    genderResult.setText("Male");
                }
                // malePrefSelected becomes 1 only on the checked branch; otherwise it keeps its
                // initial 0, and the female block below follows the same rule.
                SharedPreferences malePrefs = getSharedPreferences("malePreference",  Context.MODE_PRIVATE);
                malePreference = malePrefs.getInt("malePreference", 1);
                if(malePreference ==1) {
                    malePrefSwitch.setChecked(true);
                    malePrefSelected =1;
                }else{
                    malePrefSwitch.setChecked(false);
                }

                SharedPreferences femalePrefs = getSharedPreferences("femalePreference",  Context.MODE_PRIVATE);
                femalePreference = femalePrefs.getInt("femalePreference",1);
                if(femalePreference ==1) {
                    femalePrefSwitch.setChecked(true);
                    femalePrefSelected=1;
                }else{
                    femalePrefSwitch.setChecked(false);
                }
                // Example: malePreference 1 and femalePreference 0 gives "Men". If both are 0 no
                // branch matches and prefResult keeps the text from the layout.
                if(malePreference ==1 && femalePreference==1){
                    prefResult.setText("Men, Women");
                }else if(malePreference ==1){
                    prefResult.setText("Men");
                }else if(femalePreference ==1){
                    prefResult.setText("Women");
                }

			    
			// Focus listeners are only attached when a session user exists, since they sit inside
			// the else branch.
			emailText.setOnFocusChangeListener(new UserEmailFocusListener(this));
			usernameText.setOnFocusChangeListener(new UserNameFocusListener(this));
			passwordText.setOnFocusChangeListener(new UserPasswordFocusListener(this));
			confirmPasswordText.setOnFocusChangeListener(new UserConfirmPasswordFocusListener(this));
				}
		}

		@Override
		public void onDestroy(){
		    super.onDestroy();
			finish();
		}

		
		@Override
		public void onClick(View v){
			
			switch(v.getId()){
			case R.id.signUpButton:
				// Offline, only a toast appears; the flag, the button and the visible views stay
				// unchanged.
				if(!NetworkUtils.isOnline(UserManagementActivity.this)){
					Toast.makeText(this, this.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
				}else{
					// The button is disabled while the task runs so a second tap cannot start
					// another update; the form is swapped for the progress bar.
					updatingProfile = true;
					signUpButton.setEnabled(false);
					signUpContainer.setVisibility(View.GONE);
					loadingProgress.setVisibility(View.VISIBLE);
					updateProfile();
				}
				break;
			default: 
				break;
			}
			
			}
	
		private void updateProfile(){
			
			// From Honeycomb on, execute() runs AsyncTasks one at a time on a single thread, so
			// the thread pool lets this task run beside others; older versions already use a pool
			// for execute().
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				new ProfileUpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{					
				new ProfileUpdateTask(this).execute();				
			}
						
			
		}
		
		private void showToastMessage(String message){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		
		private void goToSignIn(){
			
			Intent intent = new Intent(this, SignInActivity.class);
			

			// SignInActivity's static state is set before it is launched. This activity is not
			// finished, so it stays on the back stack.
			SignInActivity.exitRequested = false;
			SignInActivity.lastSignInState = 1;

			startActivity(intent);
		}



		@Override
		public final void onLoginResult(LoginResult result) {
			Log.e("UserManagementActivity", "loginresponse " +result.success);
			// Any login outcome, success or failure, clears the retry count used by onLoginError.
			attemptCount = 0;
			// A failed result whose hash is "noresponse" closes this screen instead of opening
			// sign-in.
			if(result.success == false && result.hash == "noresponse"){
				finish();
			}else{
				if(result != null && result.success){
				
					if(result.success){
						updateProfile();
					}else{
						goToSignIn();
					}
		        	// The progress bar is hidden on the success path even though updateProfile has
		        	// just restarted the task.
		        	loadingProgress.setVisibility(View.GONE);
				}else{
					goToSignIn();
				}

			}
		}
		
		@Override
		public final void onLoginError(){
			
	        // Trace: errors one to five each start a new login and raise the count from 0 to 5. On
	        // the sixth error the count is 5, so it resets to 0 and a timeout toast appears; a
	        // later error starts retrying again.
	        if(attemptCount < maxAttempts){
	        	checkSavedCredentials();	        	
	            attemptCount++;
	        }else {
	        	attemptCount = 0;
	            showToastMessage(context.getResources().getString(R.string.timeout));
	        }
		}
		
		public final void checkSavedCredentials(){
			
	      // The stored "hash" stands in for the password; if it or the email is empty, no login is
	      // tried and sign-in opens instead.
	      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UserManagementActivity.this);
	      String email = sp.getString("email", "");
	      String pass = sp.getString("hash", "");
	      
	      
	      if(email.isEmpty() || pass.isEmpty()){
	    	  
	    	  goToSignIn();
	    	  

	      }else{
	      // Passes this activity as the LoginCallback, whose two methods above handle the outcome.
	      SessionManager.startLogin(UserManagementActivity.this, this, true);		    	  
		   
	      }
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
		    switch (item.getItemId()) {
		        // Respond to the action bar's Up/Home button
		        case android.R.id.home:
		        	// CLEAR_TOP returns to an existing PictureViewActivity in the task and drops
		        	// the activities above it, instead of stacking a new copy.
		        	Intent intent = new Intent(this, PictureViewActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(intent);
		           return true;
		        default:
		        	// Returning false leaves other menu items to default handling.
		        	return false;
		        }

		    }
		
		@Override
		public void onResume(){
			
			super.onResume();
			// Only logs the session state; nothing on the screen is refreshed on resume.
			Log.d("UserManagementActivity", "isLoggedIn" + SessionManager.isLoggedIn(this) );
		}

		// Accessors used by the listener and task classes that work on this screen.

		public static int getAndIncrementAttempts(UserManagementActivity activity){
			// Post-increment returns the old value, so a count of 2 returns 2 and leaves 3.
			return activity.attemptCount++;
		}

		public static Context getContext(UserManagementActivity activity){
			return activity.context;
		}

		public static int getGender(UserManagementActivity activity){
			return activity.gender;
		}

		public static void runUpdateProfile(UserManagementActivity activity){
			// Lets other classes restart the same background update that onClick starts.
			activity.updateProfile();
		}

		public static void openMainScreen(UserManagementActivity activity){
			// Starts the intent built by SessionManager without finishing this screen.
			activity.startActivity(SessionManager.createPictureViewIntent(activity));
		}

		public static LinearLayout getSignUpContainer(UserManagementActivity activity){
			return activity.signUpContainer;
		}

		public static ProgressBar getLoadingProgress(UserManagementActivity activity){
			return activity.loadingProgress;
		}

		public static void showConfirmEmailToast(UserManagementActivity activity){
			// Uses the long toast duration, unlike the short one used for an invalid login.
			Toast.makeText(activity, activity.getString(R.string.confirm_email), Toast.LENGTH_LONG).show();
		}

		public static void showInvalidLoginToast(UserManagementActivity activity){
			Toast.makeText(activity, activity.getString(R.string.invalid_login), Toast.LENGTH_SHORT).show();
		}

		public static int setGender(UserManagementActivity activity, int value){
			// These setters return the value they store so callers can use the assignment inline.
			activity.gender = value;
			return value;
		}

		public static EditText getEmailText(UserManagementActivity activity){
			return activity.emailText;
		}

		public static void showToastMessage(UserManagementActivity activity, String message){
			activity.showToastMessage(message);
		}

		public static boolean setEmailFocused(UserManagementActivity activity, boolean value){
			activity.emailFocused = value;
			return value;
		}

		public static int setFemalePrefSelected(UserManagementActivity activity, int value){
			activity.femalePrefSelected = value;
			return value;
		}

		public static TextView getEmailNotValidLabel(UserManagementActivity activity){
			return activity.emailNotValidLabel;
		}

		public static boolean setEmailValid(UserManagementActivity activity, boolean value){
			activity.emailValid = value;
			return value;
		}

		public static int setMalePrefSelected(UserManagementActivity activity, int value){
			activity.malePrefSelected = value;
			return value;
		}

		public static TextView getConfirmEmailLabel(UserManagementActivity activity){
			return activity.confirmEmailLabel;
		}

		public static boolean setEmailLookupStarted(UserManagementActivity activity, boolean value){
			activity.emailLookupStarted = value;
			return value;
		}

		public static int resetAttemptCount(UserManagementActivity activity){
			// Returns the new value 0, in the same style as the setters.
			activity.attemptCount = 0;
			return 0;
		}

		public static boolean isUpdatingProfile(UserManagementActivity activity){
			return activity.updatingProfile;
		}

		public static boolean setEmailTaken(UserManagementActivity activity, boolean value){
			activity.emailTaken = value;
			return value;
		}

		public static boolean isEmailLookupStarted(UserManagementActivity activity){
			return activity.emailLookupStarted;
		}

		public static boolean clearUpdatingProfile(UserManagementActivity activity){
			// Only clears the flag; the button stays disabled and the form stays hidden unless the
			// caller restores them through the getters.
			activity.updatingProfile = false;
			return false;
		}

		public static boolean isEmailValid(UserManagementActivity activity){
			return activity.emailValid;
		}

		public static String getEmail(UserManagementActivity activity){
			return activity.email;
		}

		public static EditText getUsernameText(UserManagementActivity activity){
			return activity.usernameText;
		}

		public static TextView getUsernameShortLabel(UserManagementActivity activity){
			return activity.usernameShortLabel;
		}

		public static TextView getUsernameLongLabel(UserManagementActivity activity){
			return activity.usernameLongLabel;
		}

		public static EditText getPasswordText(UserManagementActivity activity){
			return activity.passwordText;
		}

		public static TextView getPasswordShortLabel(UserManagementActivity activity){
			return activity.passwordShortLabel;
		}

		public static TextView getPasswordLongLabel(UserManagementActivity activity){
			return activity.passwordLongLabel;
		}

		public static EditText getConfirmPasswordText(UserManagementActivity activity){
			return activity.confirmPasswordText;
		}

		public static TextView getConfirmPasswordLabel(UserManagementActivity activity){
			return activity.confirmPasswordLabel;
		}

		public static TextView getPasswordNoMatchLabel(UserManagementActivity activity){
			return activity.passwordNoMatchLabel;
		}

		public static TextView getGenderResult(UserManagementActivity activity){
			return activity.genderResult;
		}

		public static int getMalePrefSelected(UserManagementActivity activity){
			return activity.malePrefSelected;
		}

		public static TextView getPrefResult(UserManagementActivity activity){
			return activity.prefResult;
		}

		public static int getFemalePrefSelected(UserManagementActivity activity){
			return activity.femalePrefSelected;
		}

		public static boolean isEmailFocused(UserManagementActivity activity){
			return activity.emailFocused;
		}

		public static boolean isEmailTaken(UserManagementActivity activity){
			return activity.emailTaken;
		}

		public static String getUsername(UserManagementActivity activity){
			return activity.username;
		}

		public static Button getSignUpButton(UserManagementActivity activity){
			return activity.signUpButton;
		}

		public static int getAttemptCount(UserManagementActivity activity){
			return activity.attemptCount;
		}

		public static int getMaxAttempts(UserManagementActivity activity){
			return activity.maxAttempts;
		}

	}
