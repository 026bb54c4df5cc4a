/*
 * Starts the app the way a launcher would. It asks the package manager for the package's launch
 * intent, builds and sets up that activity, then keeps building whichever activity the current one
 * started until none is pending. Finally it prints the last screen's class name and its visible
 * text. settle() is called after each step, before the next started intent is looked up.
 */
package com.zalvevex.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the stand-in server on a free port, the activity the manifest names MAIN/LAUNCHER, and the
 * screen it leads to, printed. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        // Only the activity built most recently is asked for a started intent. The loop ends at
        // the first activity that started nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; settle()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Only TextViews with text are printed, which includes Buttons because Button
     * extends TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
