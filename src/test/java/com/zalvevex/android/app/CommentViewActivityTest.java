/*
 * Robolectric tests that drive the chat conversation screen against the in-process StandInServer,
 * using the fixtures and helpers this class inherits from ChatTest (server, chat, the two users,
 * openChat, settle, row, contextItem, confirm, toasted, started). Each test opens the screen, acts
 * on its views, menus, broadcasts or dialogs, and then checks both the visible list and the
 * records the server kept. The chat starts with two comments: row 0 has a picture and row 1 is the
 * other user's text comment. Every count below builds on those two rows.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalvevex.android.R;

import java.io.File;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

/** Jobs 35 to 41: the conversation screen, its rows, menus and dialogs. */
public class CommentViewActivityTest extends ChatTest {

    /**
     * Every row count and row lookup in these tests goes through this comments ListView.
     */
    private static ListView list(CommentViewActivity a) {
        return a.findViewById(R.id.commentsList);
    }

    /**
     * settle() runs after the click so that the server call and the list reload it triggers have
     * finished before the caller asserts.
     */
    private static void send(CommentViewActivity a, String text) {
        ((EditText) a.findViewById(R.id.addComment)).setText(text);
        a.findViewById(R.id.saveVingButton).performClick();
        settle();
    }

    /**
     * This is the newest comment the server holds, which is how tests check what a send actually
     * delivered. It assumes at least one comment exists.
     */
    private StandInServer.Comment last() {
        return server.comments.get(server.comments.size() - 1);
    }

    @Test
    public void threadShowsAndTakesNewCommentsFromBroadcast() {
        // Thirty comments plus the two seeded ones give 32 rows. That is more than fits on the
        // screen, so opening at the end is observable.
        for (int i = 0; i < 30; i++) {
            server.addComment(chat, bob, "line " + i, "");
        }
        // As on a phone: setSelection(size()) reaches the end only in touch mode, which Robolectric's windows lack.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        CommentViewActivity a = openChat(chat.id);

        // 32 = 30 added + 2 seeded.
        assertEquals(32, list(a).getCount());
        assertEquals("bob", CommentViewActivity.getTitleView(a).getText().toString());
        assertEquals("Chat with bob", ((EditText) a.findViewById(R.id.addComment)).getHint().toString());
        // Opened at its end.
        TextView text = row(list(a), 31).findViewById(R.id.commentText);
        assertTrue(text.getText().toString().startsWith("line 29"));
        // Index 31 is the last of 32 rows, so it being the last visible position proves the list
        // was scrolled to its end.
        assertEquals(31, list(a).getLastVisiblePosition());

        server.addComment(chat, bob, "are you there", "");
        // The server already holds a 33rd comment, but this refresh names another chat id. The
        // count must stay at 32, which shows the screen ignores refreshes for other chats.
        a.sendBroadcast(new Intent("comments_open").putExtra("chatIDRefresh", chat.id + 1));
        settle();
        assertEquals(32, list(a).getCount());
        // Only a refresh carrying this chat's own id reloads the list, and it reaches 33.
        a.sendBroadcast(new Intent("comments_open").putExtra("chatIDRefresh", chat.id));
        settle();
        assertEquals(33, list(a).getCount());
    }

    @Test
    public void pollAppendsNewComments() {
        // With the "chat" preference off, pushes are not relied on and the screen polls every 5 s.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("chat", false).commit();
        ActivityController<CommentViewActivity> controller = Robolectric.buildActivity(CommentViewActivity.class,
                new Intent().putExtra("com.zalvevex.android.app.CommentViewActivity.OtherUserID", chat.id)).setup();
        CommentViewActivity a = controller.get();
        // Polling runs on real time, so the test waits instead of settling once. The first load
        // gives the two seeded rows.
        waitFor(() -> list(a).getCount() == 2);

        server.addComment(chat, bob, "still there?", "");
        waitFor(() -> list(a).getCount() == 3);
        // After the pause, the three rows already loaded must still be shown.
        controller.pause();
        assertEquals(3, list(a).getCount());
    }

