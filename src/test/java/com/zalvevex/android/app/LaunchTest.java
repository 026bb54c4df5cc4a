/*
 * Checks app start-up with no session and the intro screen's two buttons, using the AuthTest
 * helpers to open each activity from the intent the previous one started. It also checks that the
 * title view keeps the text set in its layout attributes and treats null as empty.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvevex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: the launcher with no session leads to the intro, whose buttons open sign-in and sign-up. */
public class LaunchTest extends AuthTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launchWithoutSessionShowsIntro() throws Exception {
        // The launcher activity is found from the package manager rather than named, so the test
        // follows whatever the manifest marks as launcher. With no session, it must start the
        // intro screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);

        IntroScreen intro = open(IntroScreen.class, started(IntroScreen.class));
        assertTrue(((TextView) intro.findViewById(R.id.textIntro)).getText().length() > 0);
        assertEquals(app().getString(R.string.sign_in), ((TextView) intro.findViewById(R.id.signInButton)).getText().toString());
        assertEquals(app().getString(R.string.sign_up), ((TextView) intro.findViewById(R.id.signUpButton)).getText().toString());
    }

    @Test
    public void titleViewKeepsItsLayoutTextAndTakesNull() {
        // The text comes from a built attribute set, as a layout would supply it. Setting null
        // afterwards must yield an empty string rather than fail.
        LetterSpacingTextView title = new LetterSpacingTextView(app(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Zalvevex").build());
        assertEquals("Zalvevex", title.getText().toString());
        title.setText(null);
        assertEquals("", title.getText().toString());
    }

    @Test
    public void introButtonsOpenSignInAndSignUp() {
        IntroScreen intro = open(IntroScreen.class, null);
        // Each button is checked by opening the activity it started. Both clicks run on the same
        // intro instance.
        click(intro, R.id.signInButton);
        open(SignInActivity.class, started(SignInActivity.class));
        click(intro, R.id.signUpButton);
        open(SignUpActivity.class, started(SignUpActivity.class));
    }
}
