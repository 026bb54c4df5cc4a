/*
 * Tests the forgot-password flow from the sign-in screen, using the AuthTest helpers (open, type,
 * click, started, toasted). The helper carries a typed email across to the forgot-password screen.
 * Each test then submits it: a known email gets a new password and returns to sign-in, while an
 * unknown one is passed on to sign-up.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalvevex.android.R;

import org.junit.Test;

import standin.StandInServer;

/** Job 8: the forgot-password link on sign-in, with a known and an unknown email. */
public class ForgotPasswordActivityTest extends AuthTest {

    private ForgotPasswordActivity fromSignIn(String email) {
        // Each screen is opened from the intent the previous one started, so a missing or wrong
        // start fails the test here.
        SignInActivity signIn = open(SignInActivity.class, null);
        type(signIn, R.id.emailText, email);
        click(signIn, R.id.forgotPasswordLink);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, started(ForgotPasswordActivity.class));
        // The email typed on sign-in must arrive prefilled on the forgot-password screen.
        assertEquals(email, ((TextView) forgot.findViewById(R.id.emailText)).getText().toString());
        return forgot;
    }

    @Test
    public void knownEmailGetsResetAndReturnsToSignIn() {
        StandInServer.User ann = server.addUser("ann@example.com", "secret1", "ann");
        ForgotPasswordActivity forgot = fromSignIn("ann@example.com");

        // On this screen, the submit button has the id signUpButton.
        click(forgot, R.id.signUpButton);

        // The server replaced the stored password, which shows the reset took place.
        assertNotEquals("secret1", ann.password);
        assertTrue(toasted(R.string.forgot_password_sent));
        started(SignInActivity.class);
    }

    @Test
    public void unknownEmailGoesToSignUpWithTheEmail() {
        ForgotPasswordActivity forgot = fromSignIn("nobody@example.com");

        click(forgot, R.id.signUpButton);

        // The unknown email travels on to sign-up, prefilled there, together with the "not sent"
        // toast.
        SignUpActivity signUp = open(SignUpActivity.class, started(SignUpActivity.class));
        assertEquals("nobody@example.com", ((TextView) signUp.findViewById(R.id.emailText)).getText().toString());
        assertTrue(toasted(R.string.forgot_password_notsent));
    }
}
