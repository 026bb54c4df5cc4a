/*
 * Tests push delivery end to end without the push service: a broadcast with the receive action
 * reaches the app's receiver, which must start GCMIntentService. The test then runs that service's
 * handler itself. Picture pushes end up as notification id 1 and chat pushes as id 2. When the
 * chat named in the push is already open and its receiver is active, the service broadcasts the
 * new counts and a refresh instead of notifying.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 42: a push reaching GCMReceiver and GCMIntentService. */
public class PushTest extends AppTest {

    /**
     * The shared application state that the service reads and writes: open chat, receiver flag and
     * pending parent id.
     */
    private final GlobalState app = (GlobalState) RuntimeEnvironment.getApplication();

    /** Broadcasts a push as the push service delivers it, and runs the service the receiver starts. */
    private void push(String open, int id) {
        // Every value is put as a string, and the id too, matching how the push payload is
        // delivered.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("activitytoopen", open).putExtra("parentvingid", String.valueOf(id))
                .putExtra("title", "Zalvevex").putExtra("message", "news").putExtra("new_mimis", "2").putExtra("new_chats", "1"));
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the receiver started, and onHandleIntent runs
        // directly on the test thread, so the notification exists before the caller asserts.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void pushGivesPictureOrChatNotification() {
        push("picture", 5);
        assertEquals("news", shadowOf(notification(1)).getContentText().toString());
        // A picture push posts only notification 1.
        assertNull(notification(2));

        push("chat", 7);
        // A tap opens the chat, over the chat list as its parent.
        Intent[] opens = shadowOf(notification(2).contentIntent).getSavedIntents();
        assertEquals(ChatListActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(CommentViewActivity.class.getName(), opens[1].getComponent().getClassName());
        assertEquals(7, opens[1].getIntExtra("com.zalvevex.android.app.CommentViewActivity.OtherUserID", 0));
        // The service also records the pushed chat id as pending.
        assertEquals(7, app.pendingParentId);
    }

    @Test
    public void pushForTheOpenChatRefreshesItInsteadOfNotifying() {
        // These three flags make the service treat chat 7 as open on screen with its receiver
        // registered.
        app.commentsOpen = true;
        app.currentParentId = 7;
        app.receiverActive = true;

        push("chat", 7);

        assertNull(notification(2));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last two broadcasts, in order, are the count update and then the refresh for chat 7.
        // The chat count 1 comes from the "new_chats" string extra.
        Intent counts = sent.get(sent.size() - 2), refresh = sent.get(sent.size() - 1);
        assertEquals("notify_receive", counts.getAction());
        assertEquals(1, counts.getIntExtra("newChatCount", 0));
        assertEquals("comments_open", refresh.getAction());
        assertEquals(7, refresh.getIntExtra("chatIDRefresh", 0));
    }
}
