package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.backend.BackendStandIn;
import app.backend.Subscriber;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Offers and Bonga loyalty, run from the home activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersJobsTest extends JobTestBase {

    /** The home screen's offer card takes the line's first pull offer, paid from airtime and confirmed. */
    @Test
    public void takeAPullOfferFromItsHomeCard() throws Exception {
        me.neonOffers = true;
        me.airtime = new BigDecimal("200.00");
        signIn();
        ViewPager cards = shown(HomeFragment.class).rootView.findViewById(R.id.viewPager);
        assertTrue(listText(cards).contains("Neon 1GB"));
        cards.getChildAt(0).findViewById(R.id.action_voucher).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_text).performClick();
        pump(2);
        assertEquals(new BigDecimal("101.00"), me.airtime);
        assertEquals(1024, me.dataMb);
        assertTrue(me.offersTaken.containsKey("NEON_1GB_7D"));
        assertTrue(dialogText().contains("You have taken Neon 1GB for KSh99.00."));
    }

    /** The campaign's Match Pass bundles open in tabs; the first pass is bought with airtime. */
    @Test
    public void buyAMatchPassWithAirtime() throws Exception {
        me.campaignOffers = true;
        me.airtime = new BigDecimal("100.00");
        signIn().onViewAction(246, null, new Bundle());
        pump(3);
        assertNotNull(shown(MatchPassTabsFragment.class));
        MatchPassBundlesFragment pass = shown(MatchPassBundlesFragment.class);
        assertTrue(listText(pass.requireView().findViewById(R.id.recyclerRadioOffers)).contains("Match Pass 1GB, 24 hours"));
        RecyclerView payments = pass.requireView().findViewById(R.id.recyclerRadioPaymentMethods);
        assertTrue(listText(payments).contains("Airtime"));
        ((RecyclerView) pass.requireView().findViewById(R.id.recyclerRadioOffers)).getChildAt(0).performClick();
        payments.getChildAt(0).performClick();
        pass.requireView().findViewById(R.id.containerCheckBoxTerms).performClick();
        pass.requireView().findViewById(R.id.buttonContinue).performClick();
        pump(2);
        assertEquals(new BigDecimal("50.00"), me.airtime);
        assertEquals(1024, me.dataMb);
    }

    /**
     * Tunukiwa offers open in tabs under the day's banner; buying the first data offer, confirmed in a
     * themed dialog, takes airtime, adds the bundle and shows the styled success dialog.
     */
    @Test
    public void buyATunukiwaOffer() throws Exception {
        me.airtime = new BigDecimal("100.00");
        signIn().onViewAction(244, null, null);
        pump(3);
        assertTrue(screenText().contains("Best value: 1GB, 1 hour for KSh19"));
        PurchaseFragment tab = shown(PurchaseFragment.class);
        RecyclerView list = tab.rootView.findViewById(R.id.recyclerView);
        assertTrue(listText(list).contains("50MB, 24 hours"));
        list.getChildAt(0).findViewById(R.id.actionButton).performClick();
        assertTrue(dialogText(), dialogText().contains("Confirmation\nKindly confirm you want to purchase 50MB, 24 hours"));
        assertTrue(dialogText(), dialogText().contains("Continue\nCancel"));
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_form_button_positive).performClick();
        pump(2);
        assertEquals(new BigDecimal("90.00"), me.airtime);
        assertEquals(50, me.dataMb);
        assertTrue(dialogText(), dialogText().contains("\nSuccess!\n")
                && dialogText().contains("You have bought 50MB, 24 hours with airtime.\nClose\n"));
    }

    /** The points screen shows the balance; today's redemption history lists only today's redemptions. */
    @Test
    public void bongaBalanceAndTodaysRedemptions() throws Exception {
        me.bongaEnrolled = true;
        me.bongaPoints = 1234;
        SimpleDateFormat kept = new SimpleDateFormat("d/M/yy 'at' h:mm a", Locale.ENGLISH);  // as the backend keeps them
        me.bongaHistory.add(new String[]{"3/1/20 at 9:00 AM", "Redeemed 100 SMS", "-50"});
        me.bongaHistory.add(new String[]{kept.format(new Date()), "Redeemed KSh 20 airtime", "-100"});
        signIn().onViewAction(11, null, null);
        pump(2);
        assertTrue(screenText().contains("1234"));
        shown(BongaPointServiceFragment.class).rootView.findViewById(R.id.redeem_search_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_SUBMIT).performClick();
        pump(2);
        ListView rows = shown(ItemListFragment.class).rootView.findViewById(R.id.listV);
        assertEquals(1, rows.getAdapter().getCount());
        TextView row = rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1);
        assertEquals("Redeemed KSh 20 airtime: -100 points", row.getText().toString());
    }

    /** A line not enrolled is routed to enrolment; enrolling is confirmed, then redemption opens. */
    @Test
    public void enrolmentFromTheBongaRouter() throws Exception {
        signIn().onViewAction(11, null, null);
        pump(1);
        BongaPointsFragment enrol = shown(BongaPointsFragment.class);
        assertNotNull(enrol);
        enrol.rootView.findViewById(R.id.activateBtn).performClick();
        pump(2);
        assertTrue(me.bongaEnrolled);
        assertTrue(dialogText().contains("You have been enrolled to Bonga points."));
        confirmDialog();
        pump(3);
        assertNotNull(shown(ProductPickerFragment.class));
    }

    /** The first reward offered is redeemed after confirming; points and airtime change. */
    @Test
    public void redeemPointsForAirtime() throws Exception {
        me.bongaEnrolled = true;
        me.bongaPoints = 1234;
        signIn().onViewAction(14, null, null);
        pump(2);
        ProductPickerFragment picker = shown(ProductPickerFragment.class);
        assertTrue(screenText().contains("KSh 20 airtime"));
        picker.rootView.findViewById(R.id.buttonSubmit).performClick();
        confirmDialog();
        pump(2);
        assertEquals(1134, me.bongaPoints);
        assertEquals(new BigDecimal("20.00"), me.airtime);
        assertTrue(dialogText().contains("You have redeemed 100 points for KSh 20 airtime."));
    }

    /** Points sent to another enrolled line move between the two lines. */
    @Test
    public void transferPointsToAnotherLine() throws Exception {
        me.bongaEnrolled = true;
        me.bongaPoints = 500;
        Subscriber friend = BackendStandIn.backend().provision("254712000002", "Brian", "Otieno");
        friend.bongaEnrolled = true;
        signIn().onViewAction(15, null, null);
        pump(1);
        TransferBongaPointsFragment transfer = shown(TransferBongaPointsFragment.class);
        ((EditText) transfer.rootView.findViewById(R.id.transferRecipient)).setText("0712000002");
        ((EditText) transfer.rootView.findViewById(R.id.transferPoints)).setText("200");
        transfer.rootView.findViewById(R.id.transferSubmit).performClick();
        confirmDialog();
        pump(2);
        assertEquals(300, me.bongaPoints);
        assertEquals(200, friend.bongaPoints);
        assertTrue(dialogText().contains("You have sent 200 points to 254712000002."));
    }

    /** Shaking the phone opens an offer from the backend; buying it takes airtime and adds the bundle. */
    @Test
    public void shakeOfferIsShownAndBought() throws Exception {
        me.airtime = new BigDecimal("100.00");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // the number and device that registration stored with the login (RegisterFragment.saveSession)
        EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_LAST_MSISDN, NUMBER);
        EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_LAST_DEVICECLIENTID, "device-1");
        signIn();
        for (int i = 0; i < 8; i++) {  // half a second of strong movement, as the accelerometer reports it
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{20f, 0f, 0f}).setTimestamp(i * 60_000_000L).build());
        }
        pump(2);
        ShakeOffersFragment shake = shown(ShakeOffersFragment.class);
        assertNotNull(shake);
        assertTrue(screenText().contains("50MB, 24 hours"));
        shake.rootView.findViewById(R.id.shake_offers_id_imageview2).performClick();
        confirmDialog();
        pump(2);
        assertEquals(50, me.dataMb);
        assertEquals(new BigDecimal("90.00"), me.airtime);
    }

    /** A premium-rate SMS service the line has not taken is offered with a subscribe prompt and taken on confirm. */
    @Test
    public void subscribeToAChargedSmsService() throws Exception {
        me.chargedServices.put("NEWS", false);
        signIn().onViewAction(18, null, null);
        pump(3);
        ListView list = shown(ServiceListFragment.class).getView().findViewById(R.id.lv_services);
        list.getAdapter().getView(0, null, list).findViewById(R.id.confirm_remove_button).performClick();
        pump(1);
        assertTrue(dialogText(), dialogText().contains(activity.getString(R.string.action_subscribe) + " Daily news?"));
        confirmDialog();
        pump(3);
        assertEquals(Boolean.TRUE, me.chargedServices.get("NEWS"));
    }

    /** Clicks the confirm button of the dialog on top (MessageDialog's confirm view). */
    private void confirmDialog() throws InterruptedException {
        pump(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.pin_id_883).performClick();
    }

    /** The texts of a list's rows, laid out at a phone's size. */
    private static String listText(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return text(list);
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
