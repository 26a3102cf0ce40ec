package app.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.backend.BackendStandIn;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-in job for a new user: the number and e-mail on the register screen, the code texted to the line on
 * the OTP screen, then the profile and the home dashboard (every other job test signs in as a
 * returning user).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends JobTestBase {

    /**
     * The host starts the content providers of the manifest when the process starts, Firebase's
     * among them (the OTP screen reads the push token); Robolectric starts none.
     */
    @Before
    public void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
    }

    /** Firebase outlives a test otherwise: the next test's process starts without it, as a new one does. */
    @After
    public void stopFirebase() {
        FirebaseApp.getInstance().delete();
    }

    @Test
    public void newUserRegistersAndLandsOnTheHomeDashboard() throws Exception {
        // The same NUMBER is passed to the backend here and typed into the register screen below.
        BackendStandIn.backend().onMobileData(NUMBER);
        launch();
        View register = shown(RegisterFragment.class).getView();
        ((EditText) register.findViewById(R.id.input_phone)).setText(NUMBER);
        ((EditText) register.findViewById(R.id.input_email)).setText("alice@example.com");
        register.findViewById(R.id.button_done).performClick();
        pump(3);
        View otp = shown(OtpFragment.class).getView();
        // The code is taken as the first six digits of the SMS once every non-digit is stripped,
        // so the code has to come before any other digits in the text, and a text with fewer than
        // six digits makes substring throw.
        String sms = BackendStandIn.backend().lastSmsTo(NUMBER);
        ((EditText) otp.findViewById(R.id.otp)).setText(sms.replaceAll("\\D", "").substring(0, 6));
        ((CheckBox) otp.findViewById(R.id.termsList)).setChecked(true);
        otp.findViewById(R.id.verifyOtp).performClick();
        pump(3);
        // The intent is read from the application's shadow and resolved by class name, so the test
        // follows whichever home activity the app chose; asSubclass throws ClassCastException if
        // that class is not a FragmentActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the code opens a home activity", next);
        activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next)
                .setup().get();
        pump(6);
        assertNotNull(shown(HomeFragment.class));
    }
}
