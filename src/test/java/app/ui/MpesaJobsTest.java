package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backend.BackendStandIn;
import app.backend.Subscriber;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Mpesa jobs 30-38 of ref/jobs.md, run from their starts against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MpesaJobsTest extends JobTestBase {

    private static final String BOB = "254712000002";

    /** Job 30: Mpesa home, "check balance" asks the balance and polls for it until it is shown. */
    @Test
    public void mpesaHomeShowsTheBalance() throws Exception {
        me.mpesa = new BigDecimal("1234.00");
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        MpesaHomeFragment mpesa = shown(MpesaHomeFragment.class);
        assertNotNull(mpesa);
        mpesa.getView().findViewById(R.id.mpesa_balance_view).performClick();
        pump(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        pump(2);
        TextView balance = mpesa.getView().findViewById(R.id.mpesa_account_balance_text);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("1234.00"));
    }

    /** Job 31: send money to one Mpesa number: charges check, recipient name, confirm, money moves. */
    @Test
    public void sendMoneyToOneNumber() throws Exception {
        Subscriber bob = BackendStandIn.backend().provision(BOB, "Bob", "Otieno");
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(48, null, null);
        pump(2);
        SendMoneyFragment2 send = shown(SendMoneyFragment2.class);
        assertNotNull(send);
        BaseBinding form = (BaseBinding) ((BaseFragment) send).binding;
        form.inputSendToOnePhoneNumber.setText("0712000002");
        form.inputSendToOnePhoneAmount.setText("100");
        send.getView().findViewById(2131362217).performClick();
        pump(3);
        assertTrue(dialogText(), dialogText().contains("BOB OTIENO"));
        clickInDialog(activity.getString(R.string.confirm));
        pump(3);
        assertEquals(new BigDecimal("100.00"), bob.mpesa);
        assertTrue(me.mpesa.compareTo(new BigDecimal("900.00")) <= 0);
        assertTrue(dialogText(), dialogText().contains("Confirmed"));
    }

    /** Job 32: withdraw cash at an agent from Mpesa home's card: agent name, confirm, Mpesa PIN on the app, receipt; the agent is paid. */
    @Test
    public void withdrawCashAtAnAgent() throws Exception {
        me.mpesa = new BigDecimal("2000.00");
        openPinEntryForAgentWithdrawal();
        enterPin("0000");
        assertNotNull(shown(PoaResultFragment.class));
        assertEquals(new BigDecimal("500.00"), BackendStandIn.backend().takings("123456"));
        assertTrue(me.mpesa.compareTo(new BigDecimal("1500.00")) <= 0);
    }

    /** Job 35: a wrong Mpesa PIN on the app is refused and shown on the result screen; nothing moves. */
    @Test
    public void wrongMpesaPinIsRefused() throws Exception {
        me.mpesa = new BigDecimal("2000.00");
        openPinEntryForAgentWithdrawal();
        enterPin("1234");
        assertNotNull(shown(PoaResultFragment.class));
        assertTrue(screenText(), screenText().contains("PIN you entered is not correct"));
        assertEquals(new BigDecimal("2000.00"), me.mpesa);
    }

    private void openPinEntryForAgentWithdrawal() throws Exception {
        BackendStandIn.backend().addBusiness("123456", "Corner Shop Agent");
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        serviceCard(home.getString(R.string.withdraw_via_agent)).performClick();
        pump(2);
        View select = shown(MpesaWithdrawCashFragment.class).getView().findViewById(R.id.row_container);
        View row = (View) select.getTag();
        ((EditText) row.findViewById(R.id.amount_input)).setText("123456");
        ((EditText) row.findViewById(R.id.agent_input)).setText("500");
        select.performClick();
        pump(3);
        assertTrue(dialogText(), dialogText().contains("CORNER SHOP AGENT"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lb_btn_confirm).performClick();
        for (int i = 0; i < 60 && shown(PinEntryFragment.class) == null; i++) {
            pump(1);   // the first PIN-on-app key request waits while the stand-in makes its key pair
        }
        assertNotNull(shown(PinEntryFragment.class));
    }

    /** The card with that label in the service grid that Mpesa home shows, laid out at a phone's size. */
    private View serviceCard(String label) {
        RecyclerView grid = shown(MpesaHomeFragment.class).getView().findViewById(R.id.rv_home_services);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (label.contentEquals(((TextView) card.findViewById(R.id.service_list_text_view)).getText())) {
                return card;
            }
        }
        throw new AssertionError("Mpesa home shows no card " + label);
    }

    private void enterPin(String pin) throws Exception {
        View pad = shown(PinEntryFragment.class).getView();
        ((EditText) pad.findViewById(R.id.input_pin)).setText(pin);
        pad.findViewById(R.id.pin_code_button_ok).performClick();
        pump(4);
    }

    /** Job 33: Lipa na Mpesa, pay a PayBill for an account: business name, confirm, the business is paid. */
    @Test
    public void payABill() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(53, null, null);
        pump(2);
        View lipa = shown(LipaMpesaFragment.class).getView();
        lipa.findViewById(R.id.pay_bill_option_card).performClick();
        ((EditText) lipa.findViewById(R.id.pay_bill_merchant_number)).setText("888880");
        ((EditText) lipa.findViewById(R.id.pay_bill_account_number)).setText("ACC123");
        ((EditText) lipa.findViewById(R.id.pay_bill_amount)).setText("300");
        lipa.findViewById(R.id.pay_bill_continue_card).performClick();
        pump(3);
        assertTrue(dialogText(), dialogText().contains("KENYA POWER"));
        ShadowDialog.getLatestDialog().findViewById(R.id.send_money).performClick();
        pump(3);
        assertEquals(new BigDecimal("300.00"), BackendStandIn.backend().takings("888880"));
        assertTrue(dialogText(), dialogText().contains("paid to KENYA POWER for account ACC123"));
    }

    /** Job 34: from the Mpesa home QR scanner, "My QR" shows my QR code for others to pay me. */
    @Test
    public void myQrCodeIsShownToGetPaid() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        shown(MpesaHomeFragment.class).getView().findViewById(R.id.trn_home_scan_qr_view).performClick();
        pump(2);
        shown(QrScanFragment.class).getView().findViewById(R.id.myQr).performClick();
        pump(2);
        QrAddMoneyResultFragment myQr = shown(QrAddMoneyResultFragment.class);
        assertNotNull(myQr);
        assertNotNull(((android.widget.ImageView) myQr.getView().findViewById(R.id.myQrImage)).getDrawable());
    }

    /** Job 36: the mini statement from Mpesa home lists the last transactions. */
    @Test
    public void miniStatementListsTransactions() throws Exception {
        me.transactions.add(new Subscriber.Transaction("QAB1234567", "SendMoney", BOB, new BigDecimal("-200.00"),
                new BigDecimal("7.00"), new BigDecimal("793.00"), System.currentTimeMillis()));
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        shown(MpesaHomeFragment.class).getView().findViewById(R.id.trn_home_mini_statement).performClick();
        pump(3);
        MiniStatementFragment statement = shown(MiniStatementFragment.class);
        assertNotNull(statement);
        View row = ((ListView) statement.getView().findViewById(R.id.statementList)).getAdapter()
                .getView(0, null, (ViewGroup) statement.getView());
        assertTrue(((TextView) row.findViewById(R.id.tvMSListTitle)).getText().toString().contains("QAB1234567"));
    }

    /** Job 37: reversing a send-money entry of the mini statement returns the money. */
    @Test
    public void reverseASendMoneyTransaction() throws Exception {
        Subscriber bob = BackendStandIn.backend().provision(BOB, "Bob", "Otieno");
        bob.mpesa = new BigDecimal("200.00");
        me.transactions.add(new Subscriber.Transaction("QAB1234567", "SendMoney", bob.msisdn, new BigDecimal("-200.00"),
                new BigDecimal("7.00"), new BigDecimal("793.00"), System.currentTimeMillis()));
        BaseActivityHome home = signIn();
        home.onViewAction(38, null, null);
        pump(3);
        MiniStatementFragment statement = shown(MiniStatementFragment.class);
        View row = ((ListView) statement.getView().findViewById(R.id.statementList)).getAdapter()
                .getView(0, null, (ViewGroup) statement.getView());
        row.findViewById(R.id.imgReverse).performClick();
        pump(1);
        clickInDialog("OK");
        pump(3);
        assertEquals(new BigDecimal("200.00"), me.mpesa);
        assertEquals(new BigDecimal("0.00"), bob.mpesa);
        assertTrue(dialogText(), dialogText().contains("has been reversed"));
    }

    /** Job 38: Fuliza for an opted-in line opens its landing with the limit. */
    @Test
    public void fulizaStatusOpensTheLanding() throws Exception {
        me.overdraftOptedIn = true;
        me.overdraftLimit = new BigDecimal("500.00");
        BaseActivityHome home = signIn();
        home.onViewAction(249, null, null);
        pump(3);
        assertNotNull(shown(MpesaOdLandingFragment.class));
        assertTrue(screenText(), screenText().contains("500"));
    }

    /** Job 38: a line not opted in to Fuliza is offered the opt-in, which sets its limit. */
    @Test
    public void fulizaOptInForALineNotOptedIn() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(249, null, null);
        pump(3);
        View optIn = shown(MpesaOdOptInFragment.class).getView();
        ((android.widget.CheckBox) optIn.findViewById(R.id.checkBoxTerms)).setChecked(true);
        optIn.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertTrue(me.overdraftOptedIn);
        assertEquals(new BigDecimal("500.00"), me.overdraftLimit);
        assertTrue(dialogText(), dialogText().contains("overdraft limit is KSh500.00"));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collectText(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View button = withText(dialog.getWindow().getDecorView(), label);
        assertNotNull("the dialog has " + label, button);
        button.performClick();
    }

    /** The last visible text view with that label (a dialog's button comes after its title). */
    private static View withText(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(label)
                ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = withText(((ViewGroup) view).getChildAt(i), label);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
