package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.backend.BackendStandIn;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.PrepaidMiniStatementModel;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Secure PIN, profile, log out, home dashboard, balances, statements, account, bill, PUK. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTestBase {

    /** Stored values outlive a test: secure login left on would ask the next test's launch for a PIN. */
    @After
    public void secureLoginOff() {
        EventTracker.getInstance().removeValue(AppSession.STREAMLINE_KEY);
    }

    /**
     * A first app PIN set on the PIN screen (action 8) is asked for at the next launch, once
     * secure login is on, and opens the app.
     */
    @Test
    public void firstAppPinUnlocksTheAppAtLaunch() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(8, null, Boolean.TRUE);
        pump(1);
        View root = shown(PinSettingsFragment.class).getView();
        ((EditText) root.findViewById(R.id.i_new_pin)).setText("1234");
        ((EditText) root.findViewById(R.id.i_confirm_new_pin)).setText("1234");
        root.findViewById(R.id.c_submit).performClick();
        pump(3);
        assertEquals("1234", me.appPin);
        EventTracker.getInstance().put(AppSession.STREAMLINE_KEY, "true");   // secure login on
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        launch();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edittext_password)).setText("1234");
        pin.findViewById(R.id.button_validate).performClick();
        pump(3);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the PIN opens the home activity", next);
        assertEquals(home.getClass().getName(), next.getComponent().getClassName());
    }

    /** Action 9 refuses a wrong app PIN with the backend's message; the PIN turns secure login on. */
    @Test
    public void securePinToggleTurnsSecureLoginOn() throws Exception {
        me.appPin = "1234";
        BaseActivityHome home = signIn();
        String refused = toggleSecureLogin(home, "9999");
        assertTrue(refused, refused.contains("The PIN you entered is not correct."));
        String message = toggleSecureLogin(home, "1234");
        assertTrue(message, message.contains("Secure login is on."));
        assertEquals("true", EventTracker.getInstance().get(AppSession.STREAMLINE_KEY));
    }

    /** Action 9, its confirmation, the PIN typed in the PIN dialog; the text of the dialog that answers. */
    private String toggleSecureLogin(BaseActivityHome home, String pin) throws Exception {
        home.onViewAction(9, null, null);
        pump(1);
        click(ShadowDialog.getLatestDialog(), 2131363971);
        pump(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.base_activity_home_et_pin)).setText(pin);
        click(dialog, 2131361996);
        pump(3);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * A Platinum line opens its profile from the avatar on its home (action 5) and saves a
     * new name; no other screen opens, and back on the home the new name shows at once.
     */
    @Test
    public void profileNameShowsOnTheHomeAtOnce() throws Exception {
        me.dpAccountReady = true;
        me.userType = "Platinum";
        signIn();
        shown(LandingFragment.class).rootView.findViewById(R.id.avatar_image).performClick();
        pump(1);
        View root = shown(ProfileFragment.class).getView();
        root.findViewById(R.id.change_name_link).performClick();
        ((EditText) root.findViewById(R.id.name_input)).setText("Ally Kamau");
        root.findViewById(R.id.save_button).performClick();
        pump(3);
        assertNull("no My Account screen", shown(WithdrawTabsFragment.class));
        click(ShadowDialog.getLatestDialog(), R.id.positiveAllDialog);   // OK on "updated" leaves the profile
        pump(1);
        assertNull(shown(ProfileFragment.class));
        assertTrue(screenText(), screenText().contains("Ally Kamau"));
    }

    /** Log out (action 34) clears the session and restarts the launcher to register again. */
    @Test
    public void logOutRestartsRegistration() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(34, null, null);
        pump(1);
        click(ShadowDialog.getLatestDialog(), 2131363971);
        pump(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("Register", next.getStringExtra("Action"));
        assertEquals("", RequestManager.getMsisdn());
    }

    /** The home dashboard shows the prepaid balance tile, which opens the balances (action 70). */
    @Test
    public void homeDashboardTileOpensBalances() throws Exception {
        signIn();
        assertNotNull(shown(HomeFragment.class));
        assertTrue(screenText(), screenText().contains(activity.getString(R.string.ivr_bal)));
        activity.findViewById(R.id.btn_my_statement).performClick();
        pump(1);
        assertNotNull(shown(CheckBalanceFragment.class));
    }

    /** Check balance (action 70) shows the airtime, data, SMS and minutes the backend holds. */
    @Test
    public void checkBalanceShowsPrepaidBalances() throws Exception {
        me.airtime = new BigDecimal("87.50");
        me.dataMb = 1536;
        me.sms = 240;
        me.voiceMinutes = 45;
        BaseActivityHome home = signIn();
        home.onViewAction(70, null, null);
        pump(3);
        assertNotNull(shown(CheckBalanceFragment.class));
        String text = screenText();
        assertTrue(text, text.contains("87.50"));
        assertTrue(text, text.contains("1536 MB"));
        assertTrue(text, text.contains("240 SMS"));
        assertTrue(text, text.contains("45 minutes"));
    }

    /** Check balance (action 70) shows a line whose profile is not active as not active. */
    @Test
    public void checkBalanceShowsAnInactiveLineAsNotActive() throws Exception {
        BaseActivityHome home = signIn();
        String profile = EventTracker.getInstance().readValueRaw(1, false);
        AppSession.getDefault().setProfileInfo(profile.replace("\"Active\"", "\"Suspended\""));
        home.onViewAction(70, null, null);
        pump(3);
        TextView status = shown(CheckBalanceFragment.class).getView().findViewById(R.id.tv_locked_title);
        assertEquals(activity.getString(R.string.msg_not_active), status.getText().toString());
    }

    /** Check balance (action 70) e-mails the full prepaid statement once the code texted to the line is typed. */
    @Test
    public void prepaidStatementIsEmailed() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(70, null, null);
        pump(3);
        shown(CheckBalanceFragment.class).getView().findViewById(R.id.btn_statement).performClick();
        pump(1);
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.inputEmail)).setText("alice@example.com");
        request.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        Dialog code = ShadowDialog.getLatestDialog();
        String sms = BackendStandIn.backend().lastSmsTo(NUMBER);
        ((EditText) code.findViewById(R.id.inputTransactionCode)).setText(sms.replaceAll("\\D", "").substring(0, 6));
        code.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertTrue(text(latestDialogView()), text(latestDialogView()).contains("sent to alice@example.com"));
    }

    /** A prepaid statement row put in a parcel, as the system keeps a screen's arguments, comes back whole. */
    @Test
    public void prepaidStatementRowSurvivesAParcel() throws Exception {
        PrepaidMiniStatementModel reply = new PrepaidMiniStatementModel(
                "{\"prepaidMiniStatement\":[{\"description\":\"50MB, 24 hours\",\"resourceType\":\"DATA\"}]}");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(reply.getPrepaidMiniStatements().get(0), 0);
        parcel.setDataPosition(0);
        Object row = parcel.readParcelable(PrepaidMiniStatementModel.class.getClassLoader());
        assertEquals("50MB, 24 hours", ((PrepaidMiniStatementModel) row).getDescription());
    }

    /** On a phone where the SMS Retriever does not start, the statement code is still texted, to be typed in. */
    @Test
    @Config(shadows = RetrieverDoesNotStart.class)
    public void prepaidStatementCodeIsTextedWithoutTheSmsRetriever() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(70, null, null);
        pump(3);
        shown(CheckBalanceFragment.class).getView().findViewById(R.id.btn_statement).performClick();
        pump(1);
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.inputEmail)).setText("alice@example.com");
        request.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertNotNull(BackendStandIn.backend().lastSmsTo(NUMBER));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.inputTransactionCode));
    }

    /** Google Play services on a phone where starting the SMS Retriever fails. */
    @Implements(className = "com.google.android.gms.internal.auth-api-phone.zzj", isInAndroidSdk = false)
    public static class RetrieverDoesNotStart {
        @Implementation
        protected Task<Void> startSmsRetriever() {
            return Tasks.forException(new IllegalStateException("SMS Retriever not started"));
        }
    }

    /** My account (action 44) loads the account (88) and opens the My Account tabs with its balances. */
    @Test
    public void myAccountShowsAccountBalances() throws Exception {
        me.airtime = new BigDecimal("64.00");
        BaseActivityHome home = signIn();
        home.onViewAction(44, null, null);
        pump(3);
        assertNotNull(shown(WithdrawTabsFragment.class));
        ExpandableListView accounts = shown(MyAccountDetailFragment.class).getView()
                .findViewById(R.id.my_account_group_indicator);
        ExpandableListAdapter rows = accounts.getExpandableListAdapter();
        StringBuilder shownRows = new StringBuilder();
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                shownRows.append(text(rows.getChildView(g, c, c == rows.getChildrenCount(g) - 1, null, accounts)));
            }
        }
        assertTrue(shownRows.toString(), shownRows.toString().contains("KSh 64.00"));
    }

    /** My bill (action 60) shows the postpaid bill; paying it with Mpesa (pay bill 200200) clears it. */
    @Test
    public void myBillIsPaidWithMpesa() throws Exception {
        me.serviceFlag = "postpaid";
        me.billOutstanding = new BigDecimal("1450.00");
        me.billDueDate = "28/03/2026";
        me.mpesa = new BigDecimal("5000.00");
        BaseActivityHome home = signIn();
        home.onViewAction(60, null, null);
        pump(3);
        assertTrue(screenText(), screenText().contains("1450.00"));
        assertTrue(screenText(), screenText().contains("28/03/2026"));
        shown(MyBillFragment.class).getView().findViewById(R.id.btn_pay_bill).performClick();
        pump(1);
        SummitLayoutBinding pay = DataBindingUtil.findBinding(first(latestDialogView(), RecyclerView.class));
        pay.radioGroup.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.google.android.material.R.id.container).performClick();   // my number
        pay.buttonPositive.performClick();
        pump(3);
        SummaryLayoutBinding confirm = DataBindingUtil.findBinding(first(latestDialogView(), RecyclerView.class));
        confirm.buttonPositive.performClick();
        pump(3);
        assertEquals(0, me.billOutstanding.signum());
        assertTrue(text(latestDialogView()), text(latestDialogView()).contains("Confirmed"));
    }

    /** My bill shows the credit limit in its credit limit field and the prepayment in its own. */
    @Test
    public void myBillShowsTheCreditLimit() throws Exception {
        me.serviceFlag = "postpaid";
        me.creditLimit = new BigDecimal("5000.00");
        me.billOutstanding = new BigDecimal("1450.00");
        BaseActivityHome home = signIn();
        home.onViewAction(60, null, null);
        pump(3);
        View bill = shown(MyBillFragment.class).getView();
        assertEquals("5000.00", ((TextView) bill.findViewById(R.id.credit_limit)).getText().toString());
        assertEquals("3550.00", ((TextView) bill.findViewById(R.id.total_payment)).getText().toString());
    }

    /** On a phone where the SMS Retriever does not start, my bill's statement code is still texted, to be typed in. */
    @Test
    @Config(shadows = RetrieverDoesNotStart.class)
    public void myBillStatementCodeIsTextedWithoutTheSmsRetriever() throws Exception {
        me.serviceFlag = "postpaid";
        BaseActivityHome home = signIn();
        home.onViewAction(60, null, null);
        pump(3);
        shown(MyBillFragment.class).getView().findViewById(R.id.tv_email_statement).performClick();
        pump(1);
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.inputEmail)).setText("alice@example.com");
        request.findViewById(R.id.buttonPositive).performClick();
        pump(3);
        assertNotNull(BackendStandIn.backend().lastSmsTo(NUMBER));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.inputTransactionCode));
    }

    /** The PUK tab of My Account (action 232) shows the line's PUK for its ID number. */
    @Test
    public void pukTabShowsThePuk() throws Exception {
        BaseActivityHome home = signIn();
        home.onViewAction(232, null, null);
        pump(2);
        SafaricomPukFragment screen = shown(SafaricomPukFragment.class);
        assertNotNull(screen);
        View root = screen.getView();
        ((EditText) root.findViewById(R.id.SafaricomMasterPuk_EditText1)).setText("712000001");
        ((EditText) root.findViewById(R.id.SafaricomMasterPuk_EditText2)).setText(me.idNumber);
        root.findViewById(R.id.SafaricomMasterPuk_Button1).performClick();
        pump(3);
        String shownPuk = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shownPuk, shownPuk.contains(me.puk));
    }

    private static View latestDialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The first view of that type in the tree, or null. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Dialog dialog, int id) {
        assertNotNull("a dialog is shown", dialog);
        dialog.findViewById(id).performClick();
    }
}
