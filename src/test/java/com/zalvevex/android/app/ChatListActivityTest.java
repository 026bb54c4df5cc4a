/*
 * Tests ChatListActivity on ChatTest's seeded chat between ann and bob. It checks what a row
 * shows, that a tap opens CommentViewActivity for that chat, that a pull reloads the list, and
 * that a resume with no session logs in again before loading. It also has bob delete the chat from
 * the row's context menu. Rows are read after a forced layout, and menus go through ChatTest's
 * helpers.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevex.android.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 33 and 34: the chat list, opening a chat, deleting one from the list. */
public class ChatListActivityTest extends ChatTest {

    @Test
    public void listShowsChatsAndOpensOne() throws Exception {
        ChatListActivity list = open(ChatListActivity.class, null);
        ListView threads = list.findViewById(R.id.threadList);
        assertEquals(1, threads.getCount());

        TextView info = row(threads, 0).findViewById(R.id.infoText);
        // A row begins with the other user's name, a line break and the latest comment text.
        assertTrue(info.getText().toString().startsWith("bob\nhello ann"));
        info.performClick();

        Intent opened = started();
        assertEquals(CommentViewActivity.class.getName(), opened.getComponent().getClassName());
        // The extra named OtherUserID carries the chat's id.
        assertEquals(chat.id, opened.getIntExtra("com.zalvevex.android.app.CommentViewActivity.OtherUserID", 0));

        // A pull on the list loads it again.
        server.addChat(ann, server.addPicture(server.addUser("cy@example.com", "secret3", "cy"), 0, "yo"));
        pull(list.findViewById(R.id.activity_main_swipe_refresh_layout));
        assertEquals(2, threads.getCount());
    }

    /** What SwipeRefreshLayout does when the user pulls it down far enough. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection and calls onRefresh, skipping the drag
        // gesture; it breaks if the support library renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    @Test
    public void listLoadsOnceTheLoginStartedOnResumeIsDone() {
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class).setup();
        settle();
        ChatListActivity list = controller.get();
        // The first load used signedIn's session, which is one server session. Blanking the stored
        // session makes the resume log in again, for two, and the list must still load after that.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("session", "").commit();

        controller.pause().resume();
        settle();

        assertEquals(2, server.sessions.size());
        assertEquals(1, ((ListView) list.findViewById(R.id.threadList)).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.threadList).getVisibility());
    }

    @Test
    public void posterDeletesChatFromList() {
        // bob posted the picture that started the chat; signInAs points the stored email, hash and
        // session at him.
        signInAs(bob);
        ChatListActivity list = open(ChatListActivity.class, null);

        contextItem(row(list.findViewById(R.id.threadList), 0).findViewById(R.id.infoText), R.id.delete_chat);

        // Deleting shows Chat deleted and reloads the list; the empty list then shows its own
        // toast and closes the screen.
        assertTrue(chat.deleted);
        assertTrue(toasted("Chat deleted"));
        // The list reloads; with no chat left it says so and closes.
        assertTrue(toasted("No Chats - Post a Picture to start a Chat"));
        assertTrue(list.isFinishing());
    }
}
