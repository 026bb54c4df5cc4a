/*
 * Tests the picture feed against StandInServer: refresh and loading, left and right swipes, menu
 * actions with their dialogs, count badges, the navigation drawer with its about links, the
 * upload-finished notice, and the wait for a location fix. Setup signs one user in, gives two
 * other users one top-level picture each, and turns location off so the feed loads at once. open()
 * keeps the activity in a field for the text, gallery and menu helpers. idle() runs the network
 * work and the delayed posts before each check.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevex.android.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 14 to 26: the picture feed, its gestures, menu items, dialogs, drawer and location. */
public class PictureViewActivityTest extends AppTest {

    /**
     * The signed-in user and the two other posters.
     */
    private StandInServer.User me, bob, carl;
    /**
     * The top-level pictures of the two other users. The feed shows the one added later first.
     */
    private StandInServer.Picture bobs, carls;
    private PictureViewActivity feed;

    @Before
    public void seedFeed() {
        me = signedIn("me@example.com", "secret1", "me");
        bob = server.addUser("bob@example.com", "secret2", "bob");
        carl = server.addUser("carl@example.com", "secret3", "carl");
        carls = server.addPicture(carl, 0, "carl's");
        bobs = server.addPicture(bob, 0, "bob's");
        // With location off, the feed does not wait for a fix. The last test turns it back on to
        // cover that wait.
        locations().setLocationEnabled(false);
    }

    private static org.robolectric.shadows.ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private PictureViewActivity open() {
        // Sets up a fresh activity and keeps it in the feed field that text(), gallery() and
        // menu() read. Call open() or poster() before those helpers.
        feed = Robolectric.buildActivity(PictureViewActivity.class).setup().get();
        idle();
        return feed;
    }

    /** Me as a poster: my own post, and bob's Mimi of it. */
    private StandInServer.Picture poster() {
        StandInServer.Picture mine = server.addPicture(me, 0, "mine");
        server.addPicture(bob, mine.id, "bob's mimi");
        open();
        return mine;
    }

