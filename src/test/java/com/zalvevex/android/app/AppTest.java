/*
 * Sets up every test: one StandInServer per JVM on a free port, whose URL is published through the
 * server.url system property and whose state is reset before each test. AsyncTask work is rerouted
 * through a counting executor, so settle can tell when background threads and the main looper have
 * both gone quiet. Subclasses call settle after any action that starts network work, then assert.
 * Leftover task threads are interrupted after each test.
 */
package com.zalvevex.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import standin.StandInServer;
import unnamed.SessionManager;

/** Base of the app's tests: the stand-in server in-process, and AsyncTasks on counted threads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.FileImageView.class)
public abstract class AppTest {

    /** Robolectric's legacy graphics cannot open a file URI in an ImageView; this decodes the file. */
    @Implements(ImageView.class)
    public static class FileImageView extends ShadowView {
        /**
         * Replaces ImageView.setImageURI, so a screen that shows a file URI gets a real decoded
         * bitmap that tests can check with getDrawable.
         */
        @Implementation
        protected void setImageURI(Uri uri) {
            ((ImageView) realView).setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /**
     * Static, so one server serves every test class in the JVM; it is created on first use and
     * only reset afterwards.
     */
    protected static StandInServer server;
    private static final AtomicInteger queued = new AtomicInteger();
    private static final Set<Thread> busy = ConcurrentHashMap.newKeySet();
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * queued counts tasks handed over but not yet running, and busy holds the threads running
     * them. queued drops only after the thread is in busy, so a task is never counted in neither.
     * Cached pool threads mean a blocked task never holds up another.
     */
    private static final Executor counted = task -> {
        queued.incrementAndGet();
        pool.execute(() -> {
            busy.add(Thread.currentThread());
            queued.decrementAndGet();
            try {
                task.run();
            } finally {
                busy.remove(Thread.currentThread());
            }
        });
    };

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            // Port 0 lets the OS choose a free port; url() then gives the address the app must
            // use.
            server = StandInServer.start(0);
        }
        System.setProperty("server.url", server.url());
        server.reset();
        // SessionManager.currentUser is static and would otherwise carry one test's user into the
        // next.
        SessionManager.currentUser = null;
        // Every AsyncTask must go through counted, or settle would not see its work.
        ShadowPausedAsyncTask.overrideExecutor(counted);
    }

    /** A task left polling by one test ends there. */
    @After
    public void stopTasks() {
        // Interrupting wakes a thread that is sleeping between poll rounds.
        busy.forEach(Thread::interrupt);
    }

    /**
     * Runs AsyncTasks' background work and the main looper until both are quiet (at most 10 s).
     * A task that has slept for 200 ms, such as a poll between two rounds, counts as quiet.
     */
    protected static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = 0;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Quiet is checked both before and after idling the main looper, because callbacks run
            // there can start new tasks; failing either check restarts the 200 ms timer.
            boolean quiet = quiet();
            main.idle();
            if (!quiet || !quiet()) {
                quietSince = 0;
            } else if (busy.isEmpty() || quietSince > 0 && System.currentTimeMillis() - quietSince >= 200) {
                return;
            } else if (quietSince == 0) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends settle early, leaving any remaining work unchecked.
                return;
            }
        }
    }

    private static boolean quiet() {
        // Only TIMED_WAITING counts, so a thread blocked on a socket read, which shows as
        // RUNNABLE, keeps settle looping.
        return queued.get() == 0 && busy.stream().allMatch(t -> t.getState() == Thread.State.TIMED_WAITING);
    }

    /** A user on the server, signed in on the device as SessionManager.handleLoginResult leaves it. */
    protected static StandInServer.User signedIn(String email, String password, String username) {
        StandInServer.User user = server.addUser(email, password, username);
        // The session comes from the server itself, so requests with it are accepted at once; the
        // mimi and chat notification prefs both start true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", email).putString("hash", user.hash)
                .putString("session", server.newSession(user)).putBoolean("user_login", true)
                .putBoolean("mimi", true).putBoolean("chat", true).commit();
        return user;
    }
}
