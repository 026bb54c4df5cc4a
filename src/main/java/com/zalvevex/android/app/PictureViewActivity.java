/*
 * Shows a swipeable gallery of pictures with an action bar, a side drawer and a menu of
 * per-picture actions: delete, report, edit caption, block owner and refresh. Each network action
 * runs as an AsyncTask that a small private starter adds to runningTasks, and onStop cancels those
 * still running. Login and location callbacks route through pendingAction: a listener stores a
 * numeric code, and dispatchPendingAction runs the matching starter, or a refresh for any other
 * code, then resets it to 0. onCreate sizes the gallery from the screen, and onResume either
 * reloads or redraws it. Tasks and listeners reach the private state through the static accessor
 * pairs at the end.
 */
package com.zalvevex.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvevex.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.NetworkUtils;
import android.support.v4.view.MenuItemCompat;
import unnamed.CacheProvider;
import unnamed.CacheStore;
import unnamed.PictureGalleryAdapter;
import unnamed.LoginCallback;
import unnamed.OvalOutlineProvider;
import unnamed.MyMimisLongClickListener;
import unnamed.CameraClickListener;
import unnamed.CameraLongClickListener;
import unnamed.DrawerItemClickListener;
import unnamed.DrawerToggle;
import unnamed.BlockUserNoListener;
import unnamed.BlockUserYesListener;
import unnamed.DeletePictureNoListener;
import unnamed.ShareClickListener;
import unnamed.DeletePictureYesListener;
import unnamed.ReportPictureCancelListener;
import unnamed.ReportPictureSendListener;
import unnamed.EditCaptionCancelListener;
import unnamed.EditCaptionDoneListener;
import unnamed.ZalvevexLongClickListener;
import unnamed.GestureTouchListener;
import unnamed.PictureSelectedListener;
import unnamed.BadgeUpdateRunnable;
import unnamed.OpenChatListClickListener;
import unnamed.MyChatsLongClickListener;
import unnamed.PassClickListener;
import unnamed.SessionManager;
import unnamed.LoginResult;
import unnamed.Picture;
import unnamed.BlockPictureOwnerTask;
import unnamed.DeletePictureTask;
import unnamed.EditCaptionTask;
import unnamed.RefreshTask;
import unnamed.ViewPictureTask;
import unnamed.AddChatTask;
import unnamed.ReportViolationTask;
import unnamed.UploadWaitTask;
import unnamed.SwipeGestureListener;

/**
 * The OnClickListener role serves only the try-again view; the LoginCallback role supplies
 * onLoginError and onLoginResult.
 */
public class PictureViewActivity extends MimiListActivity implements View.OnClickListener, LoginCallback {

    /**
     * Derived in onCreate as (screenSize + 1) * 9, so a NORMAL screen (code 1) gives 18. It goes
     * to the gallery adapter, while the gallery itself gets a fixed spacing of 10.
     */
    private int spacing;
    /**
     * Set only through setPictures. openCamera and showGallery index it by selectedPosition.
     */
    private List pictures;
    /**
     * Copied from caption when the edit dialog opens and used to prefill its input.
     */
    private String editedCaption = null;
    private int selectedPosition = 0;
    private ProgressBar loadingProgress;
    /**
     * Re-read from the "user_login" preference on every onResume, with false as the default.
     */
    private boolean loggedIn;
    private int userId;
    /**
     * Each is a snapshot of selectedPictureId taken when its dialog opens. The later task then
     * reads the picture that was chosen at that moment, even if the gallery selection moves while
     * the dialog is open.
     */
    private int reportPictureId, filterPictureId, deletePictureId;
    private String newCaption;
    private String caption;
    private String reportText;
    private TextView swipeLeftView;
    private TextView swipeRightView;
    private TextView remainingView;
    private TextView dateTimeView;
    private int screenHeight, screenWidth;
    public String pictureUrl;
    private RelativeLayout mainView;
    private float density;
    private ImageButton shareButton;
    private ActionBar actionBar;
    /**
     * Set through setScale and passed to every new gallery adapter in showGallery.
     */
    private float scale;
    private TextView tryAgainView;
    private boolean loadingMore;
    private int pictureOwnerId;
    private int blockedUserId;
    /**
     * Set true at the end of onCreate and cleared at the end of onResume, so only the first resume
     * after creation is forced to reload.
     */
    private boolean needsReload;
    /**
     * While true, onPrepareOptionsMenu leaves the menu empty. dispatchPendingAction sets it back
     * to true, and setFirstRun is the only way shown to clear it.
     */
    private boolean firstRun = true;
    private BetterGallery gallery;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ArrayAdapter drawerAdapter;
    private ListView navList;
    /**
     * galleryHeight is derived as galleryWidth * 4/3 in onCreate.
     */
    private int galleryHeight, galleryWidth;
    private GlobalState appState;
    /**
     * Every task started by this class is added here, so onStop can cancel the ones still running.
     */
    private List runningTasks;
    private int pageSize;
    private int currentUserRole;
    private MagicTextView customTitle;
    private int retryCount;
    /**
     * With 5, onLoginError calls requireLogin up to five times in a row before giving up.
     */
    private int maxRetries = 5;
    private int chatPictureId;
    private boolean locationPending;
    /**
     * Codes read by dispatchPendingAction: 1 view, 2 report, 4 delete, 5 edit caption, 8 add chat,
     * 9 block. Any other value, including the reset value 0, triggers a refresh.
     */
    private int pendingAction = 0;
    private Context appContext;
    /**
     * A copy of appState.postingState taken in onResume; a value above 0 starts an UploadWaitTask.
     */
    private int postingState;
    /**
     * Updated only through setDrawerOpen. onBackPressed and the home button use it to decide
     * between closing and opening the drawer.
     */
    private boolean drawerOpen;
    private int viewedPictureId;
    private int chatBadgeCount = 0;
    /**
     * Stays null until onPrepareOptionsMenu builds the action views; until then updateChatBadge
     * only stores the count.
     */
    private TextView badgeView = null;


