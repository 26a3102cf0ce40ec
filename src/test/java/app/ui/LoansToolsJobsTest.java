/*
 * Drives the loan, savings, speed test and data usage screens end to end through the signed-in
 * home activity. The subscriber record me, inherited from JobTestBase, is seeded before signIn
 * where a test needs a starting state, and read back afterwards. Each test opens its screen with
 * home.onViewAction and a numeric action code, fills views, confirms in the dialog ShadowDialog
 * reports as latest, and calls pump before asserting. Balances are compared with BigDecimal
 * equals, which is scale sensitive, so every expected value carries two decimal places.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backend.Subscriber;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.math.BigDecimal;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Loans and savings (MShwari, KCB Mpesa), the speed test and data usage, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoansToolsJobsTest extends JobTestBase {

    /** Loans & Savings, KCB Mpesa: the activation offer confirmed activates it, and the card then opens its home. */
    @Test
    public void activatesKcbMpesaFromLoansAndSavings() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(58, null, null);
        pump(1);
        View kcbCard = shown(LoansSavingsFragment.class).getView().findViewById(R.id.btn_mini_saving);
        // The same card is clicked twice: while kcbActive is false it leads to the activation
        // offer, and after activation it must lead to MkcbHomeFragment instead, which the second
        // half checks.
        kcbCard.performClick();
        pump(2);
        // The offer's confirm button is found by a numeric view id rather than an R constant; the
        // pump afterwards lets activation finish before kcbActive is read.
        ShadowDialog.getLatestDialog().findViewById(2131361985).performClick();
        pump(2);
        assertTrue(me.kcbActive);
        // The dialog text doubles as the assertion message, so a mismatch prints what the dialog
        // actually said; later tests follow the same pattern.
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KCB Mpesa is now active"));
        kcbCard.performClick();
        pump(2);
        assertNotNull(shown(MkcbHomeFragment.class));
        assertTrue(screenText(), screenText().contains(activity.getString(R.string.balance_loan_limit)));
    }

    /** MShwari lock savings: the first card opens the lock account with money from Mpesa, confirmed on screen. */
    @Test
    public void opensMShwariLockSavings() throws Exception {
        // Lock savings need mshwariActive set and enough money in the mpesa balance for the 300
        // moved below.
        me.mshwariActive = true;
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(77, null, null);
        pump(2);
        RecyclerView cards = shown(MShwariLockSavingAccountFragment.class).getView().findViewById(R.id.homeNavigatorList);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        pump(1);
        View screen = shown(MShwariOpenLockAccountFragment.class).getView();
        ((EditText) screen.findViewById(R.id.formAmount)).setText("300");
        ((EditText) screen.findViewById(R.id.formPeriod)).setText("3");
        screen.findViewById(R.id.formSubmit).performClick();
        // The confirm is clicked with no pump after Continue, so the confirmation dialog must
        // already be showing when performClick returns.
        ShadowDialog.getLatestDialog().findViewById(2131363971).performClick();
        pump(2);
        // 300 moves out of the mpesa balance into lock savings: 1000.00 - 300.00 leaves 700.00, so
        // no charge may come off that balance.
        assertEquals(new BigDecimal("300.00"), me.lsaSavings);
        assertEquals(new BigDecimal("700.00"), me.mpesa);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KSh300.00 locked"));
    }

    /** MShwari loan, the repay card: the screen in repay mode pays the loan from Mpesa, confirmed on screen. */
    @Test
    public void repaysMShwariLoan() throws Exception {
        me.mshwariActive = true;
        me.loan = new BigDecimal("430.00");
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(78, null, null);
        pump(2);
        RecyclerView cards = shown(LoanFragment.class).getView().findViewById(R.id.services_grid);
        // Position 1 of the services grid is the repay card; findViewHolderForAdapterPosition
        // returns only laid-out holders, so the pump above must have let the grid lay out.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unlock_dialog_button).performClick();
        pump(2);
        // Spinner position 1 puts the request screen into repay mode before the amount is typed.
        View screen = shown(MShwariRequestLoanFragment.class).getView();
        ((Spinner) screen.findViewById(R.id.layout_spinner)).setSelection(1);
        ((EditText) screen.findViewById(R.id.input_amount)).setText("200");
        screen.findViewById(R.id.button_continue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay_confirm).performClick();
        pump(2);
        // Repaying 200 of the 430.00 loan leaves 230.00.
        assertEquals(new BigDecimal("230.00"), me.loan);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KSh200.00 repaid"));
    }

    /** KCB Mpesa deposit from Mpesa: the confirmed deposit moves the money and is confirmed on screen. */
    @Test
    public void depositsToKcbMpesa() throws Exception {
        me.kcbActive = true;
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(116, null, null);
        pump(2);
        View screen = shown(MkcbDepositWithdrawFragment.class).getView();
        ((EditText) screen.findViewById(R.id.amountInput)).setText("250");
        screen.findViewById(R.id.btn_continue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.run_airtime).performClick();
        pump(2);
        // The 250 typed must be stored as 250.00; equals would fail against 250 or 250.0.
        assertEquals(new BigDecimal("250.00"), me.kcbSavings);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KSh250.00 deposited"));
    }

    /** KCB Mpesa loan, the repay card: the screen in repay mode pays the KCB Mpesa loan, confirmed on screen. */
    @Test
    public void repaysKcbMpesaLoan() throws Exception {
        me.kcbActive = true;
        me.kcbLoan = new BigDecimal("645.00");
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(119, null, null);
        pump(2);
        RecyclerView cards = shown(LoanFragment.class).getView().findViewById(R.id.services_grid);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unlock_dialog_button).performClick();
        pump(2);
        // Spinner position 2 selects repay on this request screen, a different index from the 1
        // used on the other request screen.
        View screen = shown(RequestLoanFragment.class).getView();
        ((Spinner) screen.findViewById(R.id.pay_loans_types_spinner)).setSelection(2);
        ((EditText) screen.findViewById(R.id.amount_input)).setText("600");
        screen.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        pump(2);
        // 645.00 - 600.00 leaves 45.00 owed.
        assertEquals(new BigDecimal("45.00"), me.kcbLoan);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KSh600.00 repaid"));
    }

    /** The lock savings card of the mini statements lists the subscriber's lock savings movements. */
    @Test
    public void showsMShwariLockSavingsStatement() throws Exception {
        me.mshwariActive = true;
        // The seeded row has a negative amount and a zero of scale 2; the statement must show its
        // code followed by its type, and the signed amount.
        me.transactions.add(new Subscriber.Transaction("QK7LS0001", "LockDeposit", "MSHWARI", new BigDecimal("-300.00"),
                BigDecimal.ZERO.setScale(2), me.mpesa, System.currentTimeMillis()));
        BaseActivityHome home = signIn();
        home.onViewAction(79, null, null);
        pump(1);
        RecyclerView cards = shown(MiniStatementHomeFragment.class).getView().findViewById(R.id.horizontal_layout);
        // Position 2 of the mini statements card list is the lock savings card.
        cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.unlock_dialog_button).performClick();
        pump(2);
        assertNotNull(shown(MshwariMkcbStatementFragment.class));
        assertTrue(screenText(), screenText().contains("QK7LS0001 LockDeposit") && screenText().contains("-300.00"));
    }

    /** The speed test measures download, upload and ping (shown in ms), reports the result, and "test again" runs a new one. */
    @Test
    public void runsSpeedTestAndTestsAgain() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(72, null, null);
        // Passing null makes any result screen count as new.
        SpeedTestResultFragment first = awaitSpeedTestResult(null);
        Bundle result = first.getArguments();
        // Results travel as string arguments of the result fragment, so they are parsed here:
        // download and upload must both be positive and the ping unit must be ms.
        assertTrue(result.toString(), Double.parseDouble(result.getString("st.dl.value")) > 0
                && Double.parseDouble(result.getString("st.ul.value")) > 0 && "ms".equals(result.getString("st.ping.unit")));
        String ping = ((TextView) first.getView().findViewById(R.id.ping_view)).getText().toString();
        // The ping view must hold a whole number with no leading zero or decimal point, and both
        // it and the upload value must each appear followed by a line break in the screen text.
        assertTrue(screenText(), screenText().contains(result.getString("st.ul.value") + "\n")
                && ping.matches("[1-9][0-9]*") && screenText().contains(ping + "\n"));
        // The diag button starts a new run; the first fragment is passed so the wait only ends on
        // a different result screen.
        first.getView().findViewById(R.id.diag_button).performClick();
        awaitSpeedTestResult(first);
        // Each completed run files one network report, so two runs give 2.
        assertEquals(2, me.networkReports.size());
    }

    /** On a device whose language writes decimals with a comma, the speed test runs to its result. */
    @Test
    public void runsSpeedTestWithCommaDecimals() throws Exception {
        Locale before = Locale.getDefault();
        // Locale.setDefault is JVM-wide; restoring it in finally keeps later tests on the old
        // locale even when the wait fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            signIn().onViewAction(72, null, null);
            // Only reaching a result screen within the wait is checked; the values are not.
            awaitSpeedTestResult(null);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The ICMP ping's summary line gives the speed test its minimum, average and maximum ping. */
    @Test
    public void readsIcmpPingSummary() {
        // Only the rtt summary line carries the values read, 9.100/10.200/12.300; the expected
        // string shows them without trailing zeros.
        ResultInfo ping = PingUtils.parsePingResult("PING 10.0.0.1 (10.0.0.1) 56(84) bytes of data.\n\n--- 10.0.0.1 ping statistics ---\n"
                + "5 packets transmitted, 5 received, 0% packet loss, time 4005ms\nrtt min/avg/max/mdev = 9.100/10.200/12.300/1.100 ms\n",
                "10.0.0.1", 0, "");
        assertEquals("min avg max", "9.1 10.2 12.3", ping.getPingMin() + " " + ping.getPingAvg() + " " + ping.getPingMax());
    }

    /**
     * Waits up to 70 pump rounds for a result screen other than previous, then asserts one arrived
     * and returns it.
     */
    private SpeedTestResultFragment awaitSpeedTestResult(SpeedTestResultFragment previous) throws Exception {
        // The loop stops as soon as a new result screen is shown; if none comes within 70 rounds
        // it falls through to the assertion below.
        for (int i = 0; i < 70 && (shown(SpeedTestResultFragment.class) == null || shown(SpeedTestResultFragment.class) == previous); i++) {
            pump(1);
        }
        assertTrue("a new result screen", shown(SpeedTestResultFragment.class) != null && shown(SpeedTestResultFragment.class) != previous);
        return shown(SpeedTestResultFragment.class);
    }

    /** The data usage screen draws the mobile data the device measured over 30 days, with its date range. */
    @Test
    public void showsMeasuredDataUsage() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(164, null, null);
        pump(2);
        View screen = shown(MobileDataUsageFragment.class).getView();
        // The chart sits in a container nested in the monthly holder, and its first child must be
        // the chart library's GraphicalView.
        ViewGroup monthly = screen.findViewById(R.id.monthlyDataChartHolder).findViewById(R.id.data_chart_container);
        assertTrue(monthly.getChildAt(0) instanceof GraphicalView);
        // The last-30-days label must be followed by a space in the screen text, and the start
        // date view must not be empty.
        assertTrue(screenText(), screenText().contains(activity.getString(R.string.call_last_30_days) + " ")
                && ((TextView) screen.findViewById(R.id.data_usage_start_date1)).getText().length() > 0);
    }

    /**
     * Reads the dialog passed in whether or not it is still showing, unlike the dialogText of
     * MpesaJobsTest; a null dialog ends in a NullPointerException.
     */
    private static String dialogText(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }
}