    /**
     * Idles the main looper and sleeps 20 ms per pass until the condition holds, for at most 8000
     * ms. That is enough for one 5 s poll. On timeout or interrupt it returns without failing, so
     * the caller's next assert reports the miss.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void sendsTextAndThenAPicture() throws Exception {
        CommentViewActivity a = openChat(chat.id);

        // The ampersand checks that the text reaches the server unchanged through the request
        // encoding. After the send, the input is cleared and the list grows from 2 to 3 rows.
        send(a, "see you & bye");
        assertEquals("see you & bye", last().text);
        assertEquals(ann.id, last().userId);
        assertEquals("", ((EditText) a.findViewById(R.id.addComment)).getText().toString());
        assertEquals(3, list(a).getCount());

        // The camera flow asks the media store provider about the output file, so this test
        // provider must be registered before the camera button is pressed.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.cameraButton).performClick();
        // The camera button opens an attach popup, and its take-picture item starts the capture
        // intent for a result.
        PopupMenu attach = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(attach).getOnMenuItemClickListener().onMenuItemClick(attach.getMenu().findItem(R.id.chat_picture_take));
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test plays the camera by writing an existing server picture's bytes into the file
        // the intent named as its output. It then returns RESULT_OK, which shows the preview.
        Files.write(shot.toPath(), server.files.get(server.pictures.get(0).filename));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.userPicture).getVisibility());

        // Sending with a preview uploads the file: the new comment has a non-empty filename that
        // the server stores, the preview is hidden, and the list has 4 rows.
        a.findViewById(R.id.saveVingButton).performClick();
        settle();
        assertFalse(last().filename.isEmpty());
        assertTrue(server.files.containsKey(last().filename));
        assertEquals(View.GONE, a.findViewById(R.id.userPicture).getVisibility());
        assertEquals(4, list(a).getCount());
    }

    /** The platform's media scanner, as far as a camera intent with a file output asks it. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call by returning the given path as a file Uri under EXTRA_STREAM. The other
         * operations return null or 0 and do nothing.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded so that Robolectric can use it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sendLogsInAgainWhenTheSessionIsGone() {
        CommentViewActivity a = openChat(chat.id);
        // Clearing the sessions makes the server reject the old login. The send must sign in
        // again, leaving exactly one session, and still deliver the text.
        server.sessions.clear();

        send(a, "after login");

        assertEquals("after login", last().text);
        assertEquals(1, server.sessions.size());
    }

    @Test
    public void tapOnPictureShowsItFullSize() {
        CommentViewActivity a = openChat(chat.id);
        // Only row 0 carries a picture, and only that row's picture view is visible.
        View picture = row(list(a), 0).findViewById(R.id.commentPicImage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, row(list(a), 1).findViewById(R.id.commentPicImage).getVisibility());

        // A tap shows the full-size overlay, and the close button hides it again.
        picture.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.CommentPictureFull).getVisibility());
        a.findViewById(R.id.closePictureButton).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.CommentPictureFull).getVisibility());
    }

    @Test
    public void ownCommentIsDeletedFromItsMenu() {
        // The comment is added before the screen opens, so it becomes row 2. Because it belongs to
        // the signed-in user, its menu offers delete.
        StandInServer.Comment oops = server.addComment(chat, ann, "oops", "");
        CommentViewActivity a = openChat(chat.id);

        contextItem(row(list(a), 2), R.id.delete_comment);

        assertTrue(oops.deleted);
        assertTrue(toasted("Comment deleted"));
        // The server marks the comment deleted, and the reload brings the list back to the two
        // seeded rows.
        assertEquals(2, list(a).getCount());
    }

    @Test
    public void othersCommentIsReported() {
        CommentViewActivity a = openChat(chat.id);

        // Row 1 belongs to the other user, so its menu offers report. The dialog's text goes to
        // the server as the report body.
        contextItem(row(list(a), 1), R.id.report_comment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("rude");
        confirm();

        assertEquals(1, server.reports.size());
        assertEquals("comment", server.reports.get(0).kind);
        assertEquals(hello.id, server.reports.get(0).targetId);
        assertEquals("rude", server.reports.get(0).text);
        // A report does not remove anything: the server still holds both comments.
        assertEquals(2, server.comments.size());
        assertTrue(toasted("Thank you for your report.  We will review and take appropriate action."));
    }

    @Test
    public void chatIsDeletedFromTheMenu() {
        CommentViewActivity a = openChat(chat.id);

        // Confirming deletes the chat on the server and returns to the chat list.
        shadowOf(a).clickMenuItem(R.id.delete_thread);
        confirm();

        assertTrue(chat.deleted);
        assertTrue(toasted("Chat deleted"));
        assertEquals(ChatListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void refusedChatDeleteStaysOnTheChat() {
        CommentViewActivity a = openChat(chat.id);
        // With no chats on the server, the delete is refused. The screen shows the error toast and
        // starts no activity.
        server.chats.clear();

        shadowOf(a).clickMenuItem(R.id.delete_thread);
        confirm();

        assertFalse(toasted("Chat deleted"));
        assertTrue(toasted("Unable to fulfill request"));
        assertNull(started());
    }

    @Test
    public void partnerIsBlockedFromTheMenu() {
        CommentViewActivity a = openChat(chat.id);

        // Blocking records the block for the signed-in user against the partner, then leaves for
        // the chat list.
        shadowOf(a).clickMenuItem(R.id.block_user);
        confirm();

        assertTrue(server.blocked(ann.id, bob.id));
        assertTrue(toasted("User Blocked"));
        assertEquals(ChatListActivity.class.getName(), started().getComponent().getClassName());
    }
}
