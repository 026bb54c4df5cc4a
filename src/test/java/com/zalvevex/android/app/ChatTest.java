/*
 * Seeds each test with one chat on the server and supplies helpers for the chat screens. ann is
 * signed in on the device, and bob's picture started the chat with one plain comment from bob. The
 * helpers open screens and settle, read list rows after a forced layout, pick context-menu items
 * by id and press dialog buttons. Subclasses act as ann unless they call signInAs.
 */
package com.zalvevex.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A chat on the server between ann (signed in here) and bob, whose picture started it; helpers for the chat screens. */
public abstract class ChatTest extends AppTest {

    /**
     * Filled anew before each test by seedChat.
     */
    protected StandInServer.User ann, bob;
    protected StandInServer.Chat chat;
    protected StandInServer.Comment hello;

    @Before
    public void seedChat() {
        ann = signedIn("ann@example.com", "secret1", "ann");
        bob = server.addUser("bob@example.com", "secret2", "bob");
        // The chat belongs to ann and hangs on bob's picture; bob's first comment carries an empty
        // filename, so it has no picture.
        chat = server.addChat(ann, server.addPicture(bob, 0, "hi"));
        hello = server.addComment(chat, bob, "hello ann", "");
    }

    /** Makes u the signed-in user on the device. */
    protected static void signInAs(StandInServer.User u) {
        // Only email, hash and session are replaced; the other prefs signedIn stored stay as they
        // were.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", u.email).putString("hash", u.hash).putString("session", server.newSession(u)).commit();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the screen up to resumed; settle then lets its loading tasks and their
        // callbacks finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected static CommentViewActivity openChat(int chatId) {
        return open(CommentViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentViewActivity.class)
                .putExtra("com.zalvevex.android.app.CommentViewActivity.OtherUserID", chatId));
    }

    /** The row views the list shows now. */
    protected static View row(ListView list, int position) {
        // A ListView makes row views only when laid out; an exact 480x2000 size lays out the rows
        // to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // getChildAt counts from the first visible row, so the position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses view and picks item from the context menu that opens. */
    protected static void contextItem(View view, int item) {
        view.performLongClick();
        // The long press is expected to show the context menu as an AlertDialog, the latest one
        // Robolectric recorded.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((android.view.MenuItem) items.getItemAtPosition(i)).getItemId() == item) {
                // Every item with a matching id is clicked; if none matches, nothing is picked and
                // settle still runs.
                items.performItemClick(null, i, 0);
            }
        }
        settle();
    }

    protected static void confirm() {
        // Presses the positive button of the latest dialog, then settles so the work it starts is
        // finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static Intent started() {
        // Consumes the next started intent and returns null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
