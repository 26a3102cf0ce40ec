package app.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 for a returning user: the stored login loads the profile and lands on the home dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends JobTestBase {

    @Test
    public void storedLoginLandsOnTheHomeDashboard() throws Exception {
        signIn();
        assertNotNull(shown(HomeFragment.class));
    }
}
