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

    /** Job 12: buy airtime for my own number with Mpesa; the receipt is shown and the money moves. */
    @Test
    public void buyAirtimeForMyNumberWithMpesa() throws Exception {
        me.mpesa = new BigDecimal("1000.00");
        signIn().onViewAction(54, null, null);
        pump(1);
        View screen = shown(BuyAirtimeFragment.class).getView();
        ((EditText) screen.findViewById(R.id.other_amount)).setText("50");
        screen.findViewById(R.id.submit).performClick();
        pump(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        pump(3);
        assertEquals(new BigDecimal("50.00"), me.airtime);
        assertEquals(new BigDecimal("950.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("You bought KSh50.00 of airtime"));
    }

    /** Job 13: top up airtime with a scratch-card voucher; the success message is shown. */
    @Test
    public void topUpWithVoucher() throws Exception {
        String pin = BackendStandIn.backend().issueVoucher(100);
        signIn().onViewAction(63, null, null);
        pump(2);
        View screen = shown(AirtimeTopupFragment.class).getView();
        ((EditText) screen.findViewById(R.id.et_airtime_to_number)).setText("0712000001");
        ((EditText) screen.findViewById(R.id.et_airtime_pin)).setText(pin);
        screen.findViewById(R.id.btn_airtime_recharge).performClick();
        pump(3);
        assertEquals(new BigDecimal("100.00"), me.airtime);
        assertTrue(dialogText(), dialogText().contains("You have topped up KSh100.00"));
    }

    /** Job 14: Sambaza, share airtime with another number; the transfer message is shown. */
    @Test
    public void shareAirtimeWithAnotherNumber() throws Exception {
        Subscriber friend = BackendStandIn.backend().provision("254712000002", "Brian", "Otieno");
        me.airtime = new BigDecimal("200.00");
        signIn().onViewAction(19, null, null);
        pump(2);
        shown(AirtimeDataFragment.class).getView().findViewById(R.id.buy_airtime).performClick();
        pump(1);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.phone_number_field)).setText("0712000002");
        ((EditText) form.findViewById(R.id.amount_field)).setText("50");
        form.findViewById(R.id.positive_textview).performClick();
        pump(3);
        assertEquals(new BigDecimal("50.00"), friend.airtime);
        assertEquals(new BigDecimal("150.00"), me.airtime);
        assertTrue(dialogText(), dialogText().contains("You have sent KSh50.00 airtime to 254712000002"));
    }

    /** Job 15: Okoa Jahazi, borrow emergency credit from the amounts offered. */
    @Test
    public void borrowEmergencyCredit() throws Exception {
        signIn().onViewAction(26, null, null);
        pump(3);
        View summary = shown(ServiceStatusFragment.class).getView().findViewById(R.id.primary_status_summary);
        ((RadioGroup) summary.findViewById(R.id.modifiedrdogrp)).check(100);
        summary.findViewById(R.id.column_additional).performClick();
        pump(3);
        assertEquals(new BigDecimal("10.00"), me.airtime);
        assertTrue(me.okoaOwed.signum() > 0);
        assertTrue(dialogText(), dialogText().contains("You have received KSh10.00 emergency credit"));
    }

    /** Job 16: buy data with Mpesa from the data plans screen, for my own number. */
    @Test
    public void buyDataPlanWithMpesa() throws Exception {
        me.mpesa = new BigDecimal("500.00");
        signIn().onViewAction(17, null, null);
        pump(2);
        View screen = shown(DataPlansFragment2.class).getView();
        ((EditText) screen.findViewById(R.id.edtValue)).setText("100");
        pump(1);
        RecyclerView plans = screen.findViewById(R.id.rv_data_plans);
        plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_buy).performClick();
        pump(1);
        Dialog form = ShadowDialog.getLatestDialog();
        ((RadioGroup) form.findViewById(R.id.radio_group)).check(R.id.rb_own);
        ((RadioGroup) form.findViewById(R.id.payment_radio_group)).check(R.id.rb_mpesa);
        form.findViewById(R.id.continueclick).performClick();
        pump(3);
        assertEquals(200, me.dataMb);
        assertEquals(new BigDecimal("400.00"), me.mpesa);
        assertTrue(dialogText(), dialogText().contains("You have bought 200 MB for KSh100.00"));
    }

    /** Job 17: buy a Flex bundle with airtime through the three purchase dialogs. */
    @Test
    public void buyFlexBundle() throws Exception {
        me.airtime = new BigDecimal("100.00");
        signIn().onViewAction(109, null, null);
        pump(2);
        RecyclerView bundles = shown(FlexBundlesFragment.class).getView().findViewById(R.id.flex_recyclerview);
        bundles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bankNameValue).performClick();
        for (int step = 0; step < 3; step++) {
            pump(1);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        }
        pump(3);
        assertEquals(new BigDecimal("80.00"), me.airtime);
        assertEquals(50, me.flexUnits);
        assertTrue(dialogText(), dialogText().contains("You have bought Flex Daily"));
    }

    /** Job 18: check the roaming balance; each roaming pack held is shown with the data left. */
    @Test
    public void checkRoamingBalance() throws Exception {
        me.roamingMb.put("ROAM_500MB", 320L);
        signIn().onViewAction(23, null, null);
        pump(3);
        assertNotNull(shown(TvShowTabsFragment.class));
        View page = shown(RoamingDialogFragment.class).getView();
        assertEquals("Roaming 500MB", ((TextView) page.findViewById(R.id.item_title)).getText().toString());
        assertEquals("320 MB", ((TextView) page.findViewById(R.id.tv_text_message_two)).getText().toString());
    }

    /** Job 19: a premium-rate SMS subscription is listed on its category's page and deactivated. */
    @Test
    public void deactivateChargedSmsService() throws Exception {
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
        assertEquals(Boolean.FALSE, me.chargedServices.get("NEWS"));
        assertTrue(dialogText(), dialogText().contains("You have unsubscribed from Daily news"));
    }

    /** Job 20: Skiza, my tunes are listed and one is removed. */
    @Test
    public void removeSkizaTune() throws Exception {
        me.skizaTunes.add("7110101");
        signIn().onViewAction(20, null, null);
        pump(3);
        ViewGroup tunes = shown(ServicesFragment.class).getView().findViewById(R.id.linStatementContainer2);
        View row = tunes.getChildAt(0);
        assertEquals("Malaika", ((TextView) row.findViewById(R.id.txtServiceName2)).getText().toString());
        row.findViewById(R.id.btnManageSubs2).performClick();
        pump(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick(); // the dialog's confirm
        pump(3);
        assertTrue(me.skizaTunes.isEmpty());
        assertTrue(dialogText(), dialogText().contains("Your Skiza tune Malaika by Fadhili William has been removed"));
    }

    /** Job 21: subscribe to an Advantage Plus pack chosen from the list; its allowances are added. */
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
        assertEquals(1024, me.dataMb);
        assertTrue(dialogText(), dialogText().contains("You have subscribed to Advantage Plus 1GB"));
    }

    /** Every visible text of the dialogs on show, one a line. */
    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
