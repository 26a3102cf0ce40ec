package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backend.BackendStandIn;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class MpesaMoreJobsTest extends JobTestBase {

    /** My Mpesa account's unlock card asks for the ID number and the backend unlocks the Mpesa PIN. */
    @Test
    public void idNumberUnlocksTheMpesaPin() throws Exception {
        // The PIN is locked before signIn, so the account screen offers the unlock card.
        me.mpesaPinLocked = true;
        BaseActivityHome home = signIn();
        home.onViewAction(59, null, null);
        pump(2);
        RecyclerView cards = shown(MpesaMyAccountFragment.class).getView().findViewById(R.id.rvServiceList);
        // The unlock card is taken as the last laid-out card, and its inner container receives the
        // click.
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.item_container_view).performClick();
        pump(1);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.inputPin)).setText(me.idNumber);
        pin.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertFalse(me.mpesaPinLocked);
        assertTrue(dialogText(), dialogText().contains("PIN has been unlocked"));
    }

    /** An ID number other than the registered one leaves the PIN locked and shows the refusal. */
    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        me.mpesaPinLocked = true;
        BaseActivityHome home = signIn();
        // View action 282 leads straight to the ID dialog, which is taken as the latest dialog
        // without going through the account cards.
        home.onViewAction(282, null, null);
        pump(2);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.inputPin)).setText("11111111");
        pin.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        // The PIN stays locked and only the refusal text changes.
        assertTrue(me.mpesaPinLocked);
        assertTrue(dialogText(), dialogText().contains("does not match the one registered"));
    }

    /** The cost calculator tells what paying a pay bill costs for the amount typed. */
    @Test
    public void costCalculatorShowsThePayBillCost() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        BaseActivityHome home = signIn();
        home.onViewAction(130, null, null);
        pump(3);
        View calculator = shown(CostCalculatorFragment.class).getView();
        ((EditText) calculator.findViewById(R.id.pin_id_2be)).setText("888880");   // pay bill number
        ((EditText) calculator.findViewById(R.id.pin_id_2bf)).setText("1000");     // amount
        calculator.findViewById(R.id.check_cost_button).performClick();
        pump(3);
        TextView result = calculator.findViewById(R.id.pin_id_8a1);
        // endsWith ties the quoted cost to the business name. Paying 1000 to 888880 is expected to
        // cost KSh13.00.
        assertTrue(result.getText().toString(), result.getText().toString().endsWith("(KENYA POWER) will cost KSh13.00"));
    }

    /** The bill manager card on Mpesa home lists the saved bills; paying one pays its business. */
    @Test
    public void billManagerPaysASavedBill() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        // The saved bill holds the pay bill number, the account (which the final message names)
        // and the nickname that savedBillRow looks for.
        me.savedBills.put("B1", new String[]{"888880", "12345678", "Home power"});
        me.mpesa = new java.math.BigDecimal("1000.00");
        View row = savedBillRow();
        ((EditText) row.findViewById(R.id.amount_input)).setText("500");
        row.findViewById(R.id.btnPayment).performClick();
        pump(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertEquals(new java.math.BigDecimal("500.00"), BackendStandIn.backend().takings("888880"));
        // 1000 − 500 paid − 7.00 charge leaves 493.00. The charge is checked only through this
        // balance.
        assertEquals(new java.math.BigDecimal("493.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("paid to KENYA POWER for account 12345678"));
    }

    /** A bill that needed Fuliza, then cancelled, leaves no access fee on a next payment that needs none. */
    @Test
    public void billManagerDropsAnEarlierFulizaFee() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        me.savedBills.put("B1", new String[]{"888880", "12345678", "Home power"});
        me.mpesa = new java.math.BigDecimal("1000.00");
        me.overdraftOptedIn = true;
        // A 1500 bill against a 1000 balance needs Fuliza, which this opt-in and limit allow. That
        // brings up the charges step before the confirmation.
        me.overdraftLimit = new java.math.BigDecimal("1000.00");
        View row = savedBillRow();
        ((EditText) row.findViewById(R.id.amount_input)).setText("1500");
        row.findViewById(R.id.btnPayment).performClick();
        pump(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();   // the Fuliza charges
        pump(3);
        // On the overdraft attempt, the confirmation shows the access cost row.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.llAccessCost).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNegative).performClick();
        ((EditText) row.findViewById(R.id.amount_input)).setText("500");
        row.findViewById(R.id.btnPayment).performClick();
        pump(3);
        // GONE shows that the fee from the cancelled attempt did not carry over to this
        // confirmation.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.llAccessCost).getVisibility());
    }

    /** Signs in, opens the bill manager from its Mpesa home card and gives the first saved bill's row, laid out. */
    private View savedBillRow() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(3);
        RecyclerView grid = shown(MpesaHomeFragment.class).getView().findViewById(R.id.rv_home_services);
        // The grid is laid out by hand so that its cards exist as children to scan.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i).findViewById(R.id.item_container_view);
            // Cards are matched by the index in their ServiceCard tag rather than by label. The
            // loop keeps going after a match, and if none matches nothing is clicked and the
            // fragment lookup below fails.
            if (((ServiceCard) card.getTag()).getIndex() == 143) {
                card.performClick();   // the bill manager card
            }
        }
        pump(3);
        RecyclerView list = shown(ManageBillsFragment.class).getView().findViewById(R.id.billsList);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        StringBuilder text = new StringBuilder();
        // Only the first row is read, so the seeded bill must be listed first.
        text.append(text(list.getChildAt(0)));
        assertTrue(text.toString(), text.toString().contains("Home power"));
        return list.getChildAt(0);
    }

    /** A saved bill's menu in the bill manager deletes it from the backend. */
    @Test
    public void deleteASavedBill() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        me.savedBills.put("B1", new String[]{"888880", "12345678", "Home power"});
        savedBillRow().findViewById(R.id.popupMenu).performClick();
        pump(1);
        // The remove item is found in the application's latest popup window, because the menu is
        // not a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.modifyRemove).performClick();
        pump(1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        pump(3);
        assertTrue(me.savedBills.isEmpty());
        assertTrue(dialogText(), dialogText().contains("account 12345678 has been deleted"));
    }

    /** With NFC on, Mpesa 1 Tap opens the card screen: the device's card and its payment state. */
    @Test
    public void oneTapShowsTheCard() throws Exception {
        // NFC is declared both as a system feature and as present hardware before signIn, so the
        // app sees a device with NFC.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        BaseActivityHome home = signIn();
        new XipCardManager().setDefaultCard("CARD1", NUMBER);   // the card the HCE SDK holds for this line
        // NFC is switched on only after the card is set and before the 1 Tap action runs.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        home.onViewAction(171, null, null);
        pump(2);
        View card = shown(TapPaymentFragment.class).getView();
        assertTrue(screenText(), screenText().contains("Issued To: " + NUMBER));
        // With NFC on and a card set, the secondary state is the one shown and the primary state
        // is gone.
        assertEquals(View.VISIBLE, card.findViewById(R.id.secondaryState).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.primaryState).getVisibility());
    }

    /** A customer not yet on Mpesa Global opts in with a region, then opts out from its landing screen. */
    @Test
    public void mpesaGlobalOptInAndOut() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(259, null, null);
        pump(3);
        MpesaGlobalOptInFragment optIn = shown(MpesaGlobalOptInFragment.class);
        assertNotNull(optIn);
        View form = optIn.getView();
        ((CheckBox) form.findViewById(R.id.checkBox_terms_cond)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkBox_terms_cond_blaze)).setChecked(true);
        ((EditText) form.findViewById(R.id.location)).setText("Nairobi");
        form.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertTrue(me.imtOptedIn);
        assertEquals("Nairobi", me.imtRegion);
        assertTrue(dialogText(), dialogText().contains("opted in to M-PESA Global"));
        // View action 259 runs a second time. Now that `me` is opted in, it leads to the opted
        // landing instead of the opt-in form.
        home.onViewAction(259, null, null);
        pump(3);
        shown(MpesaGlobalOptedFragment.class).getView().findViewById(R.id.txtAction).performClick();
        // The confirmation's continue is clicked with no pump in between, so the dialog is assumed
        // to open synchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.continueclick).performClick();
        pump(2);
        View reasons = shown(MpesaGlobalOptOutFragment.class).getView();
        row(reasons.findViewById(ResourceIds2.Ids.resId077), "Transaction Charges are High").performClick();
        reasons.findViewById(ResourceIds2.Ids.resId175).performClick();
        pump(3);
        assertFalse(me.imtOptedIn);
        // The stored reason is exactly the text of the row that was clicked.
        assertEquals("Transaction Charges are High", me.imtOptOutReason);
        assertTrue(dialogText(), dialogText().contains("opted out of M-PESA Global"));
    }

    /** A Western Union transfer from the Mpesa Global menu: country, recipient, source of funds, cost, sent. */
    @Test
    public void westernUnionTransferAbroad() throws Exception {
        me.imtOptedIn = true;
        me.mpesa = new java.math.BigDecimal("5000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(259, null, null);
        pump(3);
        row(shown(MpesaGlobalOptedFragment.class).getView().findViewById(R.id.recyclerMenu), "Western Union Location")
                .performClick();
        pump(3);
        CountryDetailsFragment details = shown(CountryDetailsFragment.class);
        assertNotNull(details);
        View form = details.getView();
        // The country selector opens a dialog list, while the currency selector opens a popup
        // window. Both lists are searched through row.
        form.findViewById(R.id.spinnerCountry).findViewById(R.id.selector_filter).performClick();
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.countryListRV);
        row(countries, "United Kingdom").performClick();
        pump(1);
        form.findViewById(R.id.spinnerCurrency).findViewById(R.id.selector_filter).performClick();
        pump(1);
        row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler), "Pound Sterling").performClick();
        ((EditText) form.findViewById(R.id.inputFirstName)).setText("John");
        ((EditText) form.findViewById(R.id.inputLastName)).setText("Smith");
        ((EditText) form.findViewById(R.id.inputAmount)).setText("1000");
        form.findViewById(R.id.buttonPositive).performClick();
        pump(2);
        shown(SourceOfFundsFragment.class).getView().findViewById(R.id.buttonContinue).performClick();
        pump(3);
        Dialog summary = ShadowDialog.getLatestDialog();   // its binding's list and Send button
        // row is called only to check that the summary lists GBP 6.10. If it doesn't, row throws
        // an AssertionError that lists every row.
        row(summary.findViewById(R.id.power_hour_item_list), "GBP 6.10");
        summary.findViewById(R.id.olivCashExpiryTextView).performClick();
        pump(3);
        // 5000 − 1013.00 leaves 3987.00. How that 1013 splits between the amount and the charges
        // is not asserted.
        assertEquals(new java.math.BigDecimal("3987.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("sent to JOHN SMITH in United Kingdom"));
    }

    /** A PayPal top-up shows the exchange rate and, once confirmed, pays the PayPal pay bill. */
    @Test
    public void payPalTopUp() throws Exception {
        me.mpesa = new java.math.BigDecimal("5000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(268, null, null);
        pump(3);
        IMTPayPalFragment payPal = shown(IMTPayPalFragment.class);
        assertNotNull(payPal);
        ((EditText) payPal.getView().findViewById(R.id.inputAmount)).setText("1000");
        payPal.getView().findViewById(R.id.buttonContinue).performClick();
        pump(3);
        // The confirmation must show the exchange rate before the neutral button confirms it.
        assertTrue(dialogText(), dialogText().contains("0.0077"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick();
        pump(3);
        // The full 1000.00 typed lands in the takings for 290290.
        assertEquals(new java.math.BigDecimal("1000.00"), BackendStandIn.backend().takings("290290"));
    }

    /** The manageaccount deep link lists the banks linked to the Mpesa account, and one is removed. */
    @Test
    public void manageLinkedBankAccounts() throws Exception {
        // The one linked bank is seeded by code and nickname. The row below is found by the bank
        // name the screen shows for it.
        me.linkedBanks.put("01", "Salary");
        BaseActivityHome home = signIn();
        home.onViewAction(241, null, null);
        pump(3);
        MyAccountsManageFragment manage = shown(MyAccountsManageFragment.class);
        assertNotNull(manage);
        RecyclerView banks = manage.getView().findViewById(R.id.rvBanks);
        row(banks, "KCB Bank").findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_form_button_positive).performClick();
        pump(3);
        assertTrue(me.linkedBanks.isEmpty());
        assertTrue(dialogText(), dialogText().contains("KCB Bank has been removed"));
    }

    /** Lays a list out and gives the row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Width is fixed at 480 and height may grow to 4000, so a short list is laid out in full.
        // Rows beyond 4000 pixels are never created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            row.append(text(list.getChildAt(i)));
            if (row.toString().contains(text)) {
                return list.getChildAt(i);
            }
            // Texts of rows that don't match are kept so the failure message shows what was
            // listed.
            rows.append(row);
        }
        throw new AssertionError(text + " is not listed: " + rows);
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        // Reads the latest dialog whether or not it is still showing, and expects at least one
        // dialog to have been shown.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
