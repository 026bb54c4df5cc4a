/*
 * Drives SignUpActivity through AuthTest's helpers. fill opens the screen, types an email, the
 * username "newbie" and both password fields, then calls settle(). The tests check the account the
 * server received, the labels shown, whether the sign-up button is enabled, and the two links in
 * the terms text. Those links are followed into WebViewActivity, and the URL each page loaded is
 * checked.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvevex.android.R;

import org.junit.Test;

import standin.StandInServer;

/** Jobs 5, 6 and 7: create an account, the email-taken check, the terms and privacy pages. */
public class SignUpActivityTest extends AuthTest {

    private SignUpActivity fill(String email, String password, String confirm) {
        SignUpActivity signUp = open(SignUpActivity.class, null);
        type(signUp, R.id.emailText, email);
        type(signUp, R.id.usernameText, "newbie");
        type(signUp, R.id.passwordText, password);
        type(signUp, R.id.confirmPasswordText, confirm);
        // settle() is called after typing, before the activity is returned to the test for
        // checking.
        settle();
        return signUp;
    }

    @Test
    public void signUpCreatesAccountAndOpensFeed() {
        SignUpActivity signUp = fill("new@example.com", "secret1", "secret1");
        // One click on genderSwitch must show "Male", and the server must record that choice as
        // gender 0.
        click(signUp, R.id.genderSwitch);
        assertEquals("Male", ((TextView) signUp.findViewById(R.id.genderResult)).getText().toString());

        click(signUp, R.id.signUpButton);

        StandInServer.User user = server.userByEmail("new@example.com");
        assertEquals("newbie", user.username);
        assertEquals(0, user.gender);
        assertEquals(1, server.sessions.size());
        // The app must store the hash the server holds for the new user, not the typed password.
        assertEquals(user.hash, prefs().getString("hash", ""));
        started(PictureViewActivity.class);
        assertTrue(toasted(R.string.welcome_memethis));
    }

    @Test
    public void mismatchedPasswordsShowLabelAndKeepButtonDisabled() {
        SignUpActivity signUp = fill("new@example.com", "secret1", "secret2");

        // Passwords that differ show the passwordNoMatch label and keep the button disabled.
        assertTrue(shown(signUp, R.id.passwordNoMatch));
        assertFalse(signUp.findViewById(R.id.signUpButton).isEnabled());
    }

    @Test
    public void takenEmailIsFlaggedOnLeavingTheField() {
        server.addUser("ann@example.com", "secret1", "ann");
        // fill types the other fields after the email; the test relies on this to move away from
        // the email field and trigger the taken check.
        SignUpActivity signUp = fill("ann@example.com", "secret1", "secret1");

        assertTrue(shown(signUp, R.id.confirmEmailText));
        assertFalse(signUp.findViewById(R.id.signUpButton).isEnabled());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        SignUpActivity signUp = open(SignUpActivity.class, null);
        TextView terms = signUp.findViewById(R.id.serviceTerms);
        Spanned text = (Spanned) terms.getText();
        // links[0] must cover "Terms of Service" and links[1] "Privacy Policy", so the test
        // depends on the order in which getSpans returns the spans.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // Clicking a span, with the TextView as its widget, must start WebViewActivity. The page
        // is opened with the started intent, and the WebView's last loaded URL is read from its
        // shadow.
        links[0].onClick(terms);
        WebViewActivity page = open(WebViewActivity.class, started(WebViewActivity.class));
        WebView web = page.findViewById(R.id.webview_component);
        assertEquals("http://www.app-site.example/info/servicetermspop.php", shadowOf(web).getLastLoadedUrl());

        // The second click starts another WebViewActivity, and the next started intent is taken
        // for it.
        links[1].onClick(terms);
        page = open(WebViewActivity.class, started(WebViewActivity.class));
        web = page.findViewById(R.id.webview_component);
        assertEquals("http://www.app-site.example/info/privacypop.php", shadowOf(web).getLastLoadedUrl());
    }
}
