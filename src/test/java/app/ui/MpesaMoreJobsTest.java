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

    /** Job 39: the unlock-PIN deep link asks for the ID number and the backend unlocks the Mpesa PIN. */
    @Test
    public void idNumberUnlocksTheMpesaPin() throws Exception {
        me.mpesaPinLocked = true;
        BaseActivityHome home = signIn();
        home.onViewAction(282, null, null);
        pump(2);
        assertNotNull(shown(MpesaMyAccountFragment.class));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.inputPin)).setText(me.idNumber);
        pin.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertFalse(me.mpesaPinLocked);
        assertTrue(dialogText(), dialogText().contains("PIN has been unlocked"));
    }

    /** Job 39: an ID number other than the registered one leaves the PIN locked and shows the refusal. */
    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        me.mpesaPinLocked = true;
        BaseActivityHome home = signIn();
        home.onViewAction(282, null, null);
        pump(2);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.inputPin)).setText("11111111");
        pin.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertTrue(me.mpesaPinLocked);
        assertTrue(dialogText(), dialogText().contains("does not match the one registered"));
    }

    /** Job 40: the cost calculator loads the tariff and shows the send charge for the amount typed. */
    @Test
    public void costCalculatorShowsTheChargeForTheAmount() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(130, null, null);
        pump(3);
        CostCalculatorFragment calculator = shown(CostCalculatorFragment.class);
        assertNotNull(calculator);
        ((EditText) calculator.getView().findViewById(R.id.pin_id_2cf)).setText("1000");
        pump(1);
        TextView charge = calculator.getView().findViewById(R.id.send_reg_row).findViewById(R.id.local_text_view);
        assertEquals("13", charge.getText().toString());
    }

    /** Job 41: the bill manager tile on Mpesa home loads the saved bills and lists them. */
    @Test
    public void billManagerListsTheSavedBills() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        me.savedBills.put("B1", new String[]{"888880", "12345678", "Home power"});
        BaseActivityHome home = signIn();
        home.onViewAction(47, null, null);
        pump(3);
        View tile = new View(activity);
        tile.setId(R.id.service_card_layout);
        tile.setTag(new ServiceCard(143, 0, "Bill manager"));
        shown(MpesaHomeFragment.class).onClick(tile);
        pump(3);
        ManageBillsFragment manage = shown(ManageBillsFragment.class);
        assertNotNull(manage);
        RecyclerView list = manage.getView().findViewById(R.id.billsList);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        StringBuilder text = new StringBuilder();
        collectText(row.itemView, text);
        assertTrue(text.toString(), text.toString().contains("Home power"));
    }

    /** Job 42: a new bill account typed into the save-bill form is kept by the backend. */
    @Test
    public void saveBillAccount() throws Exception {
        BackendStandIn.backend().addBusiness("888880", "Kenya Power");
        BaseActivityHome home = signIn();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("EXTRA", "NEW_BILL");
        home.onViewAction(144, null, extras);
        pump(2);
        SavePayBillFragment form = shown(SavePayBillFragment.class);
        assertNotNull(form);
        form.views.noteField.setText("888880");
        form.views.recipientField.setText("12345678");
        form.views.pinField.setText("Home power");
        form.views.confirmButton.performClick();
        pump(3);
        assertEquals(1, me.savedBills.size());
        assertEquals("Home power", me.savedBills.values().iterator().next()[2]);
        assertTrue(dialogText(), dialogText().contains("account 12345678 has been saved"));
    }

    /** Job 43: with NFC on, Mpesa 1 Tap opens the tap-to-pay card screen with the card's status. */
    @Test
    public void oneTapShowsTheCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        BaseActivityHome home = signIn();
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        home.onViewAction(171, null, null);
        pump(2);
        assertNotNull(shown(TapPaymentFragment.class));
        assertTrue(screenText(), screenText().contains("Issued To: "));
    }

    /** Job 44: a customer not yet on Mpesa Global opts in with a region, then opts out from its landing screen. */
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
        home.onViewAction(259, null, null);
        pump(3);
        shown(MpesaGlobalOptedFragment.class).getView().findViewById(R.id.txtAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continueclick).performClick();
        pump(2);
        View reasons = shown(SourceOfFundsFragment2.class).getView();
        row(reasons.findViewById(ResourceIds2.Ids.resId077), "Transaction Charges are High").performClick();
        reasons.findViewById(ResourceIds2.Ids.resId175).performClick();
        pump(3);
        assertFalse(me.imtOptedIn);
        assertEquals("Transaction Charges are High", me.imtOptOutReason);
        assertTrue(dialogText(), dialogText().contains("opted out of M-PESA Global"));
    }

    /** Job 45: a Western Union transfer from the Mpesa Global menu: country, recipient, source of funds, cost, sent. */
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
        row(summary.findViewById(R.id.power_hour_item_list), "GBP 6.10");
        summary.findViewById(R.id.olivCashExpiryTextView).performClick();
        pump(3);
        assertEquals(new java.math.BigDecimal("3987.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("sent to JOHN SMITH in United Kingdom"));
    }

    /** Job 46: a PayPal top-up shows the exchange rate and, once confirmed, pays the PayPal pay bill. */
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
        assertTrue(dialogText(), dialogText().contains("0.0077"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick();
        pump(3);
        assertEquals(new java.math.BigDecimal("1000.00"), BackendStandIn.backend().takings("290290"));
    }

    /** Job 47: the manageaccount deep link lists the banks linked to the Mpesa account, and one is removed. */
    @Test
    public void manageLinkedBankAccounts() throws Exception {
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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collectText(list.getChildAt(i), row);
            if (row.toString().contains(text)) {
                return list.getChildAt(i);
            }
            rows.append(row);
        }
        throw new AssertionError(text + " is not listed: " + rows);
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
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
