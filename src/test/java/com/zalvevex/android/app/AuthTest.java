/*
 * Helpers for the account-screen tests, built on AppTest's settle. open and click settle after
 * acting, so assertions see finished network work. started walks Robolectric's queue of started
 * intents and consumes each one it reads. The sign-in screen's static hand-offs are reset before
 * every test.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the account screens' tests share: typing, started screens, toasts, prefs, the network. */
abstract class AuthTest extends AppTest {

    /** The sign-in screen's hand-offs are statics: no test starts with another test's. */
    @Before
    public void clearHandOffs() {
        // The starting values each test expects; a screen setting them in an earlier test must not
        // affect the next.
        SignInActivity.lastSignInState = -1;
        SignInActivity.exitRequested = false;
        SignUpActivity.pendingEmail = null;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; settle then finishes any tasks started there.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Focuses the field and types text into it, as the user does. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus comes first so that a focus-change listener on the field behaves as it would for a
        // user; moving focus away later is what fires checks such as the email lookup.
        field.requestFocus();
        field.setText(text);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static boolean toasted(int string) {
        return ShadowToast.showedToast(app().getString(string));
    }

    /** The next started screen of this class (earlier ones of other classes are skipped). */
    static Intent started(Class<?> screen) {
        // Each call consumes an intent. Intents skipped here are gone, so two screens must be
        // asked for in the order they were started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An implicit intent has no component and is passed over.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        fail(screen.getSimpleName() + " was not started");
        // Unreachable, since fail throws; it is there so the method compiles.
        return null;
    }

    static void online(boolean on) {
        // Replaces the active network info with a Wi-Fi network, connected or disconnected, which
        // the app's connectivity checks then read.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
