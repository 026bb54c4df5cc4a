package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvevex.android.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Jobs 14 to 26: the picture feed, its gestures, menu items, dialogs, drawer and location. */
public class PictureViewActivityTest extends AppTest {

    private StandInServer.User me, bob, carl;
    private StandInServer.Picture bobs, carls;
    private PictureViewActivity feed;

    @Before
    public void seedFeed() {
        me = signedIn("me@example.com", "secret1", "me");
        bob = server.addUser("bob@example.com", "secret2", "bob");
        carl = server.addUser("carl@example.com", "secret3", "carl");
        carls = server.addPicture(carl, 0, "carl's");
        bobs = server.addPicture(bob, 0, "bob's");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
    }

    private PictureViewActivity open() {
        feed = Robolectric.buildActivity(PictureViewActivity.class).setup().get();
        idle();
        return feed;
    }

    private static void idle() {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private String text(int id) {
        return ((TextView) feed.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsOthersPictures() {
        open();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.mainViewB).getVisibility());
        assertEquals(2, ((android.widget.Gallery) feed.findViewById(android.R.id.list)).getCount());
        assertEquals(bobs.created, text(R.id.pictureDateTime));
        assertEquals("Swipe RIGHT to ZALVEVEX", text(R.id.swipeRight));
    }
}
