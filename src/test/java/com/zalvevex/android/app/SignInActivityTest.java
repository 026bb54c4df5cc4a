/*
 * Drives SignInActivity through the helpers it inherits from AuthTest. Each test seeds the server
 * or the stored preferences, opens the activity, types into and clicks its views, and then checks
 * the session the app stored, the views and toasts shown, and which activity was started next. Two
 * tests point the app elsewhere by setting the server.url system property: one to a local
 * HttpServer that answers with an empty body, one to a port where nothing answers. The last test
 * switches the network off, then on, and sends the connectivity broadcast by hand.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zalvevex.android.R;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import unnamed.NetworkChangeReceiver;

/** Jobs 3 and 4: sign in by hand, and automatically with the stored credentials. */
public class SignInActivityTest extends AuthTest {

    @Test
    public void signInStoresSessionAndOpensFeed() {
        StandInServer.User ann = server.addUser("ann@example.com", "secret1", "ann");
        SignInActivity signIn = open(SignInActivity.class, null);

        type(signIn, R.id.emailText, "ann@example.com");
        // With only the email typed, the sign-in button must still be disabled; it needs the
        // password too.
        assertFalse(signIn.findViewById(R.id.signInButton).isEnabled());
        type(signIn, R.id.passwordText, "secret1");
        click(signIn, R.id.signInButton);

        // The session is stored as "VMSessId=" followed by the id. substring(9) drops that
        // 9-character prefix, and the id that is left must map to ann in the server's session
        // table.
        String session = prefs().getString("session", "");
        assertTrue(session.startsWith("VMSessId="));
        assertEquals(ann, server.sessions.get(session.substring(9)));
        // The sign-in must lead on to PictureViewActivity.
        started(PictureViewActivity.class);
    }

    @Test
    public void wrongPasswordShowsInvalidLogin() {
        server.addUser("ann@example.com", "secret1", "ann");
        SignInActivity signIn = open(SignInActivity.class, null);

        type(signIn, R.id.emailText, "ann@example.com");
        type(signIn, R.id.passwordText, "wrong12");
        click(signIn, R.id.signInButton);

        // A wrong password leaves the form visible, shows the invalidLogin label and a toast, and
        // creates no session on the server.
        assertTrue(shown(signIn, R.id.invalidLogin));
        assertTrue(shown(signIn, R.id.signInContainer));
        assertTrue(toasted(R.string.invalid_login));
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void blankLoginReplyShowsInvalidLogin() throws IOException {
        // Port 0 lets the system pick a free port. A length of -1 in sendResponseHeaders means no
        // body, so the login reply is a 200 with nothing in it.
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        blank.start();
        // This is set before the activity opens, so the activity's requests go to this server.
        System.setProperty("server.url", "http://127.0.0.1:" + blank.getAddress().getPort());
        SignInActivity signIn = open(SignInActivity.class, null);

        type(signIn, R.id.emailText, "ann@example.com");
        type(signIn, R.id.passwordText, "secret1");
        click(signIn, R.id.signInButton);
        // The server is stopped only after the click; stop(0) closes it without a grace delay.
        blank.stop(0);

        // An empty 200 reply must be treated the same as a rejected login.
        assertTrue(shown(signIn, R.id.invalidLogin));
    }

    @Test
    public void autoSignInThatCannotConnectKeepsTheStoredPassword() {
        // A stored email and hash make the activity try to sign in by itself when it opens. The
        // value under "hash" is the plain password text.
        prefs().edit().putString("email", "ann@example.com").putString("hash", "secret1").commit();
        // Nothing is expected to listen on local port 1, so the automatic sign-in cannot connect.
        System.setProperty("server.url", "http://127.0.0.1:1");

        SignInActivity signIn = open(SignInActivity.class, null);

        // A failed connection must keep the stored hash, and the noDataConnection view must show
        // the timeout text.
        assertEquals("secret1", prefs().getString("hash", ""));
        assertEquals(app().getString(R.string.timeout),
                ((TextView) signIn.findViewById(R.id.noDataConnection)).getText().toString());
    }

    @Test
    public void pauseAndResumeKeepOneNetworkReceiver() {
        // setup() takes the activity through create, start and resume.
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        // After a pause and a resume, exactly one NetworkChangeReceiver must be registered, so
        // resuming again adds no duplicate. After stop, none may remain.
        controller.pause().resume();
        assertEquals(1, networkReceivers());
        controller.pause().stop();
        assertEquals(0, networkReceivers());
    }

    /**
     * Counts the Application's registered receivers whose BroadcastReceiver is a
     * NetworkChangeReceiver, read through Robolectric's shadow of the Application.
     */
    private static long networkReceivers() {
        return shadowOf((Application) app()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NetworkChangeReceiver).count();
    }

    @Test
    public void unknownEmailOpensSignUpWithIt() {
        // No user is added, so the server does not know the email.
        SignInActivity signIn = open(SignInActivity.class, null);

        type(signIn, R.id.emailText, "new@example.com");
        type(signIn, R.id.passwordText, "secret1");
        click(signIn, R.id.signInButton);

        // The sign-up screen is opened with the intent that started it. Its email field must
        // therefore come from that intent, carrying over what was typed here.
        SignUpActivity signUp = open(SignUpActivity.class, started(SignUpActivity.class));
        assertEquals("new@example.com", ((TextView) signUp.findViewById(R.id.emailText)).getText().toString());
    }

    @Test
    public void offlineSignInWaitsAndLogsInWhenTheNetworkReturns() {
        // The later check expects two server sessions: one left by this setup and one made when
        // the network returns.
        signedIn("ann@example.com", "secret1", "ann");
        online(false);
        SignInActivity signIn = open(SignInActivity.class, null);
        assertEquals(app().getString(R.string.no_connection_login),
                ((TextView) signIn.findViewById(R.id.noDataConnection)).getText().toString());
        // While offline, the activity shows the no_connection_login text and hides the sign-in
        // button.
        assertFalse(shown(signIn, R.id.signInButton));

        online(true);
        // The broadcast is sent by hand so the registered NetworkChangeReceiver hears that the
        // network is back. settle() is called before the checks.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();

        assertEquals(2, server.sessions.size());
        assertFalse(shown(signIn, R.id.noDataConnection));
        started(PictureViewActivity.class);
    }
}
