package app.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.backend.BackendStandIn;
import app.backend.Subscriber;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the program from its launcher against the backend stand-in, for the job tests: a subscriber
 * on the stand-in, the permissions the manifest asks for granted, and the main looper and the
 * request threads run in steps.
 */
public abstract class JobTestBase {

    protected static final String NUMBER = "254712000001";

    protected Subscriber me;
    protected FragmentActivity activity;

    @Before
    public void startBackend() throws Exception {
        // Reads the permissions the manifest requests so each one is granted before launch, and no
        // screen waits on a permission request.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        EventTracker.getInstance().clearAll();    // a fresh device: no login or replies stored by an earlier test
        SplashScreenFragment.launchDone = false;  // and a new process: the launch flag is static
        // The backend starts only after the device state is reset, and the subscriber is
        // provisioned on the running backend, so each test gets its own.
        BackendStandIn.start();
        me = BackendStandIn.backend().provision(NUMBER, "Alice", "Wanjiru");
    }

    @After
    public void stopBackend() {
        // Runs after every test, passed or failed, so the next test starts a new backend.
        BackendStandIn.stop();
    }

    /** Starts the launcher activity, as the host does, and runs until its first request is answered. */
    protected FragmentActivity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class comes from the manifest. setup() drives the activity through create,
        // start, resume and visible, as a real launch would.
        activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(FragmentActivity.class), launch)
                .setup().get();
        // 2.4 s of looper clock and about 0.6 s of real time for the first reply.
        pump(4);
        return activity;
    }

    /**
     * A returning user: the login that registration stored on this device, then the launcher,
     * which loads the profile and opens the home activity for the user type.
     */
    protected BaseActivityHome signIn() throws Exception {
        // Must equal the client id saved under CODE_12002 below, the same "device-1" on both
        // sides.
        me.deviceClientId = "device-1";
        EventTracker.getInstance().saveValue(15002, "true");
        EventTracker.getInstance().saveValue(AppSession.CODE_12001, NUMBER);
        EventTracker.getInstance().saveValue(AppSession.CODE_12002, "device-1");
        launch();
        // Robolectric records started activities without running them. This takes the next one
        // from the queue, and the test builds it itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the launcher opens a home activity", next);
        activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next)
                .setup().get();
        pump(6);
        return (BaseActivityHome) activity;
    }

    /** Runs the main looper in steps of 0.6 s of its clock, giving the request threads time to answer. */
    protected void pump(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // idleFor runs the main-looper tasks that fall due within the next 0.6 s of its clock.
            // The sleep is real time for the request threads, which the looper clock does not
            // move. Example: pump(6) advances 3.6 s of clock and sleeps 0.9 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(150);
        }
        // Runs whatever the last replies posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of that class that the activity shows, at any depth, or null. */
    protected <T extends Fragment> T shown(Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Searches depth first, a fragment before its children, in fragment-manager order, and the
     * first match wins. A fragment not added is skipped along with its children.
     */
    private static <T extends Fragment> T find(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Every visible text of the activity's window, one a line. */
    protected String screenText() {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static void collect(View view, StringBuilder out) {
        // A hidden or gone view stops the descent, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so typed input counts too. An empty text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Every text of the view and its children, shown or not, one a line. */
    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Unlike collect, hidden views count and an empty text still adds a line.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
