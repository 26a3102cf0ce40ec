package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import app.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a returning user's stored login lands on the home dashboard; a new user's registration reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends JobTestBase {

    @Test
    public void storedLoginLandsOnTheHomeDashboard() throws Exception {
        signIn();
        assertNotNull(shown(HomeFragment.class));
    }

    /** A new user on mobile data registers the number and e-mail; the backend keeps the e-mail and sends a code. */
    @Test
    public void newUserRegistrationReachesTheBackend() throws Exception {
        BackendStandIn.backend().onMobileData(NUMBER);
        launch();
        View register = shown(RegisterFragment.class).getView();
        ((EditText) register.findViewById(R.id.input_phone)).setText(NUMBER);
        ((EditText) register.findViewById(R.id.input_email)).setText("alice@example.com");
        register.findViewById(R.id.button_done).performClick();
        pump(3);
        assertEquals("alice@example.com", me.email);
        assertNotNull(me.pendingOtp);
    }
}