    /**
     * Settles once, then advances the main looper clock by 100 ms so delayed posts run. It settles
     * again for the work those posts started.
     */
    private static void idle() {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private String text(int id) {
        return ((TextView) feed.findViewById(id)).getText().toString();
    }

    private Gallery gallery() {
        return feed.findViewById(android.R.id.list);
    }

    /**
     * Sends down, move and up events 40 ms apart at y = 200. A fromX larger than toX swipes left
     * (pass), and a smaller one swipes right.
     */
    private void fling(float fromX, float toX) {
        View view = gallery();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
        idle();
    }

    /** Picks a menu item and, when a dialog opens, types text (if any) and presses its positive button. */
    private void menu(int item, String input) {
        shadowOf(feed).clickMenuItem(item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.input)).setText(input);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Each call takes the next started activity off the application's queue, so repeated calls see
     * successive starts.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void refreshShowsOthersPictures() {
        open();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.mainViewB).getVisibility());
        // Both other users' pictures are loaded, and the selected one is the later-added one, as
        // its date shows.
        assertEquals(2, gallery().getCount());
        assertEquals(8, ((BitmapDrawable) ((ImageView) gallery().getSelectedView()).getDrawable()).getBitmap().getWidth());
        assertEquals(bobs.created, text(R.id.pictureDateTime));
        assertEquals("Swipe LEFT to PASS", text(R.id.swipeLeft));
        assertEquals("Swipe RIGHT to ZALVEVEX", text(R.id.swipeRight));
    }

    @Test
    public void lostSessionLogsInAgainAndLoads() {
        server.sessions.clear();
        open();
        assertEquals(1, server.sessions.size());
        assertEquals(2, gallery().getCount());
    }

    @Test
    public void refreshOfflineSaysNoConnection() {
        open();
        ConnectivityManager cm = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(feed).clickMenuItem(R.id.menu_refresh);
        assertEquals(feed.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passMarksViewedAndReloadsAtTheEnd() {
        open();
        // A left swipe records a view as "userId/pictureId" on the server and moves the selection
        // to the second picture.
        fling(500, 100);
        assertTrue(server.views.contains(me.id + "/" + bobs.id));
        assertEquals(1, gallery().getSelectedItemPosition());

        // Passing the last picture triggers a reload. With nothing unseen left, the feed holds a
        // single placeholder row that offers a refresh.
        fling(500, 100);
        assertTrue(server.views.contains(me.id + "/" + carls.id));
        // Nothing left to see: the reload brings the placeholder row.
        assertEquals(1, gallery().getCount());
        assertEquals("Swipe LEFT to REFRESH", text(R.id.swipeLeft));
    }

    @Test
    public void passAtTheEndWithTheServerGoneOffersTryAgain() {
        open();
        fling(500, 100);
        // The server URL is switched to one that cannot be reached before the final pass, so the
        // reload fails and the try-again view appears.
        System.setProperty("server.url", "http://127.0.0.1:1");
        fling(500, 100);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.tryAgain).getVisibility());
    }

    @Test
    public void copycamOpensCameraInReplyMode() {
        open();
        // A right swipe opens the camera in reply mode, with the shown picture's id stored in
        // CameraActivity's static fields.
        fling(100, 500);
        assertEquals(CameraActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(bobs.id, CameraActivity.parentPictureId);
        assertEquals(bobs.id, CameraActivity.picture.pictureId);
    }

    @Test
    public void shareOwnPictureLink() {
        StandInServer.Picture mine = poster();
        feed.findViewById(R.id.share_button).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared link ends with the picture id and the first three characters of its file
        // name.
        assertTrue(link.endsWith("/picture.php/" + mine.id + "/" + mine.filename.substring(0, 3)));
    }

    @Test
    public void swipeRightOnMimiStartsChat() {
        poster();
        // After one pass, a right swipe asks to start a chat. Confirming it creates one chat whose
        // userB is the author of the reply.
        fling(500, 100);
        fling(100, 500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Chat started\nPress Chat icon above to view chats"));
        assertEquals(1, server.chats.size());
        assertEquals(bob.id, server.chats.get(0).userB);
    }

    @Test
    public void broadcastCountsShowOnBadgesAndChatIconOpensChats() {
        poster();
        // The counts from the broadcast appear on the chat and reply badges. The chat badge's
        // parent view is what opens the chat list.
        feed.sendBroadcast(new Intent("notify_receive").putExtra("newMimiCount", 3).putExtra("newChatCount", 2));
        idle();
        TextView chats = feed.findViewById(R.id.chat_hot);
        assertEquals("2", chats.getText().toString());
        assertEquals("3", text(R.id.mimi_hot));
        ((View) chats.getParent()).performClick();
        assertEquals(ChatListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void deleteOwnPicture() {
        StandInServer.Picture mine = poster();
        menu(R.id.delete_meme, null);
        assertTrue(mine.deleted);
        assertTrue(ShadowToast.showedToast("Picture deleted"));
    }

    @Test
    public void editCaption() {
        StandInServer.Picture mine = poster();
        // The first click only checks that the edit dialog is prefilled with the current caption.
        // menu() then clicks again and types into the new dialog.
        shadowOf(feed).clickMenuItem(R.id.filter_picture);
        assertEquals("mine", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input)).getText().toString());
        menu(R.id.filter_picture, "fish & chips");
        assertEquals("fish & chips", mine.caption);
        assertTrue(ShadowToast.showedToast("Picture Edited"));

        // Once the picture is deleted on the server, an edit is refused and the error toast is
        // shown.
        mine.deleted = true;
        menu(R.id.filter_picture, "gone");
        assertEquals("Unable to fulfill request", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportPicture() {
        open();
        menu(R.id.report_picture, "rude");
        StandInServer.Report report = server.reports.get(0);
        assertEquals(bobs.id, report.targetId);
        assertEquals("rude", report.text);
        assertTrue(ShadowToast.showedToast("Thank you for your report.  We will review and take appropriate action."));
    }

    @Test
    public void reportWithLostSessionLogsInAgainAndSends() {
        open();
        // The session is cleared after loading, so the report must sign in again, leaving one
        // session, and still arrive.
        server.sessions.clear();
        menu(R.id.report_picture, "spam");
        assertEquals(1, server.sessions.size());
        assertEquals("spam", server.reports.get(0).text);
        assertTrue(ShadowToast.showedToast("Thank you for your report.  We will review and take appropriate action."));
    }

    @Test
    public void blockOwnerHidesTheirPictures() {
        open();
        menu(R.id.block_user, null);
        assertTrue(server.blocked(me.id, bob.id));
        assertTrue(ShadowToast.showedToast("User Blocked"));
        // Blocking the shown picture's owner reloads the feed without that owner's picture,
        // leaving one.
        assertEquals(1, gallery().getCount());
    }

    @Test
    public void finishedUploadIsToldAndReloads() {
        GlobalState state = (GlobalState) RuntimeEnvironment.getApplication();
        // Sets postingState before the activity starts, and changes it to 4 only after the
        // activity is running. The feed must notice the change while open, report the posted
        // picture, and reset the state to 0.
        state.postingState = 1;
        feed = Robolectric.buildActivity(PictureViewActivity.class).setup().get();
        server.addPicture(me, 0, "just posted");
        state.postingState = 4;
        idle();
        assertTrue(ShadowToast.showedToast("Picture Posted\nChat with Mimis you like"));
        assertEquals(0, state.postingState);
        assertEquals("You'll be notified when your pic is Mimitated", text(R.id.swipeLeft));
    }

    @Test
    public void drawerItemsAndAboutLinks() {
        open();
        ListView drawer = feed.findViewById(R.id.navList);
        // Drawer positions 0 to 4 are, in order: share chooser, user management, preferences, the
        // about dialog and sign-out.
        drawer.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        drawer.performItemClick(null, 1, 1);
        assertEquals(UserManagementActivity.class.getName(), started().getComponent().getClassName());
        drawer.performItemClick(null, 2, 2);
        assertEquals(MimiAppPreferencesActivity.class.getName(), started().getComponent().getClassName());

        drawer.performItemClick(null, 3, 3);
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        Spanned message = (Spanned) ((TextView) about.getView()).getText();
        // Every clickable span in the about message is clicked and must open WebViewActivity. For
        // the Contact link, the URL must carry the user's email, percent-encoded, and the user
        // name.
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        String[] words = new String[links.length];
        for (int i = 0; i < links.length; i++) {
            words[i] = message.subSequence(message.getSpanStart(links[i]), message.getSpanEnd(links[i])).toString();
            links[i].onClick(null);
            if (words[i].equals("Contact")) {
                assertEquals("https://www.appsite.example/info/supportpop.php?emailaddress=me%40example.com&username=me", WebViewActivity.url);
            } else if (words[i].equals("Terms of Service")) {
                assertEquals("http://www.appsite.example/info/servicetermspop.php", WebViewActivity.url);
            }
            assertEquals(WebViewActivity.class.getName(), started().getComponent().getClassName());
        }
        assertTrue(java.util.Arrays.asList(words).containsAll(java.util.Arrays.asList("Terms of Service", "Contact")));
        // The dialog's negative button opens a further page in WebViewActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("http://www.appsite.example/info/getstarted.php", WebViewActivity.url);

        // Signing out returns to sign-in and clears the stored email.
        drawer.performItemClick(null, 4, 4);
        assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(feed).getString("email", ""));
    }

    @Test
    public void firstLoadAfterSignInWaitsForLocationAndSendsIt() {
        locations().setLocationEnabled(true);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ((GlobalState) RuntimeEnvironment.getApplication()).sessionActive = true;
        open();
        assertEquals(View.GONE, feed.findViewById(R.id.mainViewB).getVisibility());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-74.25);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix must reach the server as the user's coordinates (a delta of 0 means an
        // exact match) before the feed is shown.
        locations().simulateLocation(fix);
        idle();
        assertEquals(40.5, me.lat, 0);
        assertEquals(-74.25, me.lon, 0);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.mainViewB).getVisibility());
    }
}