    /**
     * pageSize is set to 100 here and again on every onResume.
     */
    public PictureViewActivity() {
        this.pageSize = 100;
    }


    /**
     * Starts a fetch only when no session is active or locationReady is set; the progress bar stays
     * visible until showGallery hides it.
     */
    private void loadMemeBacks() {
        if (!this.appState.sessionActive || this.appState.locationReady) {
            Log.d("PictureViewActivity", "getMemeBackInformation");
            this.loadingProgress.setVisibility(View.VISIBLE);
            // Unlike the other starters, this has no SDK branch; the refresh always goes to
            // THREAD_POOL_EXECUTOR.
            this.runningTasks.add(new RefreshTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]));
        }
    }

    /**
     * From Honeycomb on, plain execute() runs AsyncTasks one after another on a single thread.
     * executeOnExecutor with the thread pool lets this task run alongside the others. Older
     * versions fall back to execute().
     */
    private void viewPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.runningTasks.add(new ViewPictureTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]));
        } else {
            this.runningTasks.add(new ViewPictureTask(this).execute(new Integer[0]));
        }
    }

    /**
     * Posting BadgeUpdateRunnable through runOnUiThread lets callers on a background thread change
     * the badge safely. The count is stored even when no badge view exists yet.
     */
    private void updateChatBadge(int count) {
        this.chatBadgeCount = count;

        if (this.badgeView != null) {
            runOnUiThread(new BadgeUpdateRunnable(this, count));
        }
    }

    /**
     * The task gets no parameters. The picture to delete is in deletePictureId, captured when the
     * delete dialog opened and exposed through getDeletePictureId.
     */
    private void deletePicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.runningTasks.add((new DeletePictureTask(this)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]));
        } else {
            this.runningTasks.add((new DeletePictureTask(this)).execute(new Integer[0]));
        }
    }

    /**
     * The report text travels as the task's only parameter. setReportText must therefore be called
     * before this, or the previous text (null at first) is sent.
     */
    private void reportPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            runningTasks.add(new ReportViolationTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{reportText}));
        } else {
            runningTasks.add(new ReportViolationTask(this).execute(new String[]{reportText}));
        }
    }

    /**
     * Same pattern as reportPicture: setNewCaption must run first, because newCaption is passed as
     * the task parameter.
     */
    private void editCaption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.runningTasks.add((new EditCaptionTask(this)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.newCaption}));
        } else {
            this.runningTasks.add((new EditCaptionTask(this)).execute(new String[]{this.newCaption}));
        }
    }

    /**
     * The user to block is blockedUserId, copied from pictureOwnerId when the block dialog opened.
     */
    private void blockUser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.runningTasks.add((new BlockPictureOwnerTask(this)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]));
        } else {
            this.runningTasks.add((new BlockPictureOwnerTask(this)).execute(new Void[0]));
        }
    }

    /**
     * No parameters are passed; chatPictureId, set through setChatPictureId, is the shared state
     * reachable by the task.
     */
    private void addChat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.runningTasks.add((new AddChatTask(this)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]));
        } else {
            this.runningTasks.add((new AddChatTask(this)).execute(new Void[0]));
        }
    }

    /**
     * A new adapter is built on every call from the current pictures list. setSelection then
     * restores selectedPosition, and the loading spinner is swapped for the main view. It touches
     * views, so it must run on the UI thread; runShowGallery exposes it to the tasks.
     */
    private void showGallery() {
        PictureGalleryAdapter galleryAdapter = new PictureGalleryAdapter(this.appContext,
                this.pictures, this.galleryWidth, this.galleryHeight, this.spacing, this.scale);
        this.gallery.setSpacing(10);
        this.gallery.setAdapter(galleryAdapter);
        this.gallery.setSelection(selectedPosition);
        this.loadingProgress.setVisibility(View.GONE);
        this.mainView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoginError() {
        // With maxRetries 5, calls one to five each start a new login and raise retryCount from 0
        // to 5. The sixth call shows the timeout toast and resets the counter to 0. requireLogin
        // runs before the increment.
        if (this.retryCount < this.maxRetries) {
            requireLogin();
            this.retryCount++;
        } else {
            showShortToast(this.appContext.getResources().getString(R.string.timeout));
            this.retryCount = 0;

            // Only a failed add-chat (code 8) closes the activity; other pending actions stay
            // stored.
            if (this.pendingAction == 8) {
                finish();
            }
        }
    }

    @Override
    public final void onLoginResult(LoginResult session) {
        super.onLoginResult(session);

        this.retryCount = 0;
        Log.d("PictureViewActivity", "loginComplete");
        GlobalState globalState = (GlobalState) this.getApplicationContext();
        // Clearing this lets a later onLocationFailedFallback dispatch the pending action.
        globalState.loginInProgress = false;

        // A null session sends the user to sign-up, and the pending action is left untouched.
        if (session == null) {
            openSignUp();
        } else {
            Log.d("PictureViewActivity", "isWaitForLocation:" + globalState.pendingSync);

            // Dispatch happens now unless a sync is still awaited without a location. In that
            // case, onLocationFailedFallback dispatches later, because loginInProgress was just
            // cleared.
            if (!globalState.pendingSync || globalState.locationReady) {
                dispatchPendingAction();
            }
        }
    }

    /**
     * Runs at most one starter, chosen by pendingAction, then resets the state so the next
     * dispatch refreshes. For example, pendingAction 4 starts DeletePictureTask, then firstRun
     * becomes true and pendingAction 0.
     */
    private void dispatchPendingAction() {
        if (this.pendingAction == 1) {
            this.viewPicture();
        } else if (this.pendingAction == 2) {
            this.reportPicture();
        } else if (this.pendingAction == 4) {
            this.deletePicture();
        } else if (this.pendingAction == 5) {
            this.editCaption();
        } else if (this.pendingAction == 8) {
            this.addChat();
        } else if (this.pendingAction == 9) {
            this.blockUser();
        } else {
            Log.d("PictureViewActivity", "loginProcess");

            // The default branch also marks one unread item before refreshing.
            this.appState.unreadMimis = 1;
            this.loadMemeBacks();
        }

        // This hides the menu items again until something calls setFirstRun with false.
        this.firstRun = true;
        this.pendingAction = 0;
    }

    @Override
    public final void onLocationFailedFallback() {
        Log.d("PictureViewActivity", "locationComplete");
        // While a login is in progress the pending action is kept and not run.
        if (!this.appState.loginInProgress) {
            dispatchPendingAction();
        }
    }

    /**
     * type 1 opens the camera tied to the selected picture. Any other value opens it with no
     * parent picture.
     */
    public final void openCamera(int type) {
        // Only allowed while postingState is 0; otherwise the user is told to wait.
        if (this.appState.postingState == 0) {
            Intent intent = new Intent(this, CameraActivity.class);
            // An existing CameraActivity in the stack is reused and the activities above it are
            // closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (type == 1) {
                // Data is handed over through static fields on CameraActivity, not intent extras.
                // For type 1, pictures must hold an entry at selectedPosition, or get throws.
                CameraActivity.parentPictureId = this.selectedPictureId;
                CameraActivity.picture = (Picture) this.pictures.get(this.selectedPosition);
            } else {
                // Both statics are cleared so values from an earlier type-1 launch are not reused.
                CameraActivity.picture = null;
                CameraActivity.parentPictureId = 0;
            }
            this.startActivity(intent);
        } else {
            this.showToastNow("You are currently posting a picture.  " +
                    "Please wait a minute and try again.");
        }
    }
    /**
     * 0 means no picture is selected. onPrepareOptionsMenu then drops the edit and delete items.
     */
    public int selectedPictureId;

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it and leaves the activity in place.
        if (this.drawerOpen) {
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
            // Set after leaving so that whichever screen resumes next and reads reloadOnResume
            // reloads its data.
            this.appState.reloadOnResume = true;

            if (this.appState.pictureOpenPending) {
                this.appState.pictureOpenPending = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the try-again view is handled. When offline, the view stays visible and only a
        // toast is shown.
        if (view.getId() == R.id.tryAgain) {
            if (NetworkUtils.isOnline(this)) {
                this.tryAgainView.setVisibility(View.GONE);
                this.loadMemeBacks();
            } else {
                this.showShortToast(this.getString(R.string.no_connection));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getExtras();
        this.appState = (GlobalState) this.getApplication();

        // A launcher MAIN intent with no extras, reaching an instance that is not the task root,
        // is finished at once. The existing task then comes to the front instead of a second copy
        // being stacked. The return skips all the setup below.
        if (!this.isTaskRoot()) {
            Intent intent = this.getIntent();
            String action = intent.getAction();

            if (intent.hasCategory("android.intent.category.LAUNCHER") && action != null &&
                    action.equals("android.intent.action.MAIN") && extra == null) {
                Log.w("PictureViewActivity","Main Activity is not the root.  " +
                        "Finishing Main Activity instead of launching.");
                this.finish();
                return;
            }
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to "0". Either "0" or "100" triggers a one-time wipe of the
        // cached files, and writing "20" afterwards keeps later launches from wiping again.
        // commit() writes synchronously.
        String cacheValue = pref.getString("cache_set", "0");

        if (cacheValue.equals("0") || cacheValue.equals("100")) {
            CacheStore cacheStore = CacheProvider.getInstance(this).getStore();
            CacheStore.clearFiles(cacheStore.cacheDir.listFiles());
            cacheStore.sizeLimiter.setMaxBytes(-1L);

            SharedPreferences.Editor editor = PreferenceManager.
                    getDefaultSharedPreferences(this).edit();
            editor.putString("cache_set", "20");
            editor.commit();
        }

        // On every creation, the store's limit is set to 20000000 and trim runs so the cache fits
        // that limit.
        CacheStore cacheStore = CacheProvider.getInstance(this).getStore();
        cacheStore.sizeLimiter.maxSize = 20000000L;
        cacheStore.trim();
        this.setContentView(R.layout.picture_view);
        this.appContext = this;

        // With location off, the coordinates are zeroed and pendingSync is cleared, so
        // onLoginResult dispatches at once instead of waiting for a fix.
        if (this.isLocationEnabled(this)) {
            this.buildApiClient();
            this.createLocationRequest();
            this.connectClient();
            Log.d("PictureViewActivity", "Location Enabled");
        } else {
            this.appState.latitude = 0.0D;
            this.appState.longitude = 0.0D;
            this.appState.sessionActive = false;
            this.appState.pendingSync = false;
            Log.d("PictureViewActivity", "Location NOT Enabled");
        }

        this.remainingView = (TextView) this.findViewById(R.id.remainMemeBacks);
        this.tryAgainView = (TextView) this.findViewById(R.id.tryAgain);
        this.gallery = (BetterGallery) this.findViewById(android.R.id.list);
        this.mainView = (RelativeLayout) this.findViewById(R.id.mainViewB);
        this.dateTimeView = (TextView) this.findViewById(R.id.pictureDateTime);
        this.swipeLeftView = (TextView) this.findViewById(R.id.swipeLeft);
        this.swipeRightView = (TextView) this.findViewById(R.id.swipeRight);
        this.loadingProgress = (ProgressBar) this.findViewById(R.id.loadingProgress);
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        this.navList = (ListView) this.findViewById(R.id.navList);

        // The detector is fed by GestureTouchListener on the gallery below, which forwards touches
        // to SwipeGestureListener.
        GestureDetector gestureDetector = new GestureDetector(
                new SwipeGestureListener(this));
        this.tryAgainView.setOnClickListener(this);
        this.tryAgainView.setVisibility(View.GONE);

        // Created only when missing, so tasks already recorded in an existing list are kept.
        if (this.runningTasks == null) {
            this.runningTasks = new ArrayList();
        }

        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;

        // Maps the screen size class to codes 0 (small) to 3 (xlarge). An undefined size class
        // matches no branch and leaves the earlier value of appState.screenSize.
        if ((this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            this.appState.screenSize = 0;
        } else if ((this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            this.appState.screenSize = 1;
        } else if ((this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.appState.screenSize = 2;
        } else if ((this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            this.appState.screenSize = 3;
        }

        this.density = this.getResources().getDisplayMetrics().density;
        this.appState.screenDensity = this.density;
        this.appState.screenWidth = this.screenWidth;
        // Example: a LARGE screen (code 2) gives (2 + 1) * 9 = 27.
        this.spacing = (this.appState.screenSize + 1) * 9;

        // Only LARGE and XLARGE screens get bigger text styles; XLARGE also gets 22sp swipe hints.
        if (this.appState.screenSize == 2) {
            this.dateTimeView.setTextAppearance(this,
                    android.R.style.TextAppearance_DeviceDefault_Medium);
            this.remainingView.setTextAppearance(this,
                    android.R.style.TextAppearance_DeviceDefault_Medium);
        } else if (this.appState.screenSize == 3) {
            this.dateTimeView.setTextAppearance(this,
                    android.R.style.TextAppearance_DeviceDefault_Large);
            this.remainingView.setTextAppearance(this,
                    android.R.style.TextAppearance_DeviceDefault_Large);
            this.swipeLeftView.setTextSize(22.0F);
            this.swipeRightView.setTextSize(22.0F);
        }

        // The gallery is full width unless the screen is 800 px tall or less, or a navigation bar
        // takes screen space. In those cases it is 90% of the width.
        this.galleryWidth = this.screenWidth;

        if (this.screenHeight > 800) {
            int realHeight;

            // getRealMetrics needs Jelly Bean MR1. Below that, the bar height counts as 0, so tall
            // screens keep the full width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int usableHeight = metrics.heightPixels;
                this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                realHeight = metrics.heightPixels;

                // Example: a real height of 1920 against a usable 1794 leaves 126 for the bar, so
                // the width is reduced to 90%.
                if (realHeight > usableHeight) {
                    realHeight -= usableHeight;
                } else {
                    realHeight = 0;
                }
            } else {
                realHeight = 0;
            }

            // Shrink the gallery when part of the screen is taken by an on-screen navigation bar
            if (realHeight > 0) {
                this.galleryWidth = (int) (this.screenWidth * 0.9D);
            }
        } else {
            this.galleryWidth = (int) (this.screenWidth * 0.9D);

            // Screens 800 px tall or less also get 12sp swipe hints.
            if (this.screenHeight <= 800) {
                this.swipeLeftView.setTextSize(12.0F);
                this.swipeRightView.setTextSize(12.0F);
            }
        }

        // A 4:3 portrait ratio: a 1000 px screen reduced to 900 gives a gallery 1200 tall.
        this.galleryHeight = (int) (this.galleryWidth * 1.3333333333333333D);
        this.shareButton = (ImageButton) this.findViewById(R.id.share_button);

        // Outline clipping and ripples exist from Lollipop on. The button is clipped to an oval
        // there, and older versions get a plain oval drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OvalOutlineProvider mOutlineProvider = new OvalOutlineProvider(this);
            this.shareButton.setOutlineProvider(mOutlineProvider);
            this.shareButton.setClipToOutline(true);
            this.shareButton.setBackgroundResource(R.drawable.oval_ripple);
        } else {
            this.shareButton.setBackgroundResource(R.drawable.oval);
        }

        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.shareButton.setOnLongClickListener(new ZalvevexLongClickListener(this));
        // The share button starts hidden; onResume hides it again when viewerType is 2.
        this.shareButton.setVisibility(View.GONE);
        this.actionBar = this.getSupportActionBar();

        this.actionBar.setBackgroundDrawable(this.getResources()
                .getDrawable(R.drawable.ad_action_bar_gradient_bak));

        this.actionBar.setIcon(R.drawable.mimi_home_logo);
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        LayoutInflater inflator = LayoutInflater.from(this);
        View customNav = inflator.inflate(R.layout.custom_action_layout, null);
        this.actionBar.setCustomView(customNav);
        this.actionBar.setDisplayShowCustomEnabled(true);

        // The drawer entries are fixed strings in this order, and DrawerItemClickListener receives
        // their clicks.
        String[] items = {"Share", "Profile", "Notifications", "About", "Logout"};
        this.drawerAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, items);
        this.navList.setAdapter(this.drawerAdapter);
        this.navList.setOnItemClickListener(new DrawerItemClickListener(this));
        this.drawerToggle = new DrawerToggle(this, this, this.drawerLayout,
                R.string.me, R.string.me);
        this.drawerToggle.setDrawerIndicatorEnabled(true);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // Locked closed, the drawer cannot be swiped open; onOptionsItemSelected opens it from the
        // home button.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.customTitle = (MagicTextView) customNav.findViewById(R.id.action_custom_title);

        this.gallery.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
        // The main view stays hidden until showGallery reveals it.
        this.mainView.setVisibility(View.GONE);
        // Forces the first onResume to load pictures, not just redraw them.
        this.needsReload = true;
        this.gallery.setOnItemSelectedListener(new PictureSelectedListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PictureViewActivity", "onDestroy");
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Only items that no branch matches fall through to the drawer
        // toggle and then to the superclass.
        boolean success = true;
        int id = item.getItemId();

        // The drawer toggle is never consulted for the home item, because this branch opens or
        // closes the drawer itself using drawerOpen.
        if (id == android.R.id.home) {
            if (this.drawerOpen) {
                this.drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        } else if (id == R.id.delete_meme) {
            // The id is captured before the dialog appears; the YES listener works from
            // deletePictureId.
            this.deletePictureId = this.selectedPictureId;
            (new AlertDialog.Builder(this)).setTitle("Delete Picture")
                    .setMessage("Delete your Picture?").setIcon(R.drawable.mimi_launcher_icon)
                    .setPositiveButton("YES", new DeletePictureYesListener(this))
                    .setNegativeButton("NO", new DeletePictureNoListener(this)).show();
        } else if (id == R.id.report_picture) {
            this.reportPictureId = this.selectedPictureId;
            View textLayout = (LayoutInflater.from(this)).inflate(R.layout.report_picture_dialog, null);
            // The text field is final so the Send listener can read it when clicked.
            final EditText inputText = (EditText) textLayout.findViewById(R.id.input);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Report Picture")
                    .setIcon(R.drawable.mimi_launcher_icon)
                    .setPositiveButton("Send", new ReportPictureSendListener(this, inputText))
                    .setNegativeButton("Cancel", new ReportPictureCancelListener(this));
            AlertDialog dialog = builder.create();
            // The keyboard opens with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The view is attached to the created dialog, not the builder, because the dialog was
            // built first to set its soft-input mode.
            dialog.setView(textLayout);
            dialog.show();
        } else if (id == R.id.filter_picture) {
            this.filterPictureId = this.selectedPictureId;
            // The dialog starts with the current caption as editable text.
            this.editedCaption = this.caption;
            View textLayout = LayoutInflater.from(this).inflate(R.layout.filter_picture_dialog, null);
            final EditText inputText = (EditText) textLayout.findViewById(R.id.input);
            inputText.setText(this.editedCaption);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Edit Caption")
                    .setIcon(R.drawable.mimi_launcher_icon)
                    .setPositiveButton("Done", new EditCaptionDoneListener(this, inputText))
                    .setNegativeButton("Cancel", new EditCaptionCancelListener(this));
            builder.setView(textLayout);
            builder.show();
        } else if (id == R.id.menu_refresh) {
            // A refresh is attempted only when online; otherwise a no-connection toast is shown.
            if (NetworkUtils.isOnline(this)) {
                this.loadMemeBacks();
            } else {
                this.showShortToast(this.appContext.getString(R.string.no_connection));
            }
        } else if (id == R.id.block_user) {
            // The owner of the currently shown picture is captured, not the selected picture id.
            this.blockedUserId = this.pictureOwnerId;
            (new AlertDialog.Builder(this)).setTitle("Block User")
                    .setMessage("Block this user?").setIcon(R.drawable.mimi_launcher_icon)
                    .setPositiveButton("YES", new BlockUserYesListener(this))
                    .setNegativeButton("NO", new BlockUserNoListener(this)).show();
        } else if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PictureViewActivity", "onPause");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        this.drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt from scratch on every prepare. While firstRun is true it stays
        // empty, but true is still returned so the empty menu is shown.
        menu.clear();

        if (!this.firstRun) {

            this.getMenuInflater().inflate(R.menu.menu_viewer_master, menu);
            MenuItem item = menu.findItem(R.id.chat);
            MenuItemCompat.setActionView(item, R.layout.chat_notification_icon);
            View notCount = MenuItemCompat.getActionView(item);
            // The first badge view is the chat badge, found inside the chat item's action view.
            badgeView = (TextView) notCount.findViewById(R.id.chat_hot);


            // With no current user, false is returned and the menu is not displayed.
            if (SessionManager.getCurrentUser() == null) {
                return false;
            }

            // Reads profiles.get(0), so the current user must have at least one profile entry.
            this.chatBadgeCount = SessionManager.getCurrentUser()
                    .profiles.get(0).newChats;
            this.updateChatBadge(this.chatBadgeCount);

            notCount.setOnClickListener(new OpenChatListClickListener(this));
            notCount.setOnLongClickListener(new MyChatsLongClickListener(this));

            item = menu.findItem(R.id.my);
            MenuItemCompat.setActionView(item, R.layout.mimi_notification_icon);
            notCount = MenuItemCompat.getActionView(item);

            // badgeView now points at the second badge; later updateChatBadge calls update this
            // one, and chatBadgeCount ends up holding newMimis.
            badgeView = (TextView) notCount.findViewById(R.id.mimi_hot);
            this.chatBadgeCount = SessionManager.getCurrentUser()
                    .profiles.get(0).newMimis;
            this.updateChatBadge(this.chatBadgeCount);

            notCount.setOnClickListener(new PassClickListener(this));
            notCount.setOnLongClickListener(new MyMimisLongClickListener(this));

            // The camera item gets only click handlers and no badge.
            item = menu.findItem(R.id.camera);
            MenuItemCompat.setActionView(item, R.layout.camera_icon);
            notCount = MenuItemCompat.getActionView(item);

            notCount.setOnClickListener(new CameraClickListener(this));
            notCount.setOnLongClickListener(new CameraLongClickListener(this));



            // && binds tighter than ||, so selectedPictureId == 0 alone removes edit and delete,
            // whatever viewerType and the role are.
            if (this.appState.viewerType == 1 &&
                    this.currentUserRole != 1 || this.selectedPictureId == 0) {
                menu.removeItem(R.id.filter_picture);
                menu.removeItem(R.id.delete_meme);
            }

            // The viewer cannot report or block themselves. This compares the picture owner with
            // userId, which setUserId supplies.
            if (this.pictureOwnerId == this.userId) {
                menu.removeItem(R.id.report_picture);
                menu.removeItem(R.id.block_user);
            }

            // viewerType 1 also loses the camera and the my-items entries.
            if (this.appState.viewerType == 1) {
                menu.removeItem(R.id.camera);
                menu.removeItem(R.id.my);
            }

            // The title shows mimiPoints only when it is non-null; a null value leaves the earlier
            // title in place.
            if (SessionManager.getCurrentUser().profiles.get(0).mimiPoints != null) {
                this.customTitle.setText(SessionManager.getCurrentUser(
                ).profiles.get(0).mimiPoints);

                if (this.appState.screenSize == 1) {
                    this.customTitle.setTextSize(16.0F);
                }


            }
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        this.pageSize = 100;
        // The login flag is refreshed on each resume so it reflects the latest stored preference.
        this.loggedIn = PreferenceManager.getDefaultSharedPreferences
                (this.appContext).getBoolean("user_login", false);

        if (this.appState.viewerType == 2) {
            this.shareButton.setVisibility(View.GONE);
        }

        Uri uri = this.getIntent().getData();

        if (uri != null) {
            List path = uri.getPathSegments();

            if (path.size() > 1) {
                String pathId = (String) path.get(1);
                try {
                    Integer.parseInt(pathId);
                } catch (NumberFormatException e) {
                }
            }
        }

        // A reload happens when forced by needsReload or reloadOnResume, or when there is no user
        // or no pictures yet. A logged-in user with cached pictures only gets a redraw. When not
        // logged in, neither happens and the main view stays hidden.
        if ((this.needsReload || SessionManager.getCurrentUser() == null
                || SessionManager.getCurrentUser().pictures == null
                || this.appState.reloadOnResume) && SessionManager.isLoggedIn(this)) {
            this.loadMemeBacks();
        } else if (SessionManager.isLoggedIn(this)) {
            showGallery();
        }

        // Any unfinished post (postingState > 0) starts a task that waits for the upload.
        this.postingState = this.appState.postingState;

        if (this.postingState > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.runningTasks.add((new UploadWaitTask(this)).
                        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Integer[0]));
            } else {
                this.runningTasks.add((new UploadWaitTask(this)).
                        execute(new Integer[0]));
            }
        }
        // Cleared last, so the reload check above still saw the value set by onCreate.
        this.needsReload = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("PictureViewActivity", "onStop");

        // Only tasks in the RUNNING state are cancelled, with interruption allowed. Pending and
        // finished tasks stay in the list untouched.
        if (this.runningTasks != null && !this.runningTasks.isEmpty()) {
            Iterator iterator = this.runningTasks.iterator();

            while (iterator.hasNext()) {
                AsyncTask task = (AsyncTask) iterator.next();

                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
        }
    }

    // Accessors used by the background tasks and the listeners

    public static Context getAppContext(PictureViewActivity activity) {
        return activity.appContext;
    }

    public static GlobalState getAppState(PictureViewActivity activity) {
        return activity.appState;
    }

    public static boolean isLoggedIn(PictureViewActivity activity) {
        return activity.loggedIn;
    }

    public static int getRetryCount(PictureViewActivity activity) {
        return activity.retryCount;
    }

    public static int getMaxRetries(PictureViewActivity activity) {
        return activity.maxRetries;
    }

    /**
     * Returns the value before the increment: a retryCount of 2 returns 2 and leaves 3.
     */
    public static int incrementRetryCount(PictureViewActivity activity) {
        int i = activity.retryCount;
        activity.retryCount = i + 1;
        return i;
    }

    /**
     * Sets the counter to any value and returns it; passing 0 restarts the retry budget of
     * onLoginError.
     */
    public static int resetRetryCount(PictureViewActivity activity, int i) {
        activity.retryCount = i;
        return i;
    }

    /**
     * The code stored here chooses what dispatchPendingAction runs; for example, 9 blocks the
     * owner on the next dispatch.
     */
    public static int setPendingAction(PictureViewActivity activity, int i) {
        activity.pendingAction = i;
        return i;
    }

    public static boolean isLocationPending(PictureViewActivity activity) {
        return activity.locationPending;
    }

    public static boolean setLocationPending(PictureViewActivity activity, boolean z) {
        activity.locationPending = z;
        return z;
    }

    /**
     * userId is compared with pictureOwnerId in onPrepareOptionsMenu to hide report and block.
     */
    public static int setUserId(PictureViewActivity activity, int i) {
        activity.userId = i;
        return i;
    }

    public static int getUserId(PictureViewActivity activity) {
        return activity.userId;
    }

    /**
     * The role is read in onPrepareOptionsMenu: when viewerType is 1, any role other than 1 loses
     * the edit and delete items.
     */
    public static int setCurrentUserRole(PictureViewActivity activity, int i) {
        activity.currentUserRole = i;
        return i;
    }

    public static int getScreenWidth(PictureViewActivity activity) {
        return activity.screenWidth;
    }

    public static float getDensity(PictureViewActivity activity) {
        return activity.density;
    }

    /**
     * Takes effect only in the next adapter that showGallery builds.
     */
    public static float setScale(PictureViewActivity activity, float f) {
        activity.scale = f;
        return f;
    }

    /**
     * Stores the list as given; showGallery and openCamera read it later.
     */
    public static List setPictures(PictureViewActivity activity, List list) {
        activity.pictures = list;
        return list;
    }

    /**
     * Returns the raw field as List<Picture>, so its elements must be Picture instances.
     */
    public static List<Picture> getPictures(PictureViewActivity activity) {
        return activity.pictures;
    }

    public static int setSelectedPosition(PictureViewActivity activity, int i) {
        activity.selectedPosition = i;
        return i;
    }

    public static int getSelectedPosition(PictureViewActivity activity) {
        return activity.selectedPosition;
    }

    /**
     * Writing 0 here removes edit and delete from the next menu, and the dialogs copy this id when
     * they open.
     */
    public static int setSelectedPictureId(PictureViewActivity activity, int i) {
        activity.selectedPictureId = i;
        return i;
    }

    public static int getSelectedPictureId(PictureViewActivity activity) {
        return activity.selectedPictureId;
    }

    /**
     * Builds a new adapter and changes view visibility, so callers must be on the UI thread.
     */
    public static void runShowGallery(PictureViewActivity activity) {
        activity.showGallery();
    }

    /**
     * Passing false lets the next onPrepareOptionsMenu inflate the full menu.
     */
    public static boolean setFirstRun(PictureViewActivity activity, boolean z) {
        activity.firstRun = z;
        return z;
    }

    public static TextView getTryAgainView(PictureViewActivity activity) {
        return activity.tryAgainView;
    }

    public static ProgressBar getLoadingProgress(PictureViewActivity activity) {
        return activity.loadingProgress;
    }

    /**
     * Subject to the same session and location check as loadMemeBacks itself.
     */
    public static void runLoadMemeBacks(PictureViewActivity activity) {
        activity.loadMemeBacks();
    }

    public static void runViewPicture(PictureViewActivity activity) {
        activity.viewPicture();
    }

    public static void runDeletePicture(PictureViewActivity activity) {
        activity.deletePicture();
    }

    /**
     * Starts the report task (reportPicture); the report dialog and ReportViolationTask call it.
     */
    public static void runReportPicture(PictureViewActivity activity) {
        activity.reportPicture();
    }

    /**
     * Starts the caption edit (editCaption); the caption dialog and EditCaptionTask call it.
     */
    public static void runEditCaption(PictureViewActivity activity) {
        activity.editCaption();
    }

    public static void runBlockUser(PictureViewActivity activity) {
        activity.blockUser();
    }

    public static void runAddChat(PictureViewActivity activity) {
        activity.addChat();
    }

    /**
     * Must be called before runReportPicture, which sends this text as the task parameter.
     */
    public static String setReportText(PictureViewActivity activity, String s) {
        activity.reportText = s;
        return s;
    }

    /**
     * Must be called before runEditCaption, which passes this caption to the task.
     */
    public static String setNewCaption(PictureViewActivity activity, String s) {
        activity.newCaption = s;
        return s;
    }

    public static int getReportPictureId(PictureViewActivity activity) {
        return activity.reportPictureId;
    }

    public static int getFilterPictureId(PictureViewActivity activity) {
        return activity.filterPictureId;
    }

    public static int getDeletePictureId(PictureViewActivity activity) {
        return activity.deletePictureId;
    }

    public static int getBlockedUserId(PictureViewActivity activity) {
        return activity.blockedUserId;
    }

    public static int getChatPictureId(PictureViewActivity activity) {
        return activity.chatPictureId;
    }

    public static int setChatPictureId(PictureViewActivity activity, int i) {
        activity.chatPictureId = i;
        return i;
    }

    public static int getViewedPictureId(PictureViewActivity activity) {
        return activity.viewedPictureId;
    }

    public static int setViewedPictureId(PictureViewActivity activity, int i) {
        activity.viewedPictureId = i;
        return i;
    }

    /**
     * Keeps the flag used by onBackPressed and the home button in line with the drawer's actual
     * state.
     */
    public static boolean setDrawerOpen(PictureViewActivity activity, boolean z) {
        activity.drawerOpen = z;
        return z;
    }

    public static DrawerLayout getDrawerLayout(PictureViewActivity activity) {
        return activity.drawerLayout;
    }

    public static boolean isLoadingMore(PictureViewActivity activity) {
        return activity.loadingMore;
    }

    /**
     * Written and read only through these accessors in this class.
     */
    public static boolean setLoadingMore(PictureViewActivity activity, boolean z) {
        activity.loadingMore = z;
        return z;
    }

    public static BetterGallery getGallery(PictureViewActivity activity) {
        return activity.gallery;
    }

    public static int getPictureOwnerId(PictureViewActivity activity) {
        return activity.pictureOwnerId;
    }

    public static int setPictureOwnerId(PictureViewActivity activity, int i) {
        activity.pictureOwnerId = i;
        return i;
    }

    /**
     * Sets the caption that the edit dialog copies into editedCaption when it opens.
     */
    public static String setCaption(PictureViewActivity activity, String s) {
        activity.caption = s;
        return s;
    }

    public static String setPictureUrl(PictureViewActivity activity, String s) {
        activity.pictureUrl = s;
        return s;
    }

    public static TextView getDateTimeView(PictureViewActivity activity) {
        return activity.dateTimeView;
    }

    public static TextView getRemainingView(PictureViewActivity activity) {
        return activity.remainingView;
    }

    public static ImageButton getShareButton(PictureViewActivity activity) {
        return activity.shareButton;
    }

    public static MagicTextView getCustomTitle(PictureViewActivity activity) {
        return activity.customTitle;
    }

    public static TextView getSwipeLeftView(PictureViewActivity activity) {
        return activity.swipeLeftView;
    }

    public static TextView getSwipeRightView(PictureViewActivity activity) {
        return activity.swipeRightView;
    }

    /**
     * Returns null before the menu is built. Afterwards it returns the second badge view set in
     * onPrepareOptionsMenu.
     */
    public static TextView getBadgeView(PictureViewActivity activity) {
        return activity.badgeView;
    }

    public static int getPostingState(PictureViewActivity activity) {
        return activity.postingState;
    }

    /**
     * Changes only the activity's copy; openCamera checks appState.postingState instead.
     */
    public static int setPostingState(PictureViewActivity activity, int i) {
        activity.postingState = i;
        return i;
    }
}
