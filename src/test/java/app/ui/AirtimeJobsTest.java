/*
 * Robolectric tests for airtime, data and service purchases. Each test sets balances in the
 * backend, adds a second line with provision when a transfer needs one, opens the screen by action
 * number, and fills and submits it. It then checks that the balances moved on both sides and that
 * the resulting dialog says so. dialogText gathers the text of every dialog still showing, so a
 * result shown over an earlier confirmation is still found.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backend.BackendStandIn;
import app.backend.Subscriber;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Section C jobs (airtime, bundles and value-added services), each run from its start. */
@RunWith(RobolectricTestRunner.class)
public class AirtimeJobsTest extends JobTestBase {

    /** Buy airtime for another number with Mpesa; the confirmation shows the fee, then the receipt. */
    @Test
    public void buyAirtimeForAnotherNumberWithMpesa() throws Exception {
        // The second line receives the airtime, and its own balance is checked at the end.
        Subscriber friend = BackendStandIn.backend().provision("254712000002", "Brian", "Otieno");
        me.mpesa = new BigDecimal("1000.00");
        signIn().onViewAction(54, null, null);
        pump(1);
        View screen = shown(BuyAirtimeFragment.class).getView();
        // The other-number option is chosen before the number and amount are typed.
        screen.findViewById(R.id.other_number_radio).performClick();
        ((EditText) screen.findViewById(R.id.other_account_number)).setText("0712000002");
        ((EditText) screen.findViewById(R.id.other_amount)).setText("50");
        screen.findViewById(R.id.submit).performClick();
        pump(2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The fee is read before confirming and must be 0.00 for this purchase.
        assertEquals("0.00", ((TextView) confirm.findViewById(R.id.fee_amount)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        pump(3);
        assertEquals(new BigDecimal("50.00"), friend.airtime);
        // 50.00 is added to the other line and taken from 1000.00, leaving 950.00.
        assertEquals(new BigDecimal("950.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("You bought KSh50.00 of airtime for 254712000002"));
    }

    /** Top up airtime with a scratch-card voucher; the success message is shown. */
    @Test
    public void topUpWithVoucher() throws Exception {
        // issueVoucher returns the PIN for a voucher worth 100, which is typed on the top-up
        // screen.
        String pin = BackendStandIn.backend().issueVoucher(100);
        signIn().onViewAction(63, null, null);
        pump(2);
        View screen = shown(AirtimeTopupFragment.class).getView();
        ((EditText) screen.findViewById(R.id.et_airtime_to_number)).setText("0712000001");
        ((EditText) screen.findViewById(R.id.et_airtime_pin)).setText(pin);
        screen.findViewById(R.id.btn_airtime_recharge).performClick();
        pump(3);
        // Goes from no airtime to the voucher's value, stored as 100.00.
        assertEquals(new BigDecimal("100.00"), me.airtime);
        assertTrue(dialogText(), dialogText().contains("You have topped up KSh100.00"));
    }

    /** Sambaza, share data with another number; the MB move and the transfer message shows. */
    @Test
    public void shareDataWithAnotherNumber() throws Exception {
        Subscriber friend = BackendStandIn.backend().provision("254712000002", "Brian", "Otieno");
        me.airtime = new BigDecimal("200.00");
        me.dataMb = 500;
        signIn().onViewAction(19, null, null);
        pump(2);
        shown(AirtimeDataFragment.class).getView().findViewById(R.id.buy_data).performClick();
        pump(1);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.phone_number_field)).setText("0712000002");
        ((EditText) form.findViewById(R.id.amount_field)).setText("100");
        form.findViewById(R.id.positive_textview).performClick();
        pump(3);
        assertEquals(100, friend.dataMb);
        assertEquals(400, me.dataMb);
        // 100 MB moves out of the 500 held, leaving 400, and airtime stays at 200.00, so sharing
        // costs nothing.
        assertEquals(new BigDecimal("200.00"), me.airtime);
        assertTrue(dialogText(), dialogText().contains("You have sent 100 MB data to 254712000002"));
    }

    /** A line with no data bundle opens Sambaza after checking its balances; its data balance shows. */
    @Test
    public void shareScreenShowsAnEmptyDataBalance() throws Exception {
        BaseActivityHome home = signIn();
        // Balances are checked first, then action 19 is opened from the same home.
        home.onViewAction(70, null, null);
        pump(3);
        home.onViewAction(19, null, null);
        pump(2);
        View screen = shown(AirtimeDataFragment.class).getView();
        // For a line with no data, the text is " 0 MB" with a leading space.
        assertEquals(" 0 MB", ((TextView) screen.findViewById(R.id.data_amount_textview)).getText().toString());
    }

    /** Okoa Jahazi, borrow emergency credit from the amounts offered. */
    @Test
    public void borrowEmergencyCredit() throws Exception {
        signIn().onViewAction(26, null, null);
        pump(3);
        View summary = shown(ServiceStatusFragment.class).getView().findViewById(R.id.primary_status_summary);
        ((RadioGroup) summary.findViewById(R.id.modifiedrdogrp)).check(100);
        summary.findViewById(R.id.column_additional).performClick();
        pump(3);
        assertEquals(new BigDecimal("10.00"), me.airtime);
        // The credit of 10.00 lands in airtime and a positive debt is recorded.
        assertTrue(me.okoaOwed.signum() > 0);
        assertTrue(dialogText(), dialogText().contains("You have received KSh10.00 emergency credit"));
    }

    /** Buy data with Mpesa from the data plans screen, for my own number. */
    @Test
    public void buyDataPlanWithMpesa() throws Exception {
        me.mpesa = new BigDecimal("500.00");
        signIn().onViewAction(17, null, null);
        pump(2);
        View screen = shown(CustomPlansFragment.class).getView();
        ((EditText) screen.findViewById(R.id.edtValue)).setText("100");
        pump(1);
        RecyclerView plans = screen.findViewById(R.id.rv_data_plans);
        // Position 1 of the plan list is bought after the amount has been typed.
        plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_buy).performClick();
        pump(1);
        Dialog form = ShadowDialog.getLatestDialog();
        ((RadioGroup) form.findViewById(R.id.radio_group)).check(R.id.rb_own);
        ((RadioGroup) form.findViewById(R.id.payment_radio_group)).check(R.id.rb_mpesa);
        form.findViewById(R.id.continueclick).performClick();
        pump(3);
        assertEquals(200, me.dataMb);
        // 200 MB bought for 100.00, so 500.00 less 100.00 leaves 400.00.
        assertEquals(new BigDecimal("400.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("You have bought 200 MB for KSh100.00"));
    }

    /** A line on Flex Daily buys Flex Weekly for another number with airtime, then stops its own bundle. */
    @Test
    public void buyFlexForAnotherNumberThenStopMine() throws Exception {
        Subscriber friend = BackendStandIn.backend().provision("254712000002", "Brian", "Otieno");
        me.airtime = new BigDecimal("150.00");
        me.flexBundle = "FLEX_DAILY";
        signIn().onViewAction(109, null, null);
        pump(2);
        shown(FlexBundlesFragment.class).getView().findViewById(R.id.flex_btnset).performClick();
        pump(1);
        View other = shown(FlexBuyForOtherFragment.class).getView();
        ((EditText) other.findViewById(R.id.amountEt)).setText("0712000002");
        ((Spinner) other.findViewById(R.id.spinner_target)).setSelection(2);
        other.findViewById(R.id.confirm_btn).performClick();
        // This confirm button belongs to the dialog that the form's own confirm opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        pump(3);
        assertEquals(300, friend.flexUnits);
        // 300 units go to the other line, and 150.00 less 100.00 leaves 50.00 in airtime.
        assertEquals(new BigDecimal("50.00"), me.airtime);
        assertTrue(dialogText(), dialogText().contains("You have bought Flex Weekly for 254712000002"));
        // Closes the result dialog before the stop request is made.
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick();
        pump(2);
        shown(FlexBundlesFragment.class).getView().findViewById(R.id.flex_myrequests).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        pump(3);
        // Stopping the bundle leaves flexBundle as an empty string.
        assertEquals("", me.flexBundle);
        assertTrue(dialogText(), dialogText().contains("You have stopped Flex Daily"));
    }

    /** The roaming balance shows the pack held; topping it up from its pack list is paid from airtime. */
    @Test
    public void subscribeToARoamingPack() throws Exception {
        // Starts with 320 MB under ROAM_500MB, the value the balance page is expected to show.
        me.roamingMb.put("ROAM_500MB", 320L);
        me.airtime = new BigDecimal("600.00");
        signIn().onViewAction(23, null, null);
        pump(3);
        assertNotNull(shown(TvShowTabsFragment.class));
        View page = shown(RoamingDialogFragment.class).getView();
        assertEquals("320 MB", ((TextView) page.findViewById(R.id.tv_text_message_two)).getText().toString());
        page.findViewById(R.id.mb_transfer_money).performClick();
        pump(2);
        ListView packs = shown(PlanListFragment.class).getView().findViewById(R.id.itemsList);
        packs.getAdapter().getView(0, null, packs).findViewById(R.id.rowSelectButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick(); // the dialog's OK
        pump(3);
        // The pack adds 500 MB, so 320 + 500 = 820, and 600.00 less 500.00 leaves 100.00 in
        // airtime.
        assertEquals(Long.valueOf(820), me.roamingMb.get("ROAM_500MB"));
        assertEquals(new BigDecimal("100.00"), me.airtime);
        assertTrue(dialogText(), dialogText().contains("You have subscribed to Roaming 500MB"));
    }

    /** A premium-rate SMS subscription is listed on its category's page and deactivated. */
    @Test
    public void deactivateChargedSmsService() throws Exception {
        // An active NEWS subscription, expected to appear as the first row under "Information".
        me.chargedServices.put("NEWS", true);
        signIn().onViewAction(18, null, null);
        pump(3);
        ListView list = shown(ServiceListFragment.class).getView().findViewById(R.id.lv_services);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Information", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.confirm_remove_button).performClick();
        pump(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick(); // the dialog's OK
        pump(3);
        // Deactivation stores FALSE under the key rather than removing it.
        assertEquals(Boolean.FALSE, me.chargedServices.get("NEWS"));
        assertTrue(dialogText(), dialogText().contains("You have unsubscribed from Daily news"));
    }

    /** Skiza, a tune found by its artist is bought and becomes the line's tune. */
    @Test
    public void searchAndBuySkizaTune() throws Exception {
        signIn().onViewAction(20, null, null);
        pump(3);
        View screen = shown(ServicesFragment.class).getView();
        ((RadioGroup) screen.findViewById(R.id.rgSearchGroup2)).check(R.id.rgSerachArtist2);
        ((EditText) screen.findViewById(R.id.etSearchTune2)).setText("fadhili");
        screen.findViewById(R.id.btnServices2).performClick();
        pump(2);
        ListView results = shown(SearchResultFragment.class).getView().findViewById(R.id.result_list);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Malaika", ((TextView) row.findViewById(R.id.lblloadtext)).getText().toString());
        row.findViewById(R.id.btnproduct).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick(); // the dialog's confirm
        pump(3);
        // The bought tune's code is the only tune held by the line.
        assertEquals(java.util.List.of("7110101"), me.skizaTunes);
        assertTrue(dialogText(), dialogText().contains("Your Skiza tune is now Malaika by Fadhili William"));
    }

    /** Subscribe to an Advantage Plus pack chosen from the list; its allowances are added. */
    @Test
    public void subscribeToAdvantagePlus() throws Exception {
        signIn().onViewAction(46, null, null);
        pump(3);
        View screen = shown(AdvantagePlusFragment.class).getView();
        screen.findViewById(R.id.button11).performClick();
        pump(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pay_by_credit_card).performClick();
        pump(3);
        assertEquals("ADVPLUS_1GB", me.advantagePlus);
        // The pack sets advantagePlus and adds 1024 MB to a line that held no data.
        assertEquals(1024, me.dataMb);
        assertTrue(dialogText(), dialogText().contains("You have subscribed to Advantage Plus 1GB"));
    }

    /** Every visible text of the dialogs on show, one a line. */
    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were dismissed stay in getShownDialogs, so only the ones still showing
            // are read.
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }
}
