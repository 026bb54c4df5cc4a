/*
 * Base activity for the list screen that ties location, login, a counts broadcast receiver, toasts
 * and the options menu together. Most state is shared through the GlobalState application object:
 * coordinates, the pendingSync, sessionActive and locationReady flags, plus the receiverActive,
 * postingState, loginInProgress and refreshPending flags. For location, buildApiClient and
 * createLocationRequest must run before connectClient. onConnected then asks for updates, and
 * onLocationChanged or onConnectionFailed writes coordinates and clears the flags. onLoginResult
 * sets pendingSync when location is on, so the next fix or unresolvable failure calls the
 * onLocationFailedFallback hook. onResume chooses between login, the intro screen and registering
 * the receiver, and onPause and onStop undo the registration and the connection.
 */
package com.zalvevex.android.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.zalvevex.android.R;

import unnamed.ApiClient;
import unnamed.ApiClientImpl;
import unnamed.ApiDefinition;
import unnamed.SessionManager;
import unnamed.ClientBuilder;
import unnamed.ClientConnectionCallbacks;
import unnamed.ClientConnectionFailedListener;
import unnamed.ClientInfo;
import unnamed.ClientLoader;
import unnamed.ClientLoaderFragment;
import unnamed.ClientManagerFragment;
import unnamed.ContactSpan;
import unnamed.CountsReceiver;
import unnamed.AboutHelpListener;
import unnamed.LocationApis;
import unnamed.LocationChangeListener;
import unnamed.LocationUpdateListener;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.ManagedClient;
import unnamed.NetworkUtils;
import unnamed.NoOpClickListener;
import unnamed.TermsOfServiceSpan;

/**
 * Serves as the location client's connection callbacks and failure listener, as the fused
 * provider's location listener, and as the login callback for requireLogin.
 */
