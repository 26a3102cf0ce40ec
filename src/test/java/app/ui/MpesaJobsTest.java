/*
 * Drives the payment and statement screens from the signed-in home activity against
 * BackendStandIn, whose provision and addBusiness set up other subscribers and businesses and
 * whose takings reports what a business was paid. Each test seeds me, opens a screen with
 * onViewAction, types into views, confirms in the newest dialog, and calls pump before checking
 * balances and the dialog or screen text. The agent withdrawal tests share
 * openPinEntryForAgentWithdrawal and enterPin, which must run in that order because enterPin needs
 * the PIN screen the first leaves shown. dialogText, clickInDialog and withText read and click the
 * newest dialog by its visible text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Mpesa jobs, run from their starts against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MpesaJobsTest extends JobTestBase {

    /**
     * The other party's line in international form; the tests type it as 0712000002, so the
     * screens must match the two forms.
     */
    private static final String BOB = "254712000002";

    /** Mpesa home, the user activates Mpesa in the app, then "check balance" polls until the balance shows. */
    @Test
    public void mpesaHomeActivatesAndShowsTheBalance() throws Exception {
        // The figure set here is what the balance text must finally contain.
        me.mpesa = new BigDecimal("1234.00");
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        MpesaHomeFragment mpesa = shown(MpesaHomeFragment.class);
        mpesa.getView().findViewById(R.id.mpesa_btn_link_text).performClick();
        pump(1);
        // Registering in this dialog must store the typed address as the subscriber's statement
        // e-mail.
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.mpesa_account_txt)).setText("alice@example.com");
        ((EditText) register.findViewById(R.id.mpesa_password_txt)).setText("secret1");
        register.findViewById(R.id.btn_register_mpesa_account).performClick();
        pump(3);
        assertEquals("alice@example.com", me.mpesaStatementEmail);
        assertTrue(dialogText(), dialogText().contains("They will be sent to alice@example.com"));
        mpesa.getView().findViewById(R.id.mpesa_balance_view).performClick();
        pump(2);
        // Advancing the main looper's clock by 16 seconds lets delayed balance polls fire without
        // real waiting; the pumps around it let posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        pump(2);
        TextView balance = mpesa.getView().findViewById(R.id.mpesa_account_balance_text);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("1234.00"));
    }

    /** Send to many: each number added is checked, the names and charges confirmed, and everyone is paid. */
    @Test
    public void sendMoneyToMany() throws Exception {
        Subscriber bob = BackendStandIn.backend().provision(BOB, "Bob", "Otieno");
        Subscriber carol = BackendStandIn.backend().provision("254712000003", "Carol", "Akinyi");
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(48, null, null);
        pump(2);
        MpesaSendMoneyFragment send = shown(MpesaSendMoneyFragment.class);
        // The form fields are reached through the fragment's binding, cast to BaseBinding, rather
        // than by view ids.
        BaseBinding form = (BaseBinding) ((BaseFragment) send).binding;
        for (String[] to : new String[][]{{"0712000002", "100"}, {"0712000003", "200"}}) {
            form.inputSendToManyPhone.setText(to[0]);
            form.inputSendToManyAmount.setText(to[1]);
            send.getView().findViewById(R.id.send_to_many_continue_button).performClick();
            pump(3);
            // Each number is echoed without its leading 0, so 0712000002 must appear as 712000002;
            // the dialog's button dismisses it before the next entry is typed.
            assertTrue(dialogText(), dialogText().contains(to[0].substring(1) + " has been added"));
            ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        }
        send.getView().findViewById(R.id.send_to_many_submit_button).performClick();
        pump(3);
        shown(SendToManyFragment.class).getView().findViewById(R.id.payment_form_button_positive).performClick();
        pump(3);
        // Each recipient's balance must equal exactly the amount sent to it, 100.00 and 200.00.
        assertEquals(new BigDecimal("100.00"), bob.mpesa);
        assertEquals(new BigDecimal("200.00"), carol.mpesa);
        assertTrue(dialogText(), dialogText().contains("sent to 2 people"));
    }

    /** Withdraw cash at an agent from Mpesa home's card: agent name, confirm, Mpesa PIN on the app, receipt; the agent is paid. */
    @Test
    public void withdrawCashAtAnAgent() throws Exception {
        me.mpesa = new BigDecimal("2000.00");
        openPinEntryForAgentWithdrawal();
        enterPin("0000");
        assertNotNull(shown(PoaResultFragment.class));
        // The agent's takings must be exactly the 500 withdrawn, while the sender's balance is
        // only bounded at 1500.00 or less, so a charge on top of the 500 still passes.
        assertEquals(new BigDecimal("500.00"), BackendStandIn.backend().takings("123456"));
        assertTrue(me.mpesa.compareTo(new BigDecimal("1500.00")) <= 0);
    }

    /** A wrong Mpesa PIN on the app is refused and shown on the result screen; nothing moves. */
    @Test
    public void wrongMpesaPinIsRefused() throws Exception {
        me.mpesa = new BigDecimal("2000.00");
        openPinEntryForAgentWithdrawal();
        // A PIN other than the one the previous test enters must leave the 2000.00 untouched and
        // show the refusal on the result screen.
        enterPin("1234");
        assertNotNull(shown(PoaResultFragment.class));
        assertTrue(screenText(), screenText().contains("PIN you entered is not correct"));
        assertEquals(new BigDecimal("2000.00"), me.mpesa);
    }

    private void openPinEntryForAgentWithdrawal() throws Exception {
        // The agent number registered here is the one withdrawCashAtAnAgent reads takings for.
        BackendStandIn.backend().addBusiness("123456", "Corner Shop Agent");
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        // The card is found by its label, so it must be among the cards the grid currently has
        // laid out.
        serviceCard(home.getString(R.string.withdraw_via_agent)).performClick();
        pump(2);
        View select = shown(MpesaWithdrawCashFragment.class).getView().findViewById(R.id.row_container);
        // The row holding the inputs is kept as the tag of row_container, so it is fetched from
        // the tag, not the view hierarchy.
        View row = (View) select.getTag();
        ((EditText) row.findViewById(R.id.amount_input)).setText("123456");
        ((EditText) row.findViewById(R.id.agent_input)).setText("500");
        select.performClick();
        pump(3);
        // The confirmation must show the registered agent name in upper case.
        assertTrue(dialogText(), dialogText().contains("CORNER SHOP AGENT"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lb_btn_confirm).performClick();
        for (int i = 0; i < 60 && shown(PinEntryFragment.class) == null; i++) {
            pump(1);   // the first PIN-on-app key request waits while the stand-in makes its key pair
        }
        // Fails here if the PIN screen did not appear within 60 rounds.
        assertNotNull(shown(PinEntryFragment.class));
    }

    /** The card with that label in the service grid that Mpesa home shows on the screen. */
    private View serviceCard(String label) {
        // Only child views currently attached to the grid are scanned, so a card scrolled out of
        // view is not found and the AssertionError below is thrown.
        RecyclerView grid = shown(MpesaHomeFragment.class).getView().findViewById(R.id.rv_home_services);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            // contentEquals compares against whatever CharSequence the TextView holds, styled or
            // not.
            if (label.contentEquals(((TextView) card.findViewById(R.id.service_list_text_view)).getText())) {
                return card;
            }
        }
        throw new AssertionError("Mpesa home shows no card " + label);
    }

    private void enterPin(String pin) throws Exception {
        View pad = shown(PinEntryFragment.class).getView();
        ((EditText) pad.findViewById(R.id.input_pin)).setText(pin);
        // pump(4) gives the PIN check and the move to the result screen time to finish before the
        // callers assert.
        pad.findViewById(R.id.pin_code_button_ok).performClick();
        pump(4);
    }

    /** Lipa na Mpesa, pay a PayBill for an account: business name, confirm, the business is paid. */
    @Test
    public void payABill() throws Exception {
        // The registered name must appear upper-cased in the confirmation, and the business's
        // takings are checked at the end.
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
        // The receipt must name the business and repeat the account number typed.
        assertTrue(dialogText(), dialogText().contains("paid to KENYA POWER for account ACC123"));
    }

    /** Continue tapped twice opens two confirmations; Cancel on the first closes that one, not the other. */
    @Test
    public void payABillConfirmationOpenedTwiceIsCancelled() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        me.mpesa = new BigDecimal("1000.00");
        signIn().onViewAction(53, null, null);
        pump(2);
        View lipa = shown(LipaMpesaFragment.class).getView();
        lipa.findViewById(R.id.pay_bill_option_card).performClick();
        ((EditText) lipa.findViewById(R.id.pay_bill_merchant_number)).setText("888880");
        ((EditText) lipa.findViewById(R.id.pay_bill_amount)).setText("300");
        // Continue is clicked twice with no pump between, so both confirmations come from clicks
        // made before any posted work runs.
        lipa.findViewById(R.id.pay_bill_continue_card).performClick();
        lipa.findViewById(R.id.pay_bill_continue_card).performClick();
        pump(3);
        java.util.List<Dialog> confirms = new java.util.ArrayList<>();
        // The shown-dialogs list can hold dialogs already dismissed, so only those still showing
        // and holding the cancel button are counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.send_money_cancel) != null) confirms.add(d);
        }
        assertEquals(2, confirms.size());
        confirms.get(0).findViewById(R.id.send_money_cancel).performClick();
        assertFalse(confirms.get(0).isShowing());
    }

    /** A till's QR code scanned from Mpesa home opens its payment; the amount typed pays the till. */
    @Test
    public void scannedQrCodePaysTheTill() throws Exception {
        BackendStandIn.backend().addBusiness("123456", "Corner Shop");
        me.mpesa = new BigDecimal("1000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        shown(MpesaHomeFragment.class).getView().findViewById(R.id.trn_home_scan_qr_view).performClick();
        pump(2);
        // dialogText returns an empty string when the newest dialog is absent or dismissed, so
        // this passes only if no dialog is up.
        assertEquals("the scanner opens without the Play services dialog", "", dialogText());
        com.google.android.gms.vision.barcode.Barcode code = new com.google.android.gms.vision.barcode.Barcode();
        // The scanned text carries the till number registered above, which the payment screen must
        // resolve to the business name.
        code.displayValue = "BG|123456";
        shown(QrScanFragment.class).onBarcodeDetected(code);   // the camera's detector found the code
        pump(3);
        View pay = shown(QrPayAmountFragment.class).getView();
        assertEquals("CORNER SHOP", ((TextView) pay.findViewById(R.id.tvRecipientValue)).getText().toString());
        ((EditText) pay.findViewById(R.id.edittext_lipanampesa_amount)).setText("250");
        pay.findViewById(R.id.btnButtonAction).performClick();
        pump(4);
        // The summary shows the till number on the line after its label.
        assertTrue(dialogText(), dialogText().contains("Till No:\n123456"));
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_8e3).performClick();   // the summary's confirm
        pump(3);
        assertEquals(new BigDecimal("250.00"), BackendStandIn.backend().takings("123456"));
        assertTrue(dialogText(), dialogText().contains("paid to CORNER SHOP"));
    }

    /** The full statement from Mpesa home, for 6 months, is e-mailed to the statement address. */
    @Test
    public void fullStatementIsEmailed() throws Exception {
        // The statement address is seeded so the dialog text can be matched against it.
        me.mpesaStatementEmail = "alice@example.com";
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        shown(MpesaHomeFragment.class).getView().findViewById(R.id.trn_home_full_statement).performClick();
        pump(2);
        View statement = shown(FullStatementFragment.class).getView();
        ((android.widget.RadioButton) statement.findViewById(R.id.mpesa6)).setChecked(true);
        statement.findViewById(R.id.profile_btnval).performClick();
        pump(3);
        // statementsSent holds one array per request, and its second element records the months
        // chosen by the radio button.
        assertEquals("6", me.statementsSent.get(0)[1]);
        assertTrue(dialogText(), dialogText().contains("last 6 months will be sent to alice@example.com"));
    }

    /** Reversing a send-money entry of Mpesa home's mini statement returns the money. */
    @Test
    public void reverseASendMoneyTransaction() throws Exception {
        Subscriber bob = BackendStandIn.backend().provision(BOB, "Bob", "Otieno");
        bob.mpesa = new BigDecimal("200.00");
        // The seeded entry records a 200.00 send to the other line with a 7.00 charge and 793.00
        // left after it.
        me.transactions.add(new Subscriber.Transaction("QAB1234567", "SendMoney", bob.msisdn, new BigDecimal("-200.00"),
                new BigDecimal("7.00"), new BigDecimal("793.00"), System.currentTimeMillis()));
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(2);
        shown(MpesaHomeFragment.class).getView().findViewById(R.id.trn_home_mini_statement).performClick();
        pump(3);
        MiniStatementFragment statement = shown(MiniStatementFragment.class);
        // The row is built straight from the list's adapter for position 0, so its reverse button
        // can be clicked without depending on list layout.
        View row = ((ListView) statement.getView().findViewById(R.id.statementList)).getAdapter()
                .getView(0, null, (ViewGroup) statement.getView());
        row.findViewById(R.id.imgReverse).performClick();
        pump(1);
        // clickInDialog finds the button by its text, matched without regard to case.
        clickInDialog("OK");
        pump(3);
        // Reversal moves the 200.00 back: the other line drops from 200.00 to 0.00 and this line's
        // balance must end at 200.00.
        assertEquals(new BigDecimal("200.00"), me.mpesa);
        assertEquals(new BigDecimal("0.00"), bob.mpesa);
        assertTrue(dialogText(), dialogText().contains("has been reversed"));
    }

    /** Fuliza for an opted-in line: the landing shows its limit and statement; opting out ends it. */
    @Test
    public void fulizaLandingStatementAndOptOut() throws Exception {
        me.overdraftOptedIn = true;
        me.overdraftLimit = new BigDecimal("500.00");
        // Each history entry is a string array of date, label and two amounts; the label is what
        // the statement row must show.
        me.overdraftHistory.add(new String[]{"1/12/26 at 9:00 AM", "Fuliza M-PESA", "120.00", "1.20"});
        BaseActivityHome home = signIn();
        home.onViewAction(249, null, null);
        pump(3);
        MpesaOdLandingFragment landing = shown(MpesaOdLandingFragment.class);
        assertTrue(screenText(), screenText().contains("500"));
        RecyclerView statement = landing.getView().findViewById(R.id.rv_okoa_statement);
        // Creating and binding the holder from the adapter directly lets the row's text be read
        // whether or not the RecyclerView laid it out.
        RecyclerView.ViewHolder row = statement.getAdapter().createViewHolder(statement, 0);
        statement.getAdapter().bindViewHolder(row, 0);
        StringBuilder rowText = new StringBuilder();
        collect(row.itemView, rowText);
        assertTrue(rowText.toString(), rowText.toString().contains("Fuliza M-PESA"));
        landing.getView().findViewById(R.id.buttonMenu).performClick();
        pump(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView reasons = picker.findViewById(R.id.reasons_list);
        // Measuring and laying out the reasons list by hand makes the RecyclerView attach its
        // rows, so getChildAt(0) returns the first reason.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 720, 1280);
        reasons.getChildAt(0).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        pump(3);
        assertFalse(me.overdraftOptedIn);
        assertTrue(dialogText(), dialogText().contains("opted out of the overdraft"));
    }

    /** The Fuliza limit shows with the currency, not the line's number. */
    @Test
    public void fulizaLimitShowsTheCurrency() throws Exception {
        me.overdraftOptedIn = true;
        me.overdraftLimit = new BigDecimal("500.00");
        signIn().onViewAction(249, null, null);
        pump(3);
        String limit = text(shown(MpesaOdLandingFragment.class).getView().findViewById(R.id.label_value_limit));
        // The limit label must show the currency prefix with the amount and must not contain the
        // line's digits.
        assertTrue(limit, limit.contains("Kes 500"));
        assertFalse(limit, limit.contains("712000001"));
        shown(MpesaOdLandingFragment.class).getView().findViewById(R.id.buttonMenu).performClick();
        pump(1);
        // The menu dialog's limit value is held to the same rule.
        String due = text(ShadowDialog.getLatestDialog().findViewById(R.id.limit_value));
        assertTrue(due, due.contains("Kes") && !due.contains("712000001"));
    }

    /** OK on the opt-out reasons with none chosen leaves the picker open and the line opted in. */
    @Test
    public void fulizaOptOutWaitsForAReason() throws Exception {
        me.overdraftOptedIn = true;
        me.overdraftLimit = new BigDecimal("500.00");
        signIn().onViewAction(249, null, null);
        pump(3);
        shown(MpesaOdLandingFragment.class).getView().findViewById(R.id.buttonMenu).performClick();
        pump(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // OK is pressed before any reason is chosen.
        picker.findViewById(R.id.ok_button).performClick();
        pump(2);
        // The picker must still be showing and the subscriber still opted in.
        assertTrue(picker.isShowing());
        assertTrue(me.overdraftOptedIn);
    }

    /**
     * Returns the visible text of the newest dialog, or an empty string when there is none or it
     * was dismissed, which lets callers assert that no dialog is up.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Fails the test with a message rather than throwing when no dialog exists or no visible view
     * carries the label.
     */
    private static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View button = withText(dialog.getWindow().getDecorView(), label);
        assertNotNull("the dialog has " + label, button);
        button.performClick();
    }

    /** The last visible text view with that label (a dialog's button comes after its title). */
    private static View withText(View view, String label) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it can match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view's own match stands only until one of its descendants matches.
        View found = view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(label)
                ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = withText(((ViewGroup) view).getChildAt(i), label);
                // Later matches replace earlier ones, so the result is the last match in
                // depth-first order.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
