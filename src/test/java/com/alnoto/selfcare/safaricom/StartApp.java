package com.alnoto.selfcare.safaricom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host launches the manifest's launcher activity, which shows the splash screen.
 * Not part of the test suite: `mvn -B test -Dtest=StartApp` runs it and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Before
    public void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        BackendStandIn.stop();
    }

    @Test
    public void launcherShowsTheSplashScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Without this assertion, a manifest with no launcher would fail later with a
        // NullPointerException at getComponent().
        assertNotNull("the manifest names a launcher", launch);
        // asSubclass throws ClassCastException unless the launcher is a FragmentActivity, which
        // getSupportFragmentManager below needs.
        Class<? extends FragmentActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(FragmentActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted to the main looper, such as fragment commits made during setup(),
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SplashScreenFragment",
                activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        StringBuilder shown = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), shown);
        System.out.println("Screen " + launcher.getSimpleName() + " shows:" + shown);
    }

    private static void collectText(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text goes on its own line, indented two spaces under the "shows:"
            // heading.
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
