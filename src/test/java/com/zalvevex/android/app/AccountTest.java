/*
 * Drives the account screens through Robolectric against StandInServer, checking each outcome on
 * both sides: the server's user record and the device's prefs. Each test seeds a user on the
 * server and in prefs, then either opens the feed and picks a menu item or opens the sign-in
 * screen directly. It then acts through views and asserts. The ann and fromFeed helpers build the
 * usual starting point, and every open or click settles, so the app's network tasks and their
 * main-thread callbacks have finished before anything is asserted.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.widget.TextView;

import com.zalvevex.android.R;

import org.junit.Test;

import standin.StandInServer;
import unnamed.SessionManager;

/** Jobs 9 to 13: profile, notification settings, push registration, logout, re-login. */
public class AccountTest extends AuthTest {

    /** A signed-in user whose device already holds a push token. */
    private StandInServer.User ann() {
        StandInServer.User ann = signedIn("ann@example.com", "secret1", "ann");
        // The token is put on both the server record and the device's gcm_id pref, so push
        // registration starts out matched; the logout test then checks that the server copy is
        // emptied.
        ann.pushToken = "token-1";
        prefs().edit().putString("gcm_id", "token-1").commit();
        return ann;
    }

    /** The feed, loaded, and one of its menu items chosen; returns the screen it opened. */
    private <T extends Activity> T fromFeed(int item, Class<T> screen) {
        PictureViewActivity feed = open(PictureViewActivity.class, null);
        // The menu click only asks for the next screen; settle lets any work the item starts
        // finish before the started intent is looked for.
        shadowOf(feed).clickMenuItem(item);
        settle();
        // started fails the test if no screen of this class was started, and it consumes intents
        // on the way. The returned activity is a fresh instance built from that intent.
        return open(screen, started(screen));
    }

    @Test
    public void profileUpdateIsSavedAndReturnsToFeed() {
        StandInServer.User ann = ann();
        UserManagementActivity profile = fromFeed(R.id.profile, UserManagementActivity.class);
        assertEquals("ann", ((TextView) profile.findViewById(R.id.usernameText)).getText().toString());

        type(profile, R.id.usernameText, "annie");
        // The switch is clicked once, and the test expects the saved gender to be 0 on both the
        // server and the device.
        click(profile, R.id.genderSwitch);
        click(profile, R.id.signUpButton);

        assertEquals("annie", ann.username);
        assertEquals(0, ann.gender);
        assertEquals("annie", prefs().getString("username", ""));
        // Gender lives in its own prefs file named gender; the default of 1 makes the assert fail
        // if 0 was never written there.
        assertEquals(0, app().getSharedPreferences("gender", Context.MODE_PRIVATE).getInt("gender", 1));
        assertTrue(toasted(R.string.update_profile_success));
        // Called for its fail check only: the feed must have been started after the save.
        started(PictureViewActivity.class);
    }

    @Test
    public void takenProfileEmailIsFlaggedOnLeavingTheField() {
        ann();
        server.addUser("bob@example.com", "secret2", "bob");
        UserManagementActivity profile = fromFeed(R.id.profile, UserManagementActivity.class);

        type(profile, R.id.emailText, "bob@example.com");
        // The taken-email check runs when focus leaves the email field, so focus is moved rather
        // than a button clicked.
        profile.findViewById(R.id.usernameText).requestFocus();
        settle();

        assertTrue(shown(profile, R.id.confirmEmailText));
    }

    @Test
    public void profileUpdateLogsInAgainWhenTheSessionIsGone() {
        StandInServer.User ann = ann();
        UserManagementActivity profile = fromFeed(R.id.profile, UserManagementActivity.class);
        // Emptying the server's sessions makes the stored cookie worthless; the update is expected
        // to log in again once, leaving exactly one session, and still apply.
        server.sessions.clear();

        type(profile, R.id.usernameText, "annie");
        click(profile, R.id.signUpButton);

        assertEquals(1, server.sessions.size());
        assertEquals("annie", ann.username);
        assertTrue(toasted(R.string.update_profile_success));
    }

    @Test
    public void notificationSettingsAreSentOnLeaving() {
        StandInServer.User ann = ann();
        // notifyChat starts true and the chat preference is unchecked, so a false value on the
        // server proves the setting was sent; notifyMimi stays true because signedIn stored mimi
        // as true.
        ann.notifyChat = true;
        MimiAppPreferencesActivity settings = fromFeed(R.id.settings, MimiAppPreferencesActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        ((TwoStatePreference) fragment.findPreference("chat")).setChecked(false);
        settings.onBackPressed();
        settle();

        assertFalse(ann.notifyChat);
        assertTrue(ann.notifyMimi);
    }

    @Test
    public void pushTokenIsRegisteredAfterLogin() {
        StandInServer.User ann = server.addUser("ann@example.com", "secret1", "ann");
        // Credentials are stored with no session, so opening the sign-in screen is enough to log
        // in and then register for push.
        prefs().edit().putString("email", "ann@example.com").putString("hash", "secret1").commit();

        open(SignInActivity.class, null);

        String token = prefs().getString("gcm_id", "");
        // Any non-empty token passes; it only has to equal the one the server recorded for ann.
        assertFalse(token.isEmpty());
        assertEquals(token, ann.pushToken);
        started(PictureViewActivity.class);
    }

    @Test
    public void pushTokenIsNotStoredWhenItsRegistrationIsRefused() {
        signedIn("ann@example.com", "secret1", "ann");
        // With no session on the server, the registration request is refused, and gcm_id must stay
        // at its empty default.
        server.sessions.clear();

        SessionManager.registerGcm(app());
        settle();

        assertEquals("", prefs().getString("gcm_id", ""));
    }

    @Test
    public void logoutUnregistersPushAndShowsSignIn() {
        StandInServer.User ann = ann();

        SignInActivity signIn = fromFeed(R.id.logout, SignInActivity.class);

        // One logout clears three things: the server's push token, the stored email and the
        // logged-in state.
        assertEquals("", ann.pushToken);
        assertEquals("", prefs().getString("email", ""));
        assertFalse(SessionManager.isLoggedIn(app()));
        assertTrue(shown(signIn, R.id.signInContainer));
    }
}
