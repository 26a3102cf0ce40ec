/*
 * Runs a Platinum line through its own home activities. Each test marks the subscriber as
 * Platinum, or invited to explore Platinum, before signIn, checks which activity signIn landed on,
 * and then drives the landing tiles, dialogs and confirmation screens by clicks. The Shell tests
 * also register a till on the backend and read its takings, so a payment is checked at the
 * receiving business as well as in the receipt dialog. Balances are compared as BigDecimal, whose
 * equals also compares scale, so expected values keep two decimals.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backend.BackendStandIn;

import com.alnoto.selfcare.safaricom.ui.platinum.ui.DPExploreActivity;
import com.alnoto.selfcare.safaricom.ui.platinum.ui.DPHomeActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A Platinum ("DP") user, whose home is DPHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlatinumJobsTest extends JobTestBase {

    /** A Platinum line lands on the Platinum home; its balance screen shows the backend's balances. */
    @Test
    public void platinumHomeAndBalance() throws Exception {
        platinumUser();
        me.airtime = new BigDecimal("150.00");
        signIn();
        // platinumUser set the profile before signIn, so the activity signIn lands on has to be
        // DPHomeActivity.
        assertTrue(activity instanceof DPHomeActivity);
        assertNotNull(shown(LandingFragment.class));
        assertTrue(screenText().contains("Alice / Wanjiru"));
        ((DPHomeActivity) activity).onViewAction(216, null, new Bundle());
        pump(2);
        assertNotNull(shown(PlatinumBalanceFragment.class));
        // The balance screen writes the amount with a space after KSh.
        assertTrue(screenText().contains("KSh 150.00"));
    }

    /** The Shell deals tile lists the backend's Shell deals; two litres at a till go to the confirmation. */
    @Test
    public void shellDealsFromThePlatinumHome() throws Exception {
        platinumUser();
        me.mpesa = new BigDecimal("1000.00");
        // The till is registered before signIn so the backend can accept the payment to 123456 and
        // report its takings afterwards.
        BackendStandIn.backend().addBusiness("123456", "Shell Westlands");
        signIn();
        shown(LandingFragment.class).rootView.findViewById(R.id.primary_profile_btn).performClick();
        pump(4);
        ShellDealsFragment deals = shown(ShellDealsFragment.class);
        assertNotNull(deals);
        // Laying out and reading the list binds its rows, so the getChildAt(0) click below finds
        // the first deal.
        String text = listText(deals.rootView.findViewById(R.id.recyclerView));
        assertTrue(text.contains("Shell V-Power fuel"));
        // The tile is expected to list Shell deals from the backend and leave out others such as
        // "Dinner for two".
        assertTrue(!text.contains("Dinner for two"));
        ((RecyclerView) deals.rootView.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.quantity)).setText("2");
        // Each dialog step opens the next dialog, so getLatestDialog is looked up afresh for the
        // quantity, the create button, the till and proceed.
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.till_entry)).setText("123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        pump(2);
        shown(DpConfirmFragment.class).rootView.findViewById(R.id.confirm_button).performClick();   // M-PESA
        pump(3);
        assertEquals(new BigDecimal("360.00"), BackendStandIn.backend().takings("123456"));     // 2 x 180
        // The business was registered as "Shell Westlands", and the receipt quotes its name in
        // capitals.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("paid to SHELL WESTLANDS"));
    }

    /** A Shell deal quantity too long to be a number is refused with a message instead of closing the app. */
    @Test
    public void shellDealQuantityTooLongIsRefused() throws Exception {
        platinumUser();
        signIn();
        shown(LandingFragment.class).rootView.findViewById(R.id.primary_profile_btn).performClick();
        pump(4);
        ((RecyclerView) shown(ShellDealsFragment.class).rootView.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.quantity)).setText("20000000000");
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        // The refusal is read from the text of the latest dialog after one pump.
        pump(1);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter a valid quantity."));
    }

    /**
     * A line invited to explore Platinum skips the intro and lands on the Platinum home; its plans tile
     * lists the Platinum plans; buying one once with airtime pays for it and adds its benefits.
     */
    @Test
    public void explorePlatinumAndBuyAPlanWithAirtime() throws Exception {
        me.dpAccountReady = true;
        // With "ExplorePlatinum" signIn lands on DPExploreActivity instead of DPHomeActivity, as
        // the next assertion expects.
        me.userType = "ExplorePlatinum";
        me.airtime = new BigDecimal("1500.00");
        signIn();
        assertTrue(activity instanceof DPExploreActivity);
        // Draining the queue of started activities leaves it empty, so the intent read after Skip
        // is the one Skip started and not one left from the launch.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the launcher's starts, already followed by signIn()
        }
        activity.findViewById(R.id.lnr_5).performClick();                            // Skip: explore Platinum
        pump(3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DPHomeActivity.class.getName(), next.getComponent().getClassName());
        // The Platinum home is built from that very intent and stored in `activity`, so the rest
        // of the test works on it and not on the explore screen.
        activity = Robolectric.buildActivity(DPHomeActivity.class, next).setup().get();
        pump(6);
        shown(LandingFragment.class).rootView.findViewById(R.id.header_title_text_2).performClick();
        pump(3);
        PlatinumPlanListFragment plans = shown(PlatinumPlanListFragment.class);
        assertNotNull(plans);
        RecyclerView list = plans.rootView.findViewById(R.id.rvPlatinumPlans);
        // The list shows the figure 1000, the sum the purchase below takes from airtime.
        assertTrue(listText(list).contains("1000"));
        list.getChildAt(0).findViewById(R.id.btn_go).performClick();
        // The two radioYes clicks land on two different dialogs: choosing Buy Once opens the
        // payment dialog, whose own radioYes picks airtime.
        ShadowDialog.getLatestDialog().findViewById(R.id.radioYes).performClick();   // Buy Once
        ShadowDialog.getLatestDialog().findViewById(R.id.radioYes).performClick();   // with Airtime
        pump(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonText).performClick(); // Continue
        pump(3);
        // 1500.00 less 1000 leaves 500.00; 5120 MB is five times 1024, the plan's data.
        assertEquals(new BigDecimal("500.00"), me.airtime);
        assertEquals(5120, me.dataMb);
    }

    /** The texts of a list's rows, laid out at a phone's size (the list sits below the home screen). */
    private static String listText(RecyclerView list) {
        // Exact specs give the list a full phone size even though it sits below the visible home,
        // so its rows are bound and can be read and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return text(list);
    }

    /** The profile the backend sends for a Platinum line: account set up (param25), role Platinum. */
    private void platinumUser() {
        me.dpAccountReady = true;
        me.userType = "Platinum";
    }
}
