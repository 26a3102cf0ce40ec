package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.backend.BackendStandIn;

import com.alnoto.selfcare.safaricom.ui.blaze.activity.BlazeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Blaze youth brand, run from the Blaze home against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlazeJobsTest extends JobTestBase {

    /** A line that may join Blaze opts in, confirms, and the app moves to the Blaze home. */
    @Test
    public void optInMovesToTheBlazeHome() throws Exception {
        me.userType = "BlazeOPTIN";
        signIn();
        assertNotNull(shown(ServiceSelectFragment.class));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the launcher's starts, already followed by signIn()
        }
        activity.findViewById(com.alnoto.selfcare.safaricom.R.id.servPrepaid).performClick();
        pump(2);
        assertEquals("Blaze", me.userType);
        ShadowDialog.getLatestDialog().findViewById(com.alnoto.selfcare.safaricom.R.id.negativeButton).performClick();
        pump(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlazeHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The blazebongaaccumulationhistory link opens my Blaze Bonga's accumulation history. */
    @Test
    public void blazeBongaAccumulationHistoryFromItsLink() throws Exception {
        me.userType = "Blaze";
        me.bongaEnrolled = true;
        me.bongaPoints = 1234;
        me.bongaHistory.add(new String[]{"3/1/20 at 9:00 AM", "Bought KSh 100 airtime", "+12"});
        DeepLinkEntryPoint.DISPATCHER.onDeepLink(signIn(), "blazebongaaccumulationhistory");
        pump(3);
        android.widget.ListView rows = shown(AccumulationHistoryFragment.class).rootView.findViewById(R.id.listV);
        String row = ((android.widget.TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(android.R.id.text1)).getText().toString();
        assertEquals("Bought KSh 100 airtime: +12 points", row);
    }

    /** A redemption history range that ends before it starts is refused: the range dialog stays open. */
    @Test
    public void blazeBongaRangeEndingBeforeItStartsIsRefused() throws Exception {
        me.userType = "Blaze";
        me.bongaEnrolled = true;
        DeepLinkEntryPoint.DISPATCHER.onDeepLink(signIn(), "blazebongaredemptionhistory");
        pump(3);
        android.app.Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.fromdate).performClick();   // the end of the range: yesterday
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH),
                yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(1);
        range.findViewById(R.id.datesubmit).performClick();
        pump(3);
        assertTrue(range.isShowing());
    }

    /** Summit tickets (action 94, the summit menu's tickets button) list the summits; paying sends a ticket's price to the summit pay bill. */
    @Test
    public void summitTicketsListTheSummitsAndPrice() throws Exception {
        me.userType = "Blaze";
        me.mpesa = new java.math.BigDecimal("1000.00");
        signIn().onViewAction(94, null, null);
        pump(2);
        assertNotNull(shown(SummitTicketsFragment.class));
        assertTrue(screenText(), screenText().contains("Blaze summit Nairobi") && screenText().contains("250"));
        activity.findViewById(R.id.payTheSummitButton).performClick();
        pump(2);
        assertEquals(new java.math.BigDecimal("250.00"), BackendStandIn.backend().takings("505050"));
    }

    /** A Blaze plan bought before is offered again and bought; then a new daily plan is bought from the plan picker (blazebundleshero). */
    @Test
    public void favouritePlanIsBoughtAgainThenANewDailyPlan() throws Exception {
        me.userType = "Blaze";
        me.airtime = new java.math.BigDecimal("150.00");
        me.bundlesBought.add(new String[]{"R1", "BLAZE_W_1GB", NUMBER, "AIRTIME", ""});
        com.alnoto.selfcare.safaricom.base.BaseActivityHome home = signIn();
        shown(BlazeHomeFragment.class).rootView.findViewById(R.id.BundlesText).performClick();
        pump(2);
        assertNotNull(shown(BlazePlanListFragment.class));
        assertTrue(screenText(), screenText().contains("Blaze weekly: 1GB + 100 minutes + 200 SMS"));
        android.widget.ExpandableListView plans = activity.findViewById(R.id.plansList);
        plans.expandGroup(0);
        plans.getExpandableListAdapter().getChildView(0, 0, true, null, plans)
                .findViewById(R.id.share_options_select_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick();
        pump(2);
        assertEquals(new java.math.BigDecimal("50.00"), me.airtime);
        assertEquals(1024, me.dataMb);
        DeepLinkEntryPoint.DISPATCHER.onDeepLink(home, "blazebundleshero");
        pump(3);
        shown(PlanFragment.class).rootView.findViewById(R.id.button4).performClick();   // the daily plan picked first
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick();
        pump(2);
        assertEquals(new java.math.BigDecimal("30.00"), me.airtime);
        assertEquals(1124, me.dataMb);
    }

    /** A shake on the Blaze home while voting is open opens the vote; a vote is counted and trends. */
    @Test
    public void shakeToVoteAndTheTrendingVotes() throws Exception {
        me.userType = "Blaze";
        signIn().hearShake();
        pump(2);
        BlazeShakeToVoteFragment vote = shown(BlazeShakeToVoteFragment.class);
        assertNotNull(vote);
        android.widget.RadioGroup choices = vote.rootView.findViewById(R.id.voteChoices);
        choices.getChildAt(1).performClick();                                   // Brian Otieno
        vote.rootView.findViewById(R.id.voteButton).performClick();
        pump(2);
        assertNotNull(shown(VoteSuccessFragment.class));
        assertTrue(screenText(), screenText().contains("You voted for Brian Otieno."));
        activity.findViewById(R.id.fragment_blaze_shake_to_vote_ok_button).performClick();
        pump(2);
        BarChartFragment chart = shown(BarChartFragment.class);
        assertNotNull(chart);
        assertEquals("1", ((android.widget.TextView) chart.rootView.findViewById(R.id.tv_total)).getText().toString());
    }

    /** The Blaze home's share tile opens the Blaze devices page. */
    @Test
    public void blazeDevicesPageFromTheHomeTile() throws Exception {
        me.userType = "Blaze";
        signIn();
        shown(BlazeHomeFragment.class).rootView.findViewById(R.id.shareText).performClick();
        pump(2);
        assertNotNull(shown(WebFragment.class));
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("/selfcare/help"));
    }

    /** The Blaze plan tabs (the home's airtime tile) give each tab its side margins. */
    @Test
    public void planTabsAreStyled() throws Exception {
        me.userType = "Blaze";
        signIn();
        shown(BlazeHomeFragment.class).rootView.findViewById(R.id.AirtimeText).performClick();
        pump(2);
        com.google.android.material.tabs.TabLayout tabs = shown(TabsFragment.class).rootView.findViewById(R.id.tablayout_id);
        android.view.View tab = ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        assertEquals(20, ((android.view.ViewGroup.MarginLayoutParams) tab.getLayoutParams()).leftMargin);
    }
}
