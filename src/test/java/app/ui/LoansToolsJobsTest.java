package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.backend.Subscriber;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 48-54: loans and savings (MShwari, KCB Mpesa) and the speed test, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoansToolsJobsTest extends JobTestBase {

    /** Job 48: Loans & Savings, MShwari, the activation offer confirmed: the backend activates MShwari. */
    @Test
    public void activatesMShwariFromLoansAndSavings() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(58, null, null);
        pump(1);
        shown(LoansSavingsFragment.class).getView().findViewById(2131362155).performClick();
        pump(2);
        ShadowDialog.getLatestDialog().findViewById(2131361985).performClick();
        pump(2);
        assertTrue(me.mshwariActive);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("MShwari is now active"));
    }

    /** Job 49: send money from Mpesa to MShwari savings: the confirmed deposit moves it and is confirmed on screen. */
    @Test
    public void depositsToMShwariSavings() throws Exception {
        me.mshwariActive = true;
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(75, null, null);
        pump(2);
        View screen = shown(MShwariSendWithdrawFragment.class).getView();
        ((EditText) screen.findViewById(R.id.formAmount)).setText("300");
        screen.findViewById(R.id.formSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131363971).performClick();
        pump(2);
        assertEquals(new BigDecimal("300.00"), me.savings);
        assertEquals(new BigDecimal("700.00"), me.mpesa);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KSh300.00 saved"));
    }

    /** Job 50: MShwari loan request: the screen shows the remaining limit and the confirmed loan is granted. */
    @Test
    public void requestsMShwariLoanWithinLimit() throws Exception {
        me.mshwariActive = true;
        me.loanLimit = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        Bundle request = new Bundle();
        request.putSerializable("EXTRA", activity.getString(R.string.mshwari_request_a_loan));
        home.onViewAction(82, null, request);
        pump(2);
        View screen = shown(MShwariRequestLoanFragment.class).getView();
        assertTrue(screenText(), screenText().contains("1,000.00") || screenText().contains("1000.00"));
        ((EditText) screen.findViewById(R.id.input_amount)).setText("400");
        screen.findViewById(R.id.button_continue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay_confirm).performClick();
        pump(2);
        assertTrue(me.loan.signum() > 0);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("Your loan of KSh400"));
    }

    /** Job 51: KCB Mpesa deposit from Mpesa: the confirmed deposit moves the money and is confirmed on screen. */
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
        assertEquals(new BigDecimal("250.00"), me.kcbSavings);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KSh250.00 deposited"));
    }

    /** Job 52: KCB Mpesa loan request: the screen shows the limit and the confirmed loan is granted. */
    @Test
    public void requestsKcbMpesaLoan() throws Exception {
        me.kcbActive = true;
        me.kcbLoanLimit = new BigDecimal("2000.00");
        BaseActivityHome home = signIn();
        Bundle request = new Bundle();
        request.putSerializable("EXTRA", activity.getString(R.string.request_loan));
        home.onViewAction(127, null, request);
        pump(2);
        View screen = shown(RequestLoanFragment.class).getView();
        assertTrue(screenText(), screenText().contains("2000.00"));
        ((EditText) screen.findViewById(R.id.amount_input)).setText("600");
        screen.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        pump(2);
        assertTrue(me.kcbLoan.signum() > 0);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()), dialogText(ShadowDialog.getLatestDialog()).contains("KCB Mpesa loan of KSh600.00"));
    }

    /** Job 53: the MShwari loan mini statement lists the subscriber's MShwari loan. */
    @Test
    public void showsMShwariLoanStatement() throws Exception {
        me.mshwariActive = true;
        me.transactions.add(new Subscriber.Transaction("QK7LN0001", "Loan", "MSHWARI", new BigDecimal("400.00"),
                BigDecimal.ZERO.setScale(2), me.mpesa, System.currentTimeMillis()));
        BaseActivityHome home = signIn();
        home.onViewAction(79, null, null);
        pump(1);
        Bundle card = new Bundle();
        card.putSerializable("EXTRA", 128);
        home.onViewAction(128, null, card);
        pump(2);
        assertNotNull(shown(MiniStatementFragment2.class));
        assertTrue(screenText(), screenText().contains("QK7LN0001 Loan") && screenText().contains("400.00"));
    }

    /** Job 54: the speed test measures against the stand-in's speed test server and opens the result screen. */
    @Test
    public void runsSpeedTestAndShowsResult() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(72, null, null);
        for (int i = 0; i < 70 && shown(SpeedTestResultFragment.class) == null; i++) {
            pump(1);
        }
        assertNotNull(shown(SpeedTestResultFragment.class));
        Bundle result = shown(SpeedTestResultFragment.class).getArguments();
        assertTrue(result.toString(), Double.parseDouble(result.getString("st.dl.value")) > 0);
        assertTrue(screenText(), screenText().contains(result.getString("st.dl.value") + "\n")
                && screenText().contains(result.getString("st.ping.value") + "\n"));
    }

    /** Job 55: the data usage screen shows the mobile data the device measured over 30 days. */
    @Test
    public void showsMeasuredDataUsage() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(164, null, null);
        pump(2);
        assertNotNull(shown(MobileDataUsageFragment.class));
        assertTrue(screenText(), screenText().contains(activity.getString(R.string.call_last_30_days) + " "));
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
