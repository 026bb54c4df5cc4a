/*
 * Shows the current user's chats in a swipe-to-refresh list, and a long press on a row's info text
 * opens a delete menu. Loading and deleting run as ChatListLoadTask and ChatDeleteTask, and each
 * receives this activity. The static accessors at the end let outside code read and change its
 * private fields, and showChats fills the list from chatItems once they are set. onResume starts a
 * load whenever SessionManager reports a login, and onLoginResult reruns whichever action
 * pendingAction names after a login. Screen width, size class and density are computed once in
 * onCreate and copied into GlobalState.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvevex.android.R;

import java.util.List;

import unnamed.SessionManager;
import unnamed.Chat;
import unnamed.ChatAdapter;
import unnamed.ChatDeleteTask;
import unnamed.ChatListLoadTask;
import unnamed.ChatListRefreshCallback;
import unnamed.LoginResult;
import unnamed.NetworkUtils;

public class ChatListActivity extends MimiListActivity
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Raw list whose elements are cast to Chat; it is set only through setChatItems and read by
     * showChats and by the context menu at the adapter position.
     */
    private List chatItems;
    /**
     * Set to this in onCreate; stays null if onCreate returns early for a duplicate launcher
     * start.
     */
    private Context activityContext;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Screen size class from the layout bits: 0 small, 1 normal, 2 large, 3 xlarge; a size
     * matching none of these leaves 0.
     */
    private int screenSize = 0;
    private float density;
    private GlobalState appState;
    private ListView threadList;
    private ProgressBar loadingProgress;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copied from appState.refreshPending in onCreate; onResume sets it false and writes that back
     * to GlobalState.
     */
    private boolean refreshing;
    private MagicTextView titleView;
    /**
     * True when onResume found a recorded login but no current user; read and cleared only through
     * isNeedsReload and clearNeedsReload.
     */
    private boolean needsReload;
    /**
     * Login requests made by onLoginError since the last reset; zeroed on every login result and
     * when the timeout is shown.
     */
    private int retryCount;
    /**
     * Caps how many times onLoginError asks for a login before it shows a timeout
     * instead.
     */
    private int maxRetries = 5;
    /**
     * Holds the action to rerun once onLoginResult gets a session: 1 reruns the delete, and any
     * other value (2 from a failed load, 0 when none failed) reruns the load. Cleared once rerun.
     */
    private int pendingAction;
    /**
     * chatId of the row picked in the context menu, exposed through getDeleteChatId, so it is set
     * before startChatDelete runs.
     */
    private int deleteChatId;

    // Retries up to maxRetries times, then shows a timeout and hides the list
    @Override
    public final void onLoginError() {
        // With maxRetries 5, errors one to five each call requireLogin and raise retryCount to
        // 1..5; the sixth error reaches the branch below.
        if (this.retryCount < this.maxRetries) {
            requireLogin();
            this.retryCount++;
        } else if (NetworkUtils.isOnline(this)) {
            showShortToast(getString(R.string.timeout));

            loadingProgress.setVisibility(View.GONE);
            threadList.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);

            // Zeroing the count lets the next error start a fresh round of login requests.
            this.retryCount = 0;
        }
    }

    // A null session sends the user to sign up; otherwise the pending action is run
    @Override
    public final void onLoginResult(LoginResult session) {
        super.onLoginResult(session);
        this.retryCount = 0;

        // pendingAction is left unchanged on this branch, so a later successful login still reruns
        // it.
        if (session == null) {
            openSignUp();
        } else {
            if (this.pendingAction == 1) {
                startChatDelete();
            } else {
                startChatLoad();
            }
            // Cleared once the task is started, so a later login defaults to a load unless
            // setPendingAction is called again.
            this.pendingAction = 0;

            // The list stays hidden here; showChats is what makes it visible again.
            threadList.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // A view carrying the up-button id opens PictureViewActivity; CLEAR_TOP closes any
        // activities above an existing instance in the task instead of stacking another.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, PictureViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.infoText) {
            Log.d("BuzzUserHomeActivity", " infoTextPressed ");
            // Relies on the view's tag being its Chat; with no tag, chat is null and the online
            // branch fails at chat.chatId.
            Chat chat = (Chat) view.getTag();

            if (NetworkUtils.isOnline(activityContext)) {
                Intent intent = new Intent(activityContext, CommentViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The chat id goes under the same OtherUserID key that GCMIntentService uses for
                // chat notifications.
                intent.putExtra("com.zalvevex.android.app.CommentViewActivity.OtherUserID", chat.chatId);
                activityContext.startActivity(intent);
            } else {
                showToastNow(activityContext.getString(R.string.no_connection));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        boolean selected;

        switch (item.getItemId()) {
            case R.id.delete_chat:
                // info.position indexes chatItems, the list showChats built the adapter from, so
                // the two must stay in step.
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                this.deleteChatId = ((Chat) this.chatItems.get(info.position)).chatId;
                // Deletion starts at once with no confirmation step; a pendingAction of 1 reruns
                // it after a login.
                startChatDelete();
                selected = true;
                break;
            default:
                selected = super.onContextItemSelected(item);
        }

        return selected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar feature has to be requested before any content is set, otherwise
        // requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        this.appState = ((GlobalState) getApplication());

        // A launcher MAIN intent with no extras, arriving while this is not the task root,
        // finishes this copy so the existing stack shows; returning skips all setup below.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN) && bundle == null) {
                Log.w("BuzzUserHomeActivity", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        setContentView(R.layout.view_chat_list);
        this.activityContext = this;

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);

        actionBar.setDisplayShowTitleEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View customActionBarView = inflater.inflate(R.layout.custom_action_layout, null);
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        this.titleView = (MagicTextView) customActionBarView.findViewById(R.id.action_custom_title);
        Typeface tfmagicString = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
        this.titleView.setTypeface(tfmagicString);

        titleView.setText(R.string.my_chats);

        // Without location services, the stored coordinates are zeroed and the session and sync
        // flags cleared before the fallback runs; otherwise the client is built, given a request
        // and connected, in that order.
        if (!isLocationEnabled(this)) {
            appState.latitude = 0;
            appState.longitude = 0;
            appState.sessionActive = false;
            appState.pendingSync = false;
            onLocationFailedFallback();
        } else {
            buildApiClient();
            createLocationRequest();
            connectClient();
        }

        this.loadingProgress = ((ProgressBar) findViewById(R.id.loadingProgress));
        this.threadList = ((ListView) findViewById(R.id.threadList));
        this.swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout));
        this.swipeRefreshLayout.setColorSchemeResources(R.color.DarkGreen);
        this.refreshing = this.appState.refreshPending;

        this.swipeRefreshLayout.setOnRefreshListener(new ChatListRefreshCallback(this));

        // Display.getSize exists from API 13; on older platforms the call throws
        // NoSuchMethodError, and the deprecated getWidth and getHeight are used instead.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            this.screenWidth = size.x;
            this.screenHeight = size.y;
        } catch (NoSuchMethodError e) {
            Display display = getWindowManager().getDefaultDisplay();
            this.screenWidth = display.getWidth();
            this.screenHeight = display.getHeight();
        }

        // Example: a phone whose layout reports SCREENLAYOUT_SIZE_NORMAL gets screenSize 1; an
        // undefined size matches no branch and keeps 0.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            this.screenSize = 0;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            this.screenSize = 1;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.screenSize = 2;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            this.screenSize = 3;
        }
        this.density = getResources().getDisplayMetrics().density;

        // Copied to GlobalState because showChats passes appState.screenWidth and
        // appState.screenSize, not these fields, to ChatAdapter.
        this.appState.screenWidth = this.screenWidth;
        this.appState.screenSize = this.screenSize;
        this.appState.screenDensity = this.density;

        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_chat_list, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View view) {
        // Only infoText views open the context menu built in onCreateContextMenu, but true is
        // returned for every view, so each long click counts as handled.
        if (view.getId() == R.id.infoText) {
            openContextMenu(view);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored: only the up item reports handled, and it finishes this
        // activity.
        super.onOptionsItemSelected(item);
        boolean selected = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            selected = true;
        }

        return selected;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved so showChats can restore it with setSelection the next time the list is filled.
        this.appState.listScrollPosition = threadList.getFirstVisiblePosition();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing on every prepare keeps the options menu empty; returning true still allows it
        // to show.
        menu.clear();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle commentBundle = getIntent().getExtras();
        int currentOwnerID = -1;
        int currentViewerID = -1;

        if (commentBundle != null) {
            currentOwnerID = getIntent().getExtras().getInt("com.buzzyap.android.app.BuzzHomeActivity.ParentVingID");
            currentViewerID = getIntent().getExtras().getInt("com.buzzyap.android.app.BuzzHomeActivity.OtherUserHomeID");
        }

        Uri myUri = getIntent().getData();

        if (myUri != null) {
            List pathData = myUri.getPathSegments();

            if (pathData.size() > 1) {
                int theUserID = Integer.parseInt((String) pathData.get(1));
            }
        }

        // Going offline hides all three views, yet the login check below still runs and may show
        // the progress bar again.
        if (!NetworkUtils.isOnline(this.activityContext)) {
            this.swipeRefreshLayout.setVisibility(View.GONE);
            this.threadList.setVisibility(View.GONE);
            this.loadingProgress.setVisibility(View.GONE);
        }

        if (SessionManager.isLoggedIn(this)) {
            this.threadList.setVisibility(View.GONE);
            this.loadingProgress.setVisibility(View.VISIBLE);

            // A recorded login without a loaded user sets needsReload before the load starts.
            if (SessionManager.getCurrentUser() == null) {
                this.needsReload = true;
            }

            startChatLoad();
        }

        // Clears GlobalState.refreshPending on every resume, so the next onCreate starts with
        // refreshing false unless something sets it again.
        this.refreshing = false;
        this.appState.refreshPending = this.refreshing;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void startChatLoad() {
        // From Honeycomb on, execute() queues tasks on one serial executor, so the thread pool is
        // named to let this load run beside other tasks; older builds lack executeOnExecutor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ChatListLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ChatListLoadTask(this).execute();
        }
    }

    /**
     * A new task is built per call because an AsyncTask instance can be executed only once.
     */
    private void startChatDelete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ChatDeleteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ChatDeleteTask(this).execute();
        }
    }

    // Accessors used by the background tasks and the refresh callback

    public static int resetRetryCount(ChatListActivity activity) {
        // Returns 0, the new count, so callers can use the call in an expression.
        activity.retryCount = 0;
        return 0;
    }

    public static List setChatItems(ChatListActivity activity, List list) {
        activity.chatItems = list;
        return list;
    }

    public static void loadChats(ChatListActivity activity) {
        activity.startChatLoad();
    }

    public static boolean clearNeedsReload(ChatListActivity activity) {
        activity.needsReload = false;
        return false;
    }

    public static int setPendingAction(ChatListActivity activity, int action) {
        activity.pendingAction = action;
        return action;
    }

    public static Context getActivityContext(ChatListActivity activity) {
        return activity.activityContext;
    }

    public static boolean isNeedsReload(ChatListActivity activity) {
        return activity.needsReload;
    }

    public static int getRetryCount(ChatListActivity activity) {
        return activity.retryCount;
    }

    public static int getMaxRetries(ChatListActivity activity) {
        return activity.maxRetries;
    }

    /**
     * Post-increment: returns the count before adding one, so a count of 2 becomes 3 and 2 is
     * returned.
     */
    public static int incrementRetryCount(ChatListActivity activity) {
        return activity.retryCount++;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(ChatListActivity activity) {
        return activity.swipeRefreshLayout;
    }

    /**
     * Reads profiles.get(0) of the current user, so a logged-in user with at least one profile is
     * required. The delete context menu is wired only when that profile's userType is 1.
     */
    public static void showChats(ChatListActivity activity) {
        // An empty list shows a message chosen by the first profile's userType (0 gets the first
        // wording, any other value the second) and finishes the activity.
        if (activity.chatItems.size() == 0) {
            activity.showToast(SessionManager.getCurrentUser().profiles.get(0).userType == 0 ? "No Chats - Zalvevex a Picture to start a Chat"
                    : "No Chats - Post a Picture to start a Chat");
            activity.finish();
        }
        ChatAdapter adapter = new ChatAdapter(activity, activity.chatItems, activity.appState.screenWidth, activity.appState.screenSize);
        adapter.activity = activity;

        if (SessionManager.getCurrentUser().profiles.get(0).userType == 1) {
            adapter.menuHost = activity;
        }

        activity.threadList.setAdapter(adapter);

        if (SessionManager.getCurrentUser().profiles.get(0).userType == 1) {
            activity.registerForContextMenu(activity.threadList);
        }

        // Restores the first visible row saved in onPause.
        activity.threadList.setSelection(activity.appState.listScrollPosition);
        activity.loadingProgress.setVisibility(View.GONE);
        activity.swipeRefreshLayout.setVisibility(View.VISIBLE);
        activity.threadList.setVisibility(View.VISIBLE);
    }

    public static int getDeleteChatId(ChatListActivity activity) {
        return activity.deleteChatId;
    }

    public static void startDeleteChat(ChatListActivity activity) {
        activity.startChatDelete();
    }
}