public class MimiListActivity extends AppCompatActivity implements ClientConnectionCallbacks,
        ClientConnectionFailedListener, LocationChangeListener, LoginCallback, LocationUpdateListener{

    /**
     * Toast shown by showToast or showShortToast; both cancel it before replacing it, so a new
     * message replaces the previous one instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Null until buildApiClient runs; connectClient, onPause and onStop check for null before
     * using it.
     */
    private ApiClient apiClient;
    /**
     * Built by createLocationRequest and passed to requestLocationUpdates in onConnected.
     */
    private LocationRequest locationRequest;
    /**
     * Last fix the fused provider reports, refreshed on every onLocationChanged; it can be null
     * when the provider has no fix yet.
     */
    private Location lastLocation;
    /**
     * Set when a resolution is launched or a failure has no resolution; while true,
     * onConnectionFailed does nothing. Only onActivityResult with request code 1001 clears it.
     */
    private boolean resolvingError;
    /**
     * Registered in onResume only on the logged-in path and unregistered in onPause.
     */
    private BroadcastReceiver receiver;

    public MimiListActivity(){
        super();
        new Handler();
        this.resolvingError = false;
        this.receiver = new CountsReceiver(this);
    }

    /**
     * On API 19 and later this reads LOCATION_MODE and treats any mode other than off as enabled.
     * Older releases read the allowed-providers string, where null or empty means no provider is
     * on.
     */
    public static boolean isLocationEnabled(Context context){
        int locationMode = 0;
        boolean enabled;

        if(Build.VERSION.SDK_INT >= 19){
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            }
            catch(Settings.SettingNotFoundException e){

                e.printStackTrace();
                // A missing setting is reported as location disabled.
                return false;
            }
            enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        else{
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            enabled = !TextUtils.isEmpty(locationProviders);
        }
        return enabled;
    }

    @Override
    public void onLoginError(){
        // nothing to do on this screen
    }

    @Override
    public final void onConnectionSuspended(int cause){

        Log.d("VingListActivity", "Location Suspended");
        apiClient.connect();
    }

    /**
     * The fused provider's last known fix wins, and the passed location is used only when
     * getLastLocation returns null. Both branches clear sessionActive and pendingSync and set
     * locationReady, so only the first fix after a login or during a session reaches
     * onLocationFailedFallback.
     */
    @Override
    public final void onLocationChanged(Location location){

        // The application object must be a GlobalState, otherwise this cast throws
        // ClassCastException.
        final GlobalState globalState = (GlobalState)getApplicationContext();

        // The cached fix is preferred; the location delivered to the callback is used only when
        // the cached fix is null.
        this.lastLocation = LocationApis.fusedLocationApi.getLastLocation(apiClient);

        if(lastLocation != null){
            globalState.latitude = lastLocation.getLatitude();
            globalState.longitude = lastLocation.getLongitude();
        }
        else{
            globalState.latitude = location.getLatitude();
            globalState.longitude = location.getLongitude();
        }
        if (globalState.pendingSync || globalState.sessionActive) {
            Log.d("VingListActivity", "Location Changed");
            globalState.sessionActive = false;
            globalState.pendingSync = false;
            globalState.locationReady = true;
            this.onLocationFailedFallback();
        }
        else{
            globalState.sessionActive = false;
            globalState.pendingSync = false;
            globalState.locationReady = true;
        }
    }

    /**
     * locationReady is cleared here and set back to true by the first location or by an unresolvable
     * failure. requestLocationUpdates uses locationRequest, so createLocationRequest has to run
     * before the client connects.
     */
    @Override
    public final void onConnected(Bundle connectionHint){
        final GlobalState globalState = (GlobalState)getApplicationContext();

        Log.d("VingListActivity", "Location Connected");

        globalState.locationReady = false;

        LocationApis.fusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        Log.d("VingListActivity", "Location Started");
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result){

        final GlobalState globalState = (GlobalState)getApplicationContext();

        Log.d("VingListActivity", "Location Failed");
        if(!this.resolvingError){
            if(result.hasResolution()){
                Log.d("MyApp", result.toString());
                try{
                    // Set before the resolution starts, so further failure callbacks while the
                    // dialog is up are ignored.
                    this.resolvingError = true;
                    result.startResolutionForResult(this, 1001);
                }
                catch(IntentSender.SendIntentException sendIntentEx){
                    // If the resolution intent cannot be sent, the client simply tries to connect
                    // again; resolvingError stays true.
                    apiClient.connect();
                }
            }
            else{
                this.resolvingError = true;
                // The coordinates are reset to 0.0 so values from an earlier fix are not kept
                // after an unresolvable failure.
                globalState.latitude = 0.0;
                globalState.longitude = 0.0;
                if(globalState.pendingSync || globalState.sessionActive){
                    globalState.sessionActive = false;
                    globalState.pendingSync = false;
                    globalState.locationReady = true;
                    this.onLocationFailedFallback();
                }
                else{
                    globalState.sessionActive = false;
                    globalState.pendingSync = false;
                    globalState.locationReady = true;
                }
            }
        }
    }

    /**
     * Long toast shown through the application context; the previous tracked toast is cancelled
     * first.
     */
    public final void showToast(String message){
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * URL and title reach WebViewActivity through its static fields, not intent extras, so they
     * must be set before startActivity. FLAG_ACTIVITY_CLEAR_TOP clears anything above an existing
     * WebViewActivity in the task.
     */
    public final void openWebView(String url, String title){
        WebViewActivity.url = url;
        WebViewActivity.title = title;
        Intent webViewIntent = new Intent(this, WebViewActivity.class);
        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(webViewIntent);
    }

    @Override
    public void onLoginResult(LoginResult result){
        Boolean locationServicesEnabled;
        final GlobalState globalState = (GlobalState)getApplicationContext();

        locationServicesEnabled = this.isLocationEnabled(this);
        if(locationServicesEnabled){
            globalState.pendingSync = true;
            Log.d("VingListActivity", "Wait for Location");
        }
    }

    public final void showShortToast(String message){
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Not stored in toast, so showToast and showShortToast cannot cancel it; it uses the activity
     * context.
     */
    public final void showToastNow(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends a plain-text invitation with a subject through a chooser, so the user picks the target
     * app each time.
     */
    public final void shareApp(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Join me on Zalvevex");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Join me on Zalvevex.  Share a selfie and what you're watching.  Meet people who enjoy the same.\n" +
                "\n" +
                "Download on Google Play\n" +
                "https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID" + "\n\n" +
                "Download on the App Store\n" +
                "https://itunes.apple.com/us/app/zalvevex/idYOUR_APP_STORE_ID");
        startActivity(Intent.createChooser(sendIntent, "Share with..."));
    }

    /**
     * Without a current user the activity finishes instead of showing the dialog. Otherwise it
     * builds a centred TextView with the app's version name ("Unknown" if the package lookup
     * fails) and two clickable spans, and shows it in an OK/HELP dialog.
     */
    public final void showAboutDialog(){

        if(SessionManager.getCurrentUser() == null){
            finish();
        }
        else{
            String aboutMessage = "Unknown";
            try{
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                aboutMessage = "Version: " + pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // version stays "Unknown"
            }
            String message = "\n" + aboutMessage + "\n" +
                    "Copyright Acmeco, Inc. 2015\n" +
                    "Zalvevex Terms of Service \n" +
                    "Contact Zalvevex\n";
            TextView m_tv = new TextView(this);

            // Username and email default to "" when absent and are handed to ContactSpan.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String username = preferences.getString("username", "");
            String email = preferences.getString("email", "");

            Spannable text = Spannable.Factory.getInstance().newSpannable(message);

            TermsOfServiceSpan clickableToS = new TermsOfServiceSpan(this);
            // The links are found in message, so a version name of any length keeps them on their
            // words.
            int terms = message.indexOf("Terms of Service");
            // The span covers 16 characters, the length of "Terms of Service".
            text.setSpan(clickableToS, terms, terms + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ContactSpan clickableContact = new ContactSpan(this, email, username);
            int contact = message.indexOf("Contact");
            // The span covers 7 characters, the length of "Contact".
            text.setSpan(clickableContact, contact, contact + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Linkify.ALL also turns web addresses, email addresses and phone numbers found in the
            // text into links.
            Linkify.addLinks(text, Linkify.ALL);

            m_tv.setText(text);
            m_tv.setGravity(Gravity.CENTER_HORIZONTAL);
            m_tv.setTextColor(getResources().getColor(R.color.DarkGreen));
            // Without LinkMovementMethod, taps on the spans would not reach their click handlers.
            m_tv.setMovementMethod(LinkMovementMethod.getInstance());

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.about_meme))
                    .setView(m_tv)
                    .setIcon(R.drawable.mimi_launcher_icon)
                    .setPositiveButton("OK", new NoOpClickListener(this))
                    .setNegativeButton("HELP", new AboutHelpListener(this))
                    .show();
        }
    }

    public final void requireLogin(){

        ((GlobalState) getApplicationContext()).loginInProgress = true;

        // loginInProgress is set before login starts; the outcome returns to this activity through
        // LoginCallback.
        SessionManager.startLogin(this, this, true);
    }

    /**
     * SignInActivity reads its static fields when created, so they are written before
     * startActivity. Sign-up uses state 1 with exitRequested false, whereas openSignIn uses state
     * 0 with true.
     */
    protected final void openSignUp(){
        SignInActivity.exitRequested = false;
        SignInActivity.lastSignInState = 1;
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    public final void openSignIn() {
        SignInActivity.exitRequested = true;
        SignInActivity.lastSignInState = 0;
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        ((GlobalState)getApplicationContext()).refreshPending = false;
    }

    @Override
    public void onLocationFailedFallback(){
    }

    /**
     * Does nothing until buildApiClient has created the client.
     */
    public final void connectClient(){
        if(this.apiClient != null){
            this.apiClient.connect();
        }
    }

    /*
    Builds the location client (apiClient) with this activity as its connection callbacks
    and connection failed listener
     */
    public final synchronized void buildApiClient() {
        ApiClient client = null;
        ClientBuilder builder = new ClientBuilder(this);
        builder.connectionCallbacks.add(this);
        builder.connectionFailedListeners.add(this);
        ApiDefinition locationApi = LocationApis.api;
        // The location API is added without options, and its scopes are copied into the builder.
        builder.apis.put(locationApi, null);
        builder.scopes.addAll(locationApi.scopes);
        NetworkUtils.checkArgument(!builder.apis.isEmpty(), "must call addApi() to add at least one API");
        // A second client under the same id fails checkState. The new client connects at once only
        // when the manager fragment is started and not stopped.
        if (builder.autoManageId >= 0) {
            ClientManagerFragment manager = ClientManagerFragment.obtain(null);
            client = new ApiClientImpl(builder.context.getApplicationContext(), builder.looper,
                    builder.buildClientSettings(), builder.apiAvailability, builder.apis,
                    builder.connectionCallbacks, builder.connectionFailedListeners, builder.autoManageId, -1);
            int clientId = builder.autoManageId;
            NetworkUtils.checkNotNull(client, "GoogleApiClient instance cannot be null");
            NetworkUtils.checkState(manager.managedClients.indexOfKey(clientId) < 0,
                    "Already managing a GoogleApiClient with id " + clientId);
            ManagedClient managedClient = new ManagedClient(manager, clientId, client, null);
            manager.managedClients.put(clientId, managedClient);
            if (manager.started && !manager.stopped) {
                client.connect();
            }
        } else if (builder.loaderId >= 0) {
            ClientLoaderFragment loaderFragment = ClientLoaderFragment.obtain(null);
            int loaderId = builder.loaderId;
            // reuse a client kept by an existing loader
            if (loaderFragment.getActivity() != null) {
                ClientLoader loader = loaderFragment.getLoader(loaderId);
                if (loader != null) {
                    client = loader.client;
                }
            }
            if (client == null) {
                client = new ApiClientImpl(builder.context.getApplicationContext(), builder.looper,
                        builder.buildClientSettings(), builder.apiAvailability, builder.apis,
                        builder.connectionCallbacks, builder.connectionFailedListeners, -1, builder.loaderId);
            }
            NetworkUtils.checkNotNull(client, "GoogleApiClient instance cannot be null");
            NetworkUtils.checkState(loaderFragment.clientInfos.indexOfKey(loaderId) < 0,
                    "Already managing a GoogleApiClient with id " + loaderId);
            ClientInfo clientInfo = new ClientInfo(client, null);
            loaderFragment.clientInfos.put(loaderId, clientInfo);
            if (loaderFragment.getActivity() != null) {
                LoaderManager.enableDebugLogging(false);
                loaderFragment.getLoaderManager().initLoader(loaderId, null, loaderFragment);
            }
        } else {
            // The unmanaged client is connected only through connectClient and disconnected in
            // onStop.
            client = new ApiClientImpl(builder.context, builder.looper, builder.buildClientSettings(),
                    builder.apiAvailability, builder.apis, builder.connectionCallbacks,
                    builder.connectionFailedListeners, -1, -1);
        }
        this.apiClient = client;
    }

    /*
    Sets up this.locationRequest
     */
    public final void createLocationRequest() {
        // Each call replaces the request; onConnected uses whichever request is current when the
        // client connects.
        this.locationRequest = new LocationRequest();
        // Balanced power priority, and a single update.
        this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        this.locationRequest.setNumUpdates(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        switch(requestCode){
            case 1001:
                this.resolvingError = false;
                if(resultCode == RESULT_OK){
                    // Skipping connect while connecting or connected avoids a second connection
                    // attempt after a successful resolution.
                    if(!this.apiClient.isConnecting() && !this.apiClient.isConnected()){
                        this.apiClient.connect();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * While postingState is nonzero (SaveNewPicture sets 1 or 2 when posting), every item is
     * refused, logout included. All items except logout also need a current user; the "my" item
     * only returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        GlobalState globalState = (GlobalState) getApplicationContext();

        // Handle item selection
        if (globalState.postingState != 0) {
            showToast("You are currently posting a picture.  Please wait until it is done and try again.");
            return false;
        } else if (item.getItemId() == R.id.share) {
            if(SessionManager.getCurrentUser() == null) {
                return false;
            } else {
                shareApp();
                return true;
            }
        } else if (item.getItemId() == R.id.profile) {
            if(SessionManager.getCurrentUser() == null) {
                return false;
            } else {
                startActivity(new Intent(this, UserManagementActivity.class));
                return true;
            }
        } else if (item.getItemId() == R.id.settings) {
            if(SessionManager.getCurrentUser() == null) {
                return false;
            } else {
                startActivity(new Intent(this, MimiAppPreferencesActivity.class));
                return true;
            }
        } else if (item.getItemId() == R.id.about) {
            if(SessionManager.getCurrentUser() == null) {
                return false;
            } else {
                showAboutDialog();
                return true;
            }
        } else if (item.getItemId() == R.id.logout) {
            // Logout needs no current user and is still refused while a picture is posting;
            // openSignIn also clears refreshPending.
            SessionManager.logout(this);
            openSignIn();
            return true;
        } else if (item.getItemId() == R.id.my) {
            if(SessionManager.getCurrentUser() == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        GlobalState globalState = (GlobalState)getApplicationContext();
        if(apiClient != null && this.apiClient.isConnected()){
            LocationApis.fusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        try{
            Log.i("VingListActivity", "Receiver unregister");
            globalState.receiverActive = false;
            this.unregisterReceiver(this.receiver);
        }
        catch(IllegalArgumentException e){
            // receiver was not registered
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        final GlobalState globalState = (GlobalState) getApplicationContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String email = preferences.getString("email", "");

        if((!email.isEmpty() && !SessionManager.isLoggedIn(this)) || !NetworkUtils.isOnline(this)){
            this.requireLogin();
        }
        else if(!SessionManager.isLoggedIn(this)){
            startActivity(new Intent(this, IntroScreen.class));
            finish();
        }
        else{
            globalState.receiverActive = true;
            registerReceiver(receiver, new IntentFilter("notify_receive"));
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onStop(){
        super.onStop();
        if(apiClient != null && this.apiClient.isConnected()){
            this.apiClient.disconnect();
        }
    }
}
