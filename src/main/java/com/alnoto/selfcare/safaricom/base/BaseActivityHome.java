/*
 * Turns numbered actions into screens. onViewAction takes an action code, an optional sender view
 * and a data object, and usually does one of two things: it pops the fragment back stack to a
 * fragment that already has that case's tag, or it adds a new fragment under that tag into
 * R.id.container. Network results return through onRequestSuccess, onRequestFailed and
 * onRequestError. These store parsed data in the AppSession singleton and call onViewAction again
 * with a follow-up code, so most flows run request, response type, action, fragment. Shakes (the
 * detector starts in onResume and stops in onPause) and the launch intent, handled shortly after
 * onCreate, feed the same router. The flows share a few fields: the entered PIN, the pending
 * extra, and the poaTransaction with its retry counter.
 */
package com.alnoto.selfcare.safaricom.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.SensorManager;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.app.ActivityCompat;

import com.google.android.material.R;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.activity.SplashScreenActivity;
import com.alnoto.selfcare.safaricom.model.InAppMessagesModel;
import com.alnoto.selfcare.safaricom.model.MatchPassBundlesModel;
import com.alnoto.selfcare.safaricom.model.QRAddMoneyModel;
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.Country;

import app.crypto.NativeCipher;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.AboutUsFragment;
import app.ui.PinSettingsFragment;
import app.ui.BongaPointsAccount;
import app.ui.AccumulationHistoryFragment;
import app.ui.ActionListener;
import app.ui.AdvantagePlusFragment;
import app.ui.AirtimeDataFragment;
import app.ui.AirtimeFragment;
import app.ui.BuyAirtimeFragment;
import app.ui.ButtonStyler;
import app.ui.AirtimeTopupFragment;
import app.ui.Analytics;
import app.ui.AppDialog;
import app.ui.BaseFragment;
import app.ui.ConfigResponse;
import app.ui.AppUtils2;
import app.ui.BarChartFragment;
import app.ui.BillListFragment;
import app.ui.MiniStatementNavigator;
import app.ui.BillOffers;
import app.ui.BlazeShakeToVoteFragment;
import app.ui.WebFragment;
import app.ui.BongaPointServiceFragment;
import app.ui.BongaPointsFragment;
import app.ui.ChangeEmailFragment;
import app.ui.ChargedSmsServiceFragment;
import app.ui.ChatFragment;
import app.ui.CheckBalanceFragment;
import app.ui.DialogUtils;
import app.ui.CommunicationConfig;
import app.ui.ContactEditFragment;
import app.ui.ContactUsFragment;
import app.ui.CostCalculatorFragment;
import app.ui.PlanFragment;
import app.ui.EventTracker;
import app.ui.MobileDataUsageFragment;
import app.ui.CustomPlansFragment;
import app.ui.DeepLinkEntryPoint;
import app.ui.DeviceUtils;
import app.ui.EitherText;
import app.ui.FlexBuyForOtherFragment;
import app.ui.FlexBundlesFragment;
import app.ui.FontLoader;
import app.ui.FontStyle;
import app.ui.FullStatementFragment;
import app.ui.HomeFragment;
import app.ui.InAppApiPrefs;
import app.ui.InAppMessagesFragment;
import app.ui.ItemListFragment;
import app.ui.KnowledgeBaseFragment;
import app.ui.LandingFragment;
import app.ui.LipaMpesaFragment;
import app.ui.LoanFragment;
import app.ui.ImtUtils;
import app.ui.LoansSavingsFragment;
import app.ui.LocationFragment;
import app.ui.Logger;
import app.ui.MShwariLockSavingAccountFragment;
import app.ui.MShwariOpenLockAccountFragment;
import app.ui.MShwariRequestLoanFragment;
import app.ui.MShwariSendWithdrawFragment;
import app.ui.MatchPassTabsFragment;
import app.ui.MessageDialog;
import app.ui.MiniStatementFragment;
import app.ui.MshwariMkcbStatementFragment;
import app.ui.MiniStatementHomeFragment;
import app.ui.MkcbDepositWithdrawFragment;
import app.ui.MkcbHomeFragment;
import app.ui.MkcbOpenAccountFragment;
import app.ui.AppSession;
import app.ui.MpesaBillManagerFragment;
import app.ui.MpesaGlobalNavigation;
import app.ui.MpesaHomeFragment;
import app.ui.MpesaMyAccountFragment;
import app.ui.MpesaOdLandingFragment;
import app.ui.MyAccountsManageFragment;
import app.ui.MpesaOdOptInFragment;
import app.ui.MpesaRsaKeyPairModel;
import app.ui.MpesaWithdrawCashFragment;
import app.ui.MyAccountDetailFragment;
import app.ui.MyBillFragment;
import app.ui.OffersFragment;
import app.ui.NetPerformContext;
import app.ui.UsageStatsFragment;
import app.ui.NotificationsFragment;
import app.ui.TapPaymentFragment;
import app.ui.OtpFragment;
import app.ui.PagerFragment;
import app.ui.FeedbackAndRatingFragment;
import app.ui.BillTillFragment;
import app.ui.PaymentCallback;
import app.ui.PrepaidBalance;
import app.ui.PinEntryFragment;
import app.ui.PlanListFragment;
import app.ui.PlatinumBalanceFragment;
import app.ui.PoaResultFragment;
import app.ui.PoaTransaction;
import app.ui.PowerHourFragment;
import app.ui.ProductPickerFragment;
import app.ui.ProfileFragment;
import app.ui.ProfileInfo;
import app.ui.QrAddMoneyFragment;
import app.ui.QrAddMoneyResultFragment;
import app.ui.QrPayAmountFragment;
import app.ui.QrScanFragment;
import app.ui.RecipientPickerFragment;
import app.ui.RequestLoanFragment;
import app.ui.RequestManager;
import app.ui.SavePayBillFragment;
import app.ui.SavingsTabsFragment;
import app.ui.SearchResultFragment;
import app.ui.MpesaSendMoneyFragment;
import app.ui.SendToManyFragment;
import app.ui.ServerResponse;
import app.ui.ServiceMenuFragment;
import app.ui.ServiceStatusFragment;
import app.ui.ServicesFragment;
import app.ui.SessionStore;
import com.squareup.seismic.ShakeDetector;
import app.ui.ShakeOffersFragment;
import app.ui.ShopItem;
import app.ui.ShowMapFragment;
import app.ui.ShowNameFragment;
import app.ui.MShwariHomeFragment;
import app.ui.MessageDialog.DialogCallback;
import app.ui.SpeedTestFragment;
import app.ui.SpeedTestResultFragment;
import app.ui.StateListener;
import app.ui.StoreLocation;
import app.ui.TabbedFragment;
import app.ui.TabbedSearchFragment;
import app.ui.TransferBongaPointsFragment;
import app.ui.TunukiwaHomeFragment;
import app.ui.TvShowTabsFragment;
import app.ui.WithdrawTabsFragment;

import org.json.JSONException;

/**
 * Implements ActionListener so fragments can call onViewAction, ShakeDetector.Listener so
 * hearShake receives shakes, and StateListener so the activity itself can be passed to
 * NetPerformContext.start. The StateListener callbacks at the end of the class are empty, so those
 * events are received and ignored here.
 */
public class BaseActivityHome extends BaseActivity implements ActionListener, ShakeDetector.Listener, StateListener {

    /**
     * Options dialog shown on a shake while a web, shake-to-vote or chart screen is visible.
     * shakeDialogShowing records whether it is up, so a second shake dismisses it and sends action
     * 111 instead of opening a second copy. The dialog's dismiss listener sets the flag back to
     * false.
     */
    AlertDialog shakeDialog;
    /**
     * Carries a transaction from action 283, which reads it from the extras, to action 286, which
     * adds it to the PIN entry arguments. Action 283 sets it to null before reading, so a value
     * from an earlier run is never carried into a new one.
     */
    private PoaTransaction poaTransaction;
    /**
     * Dismissed by hearShake for eligible users when blazeAlertShowing is true. Both are protected
     * and nothing in this class shows the dialog, so whatever sets them must keep the flag and the
     * reference consistent.
     */
    protected AlertDialog blazeAlertDialog;
    /**
     * Holds at most one player. playShakeSound releases any previous one before creating a new
     * one, and the completion listener releases it and sets the field to null when the sound ends.
     */
    private MediaPlayer shakerPlayer;
    private ShakeDetector shakeDetector;
    /**
     * The same request code is passed to requestPermissions in checkLocationPermission and in the
     * rationale dialog, and onRequestPermissionsResult compares against it. All three places must
     * use this field or the result will not be recognised.
     */
    private final int locationPermissionRequestCode = 111;
    /**
     * Holds the PIN typed in the dialog from showPinDialog. It is kept after the dialog closes so
     * the type-71 success handler can store it under STREAMLINE_PIN_KEY once the server accepts
     * it.
     */
    private String enteredPin = "";
    /**
     * When true, hearShake ignores every shake, whatever screen is visible. It changes only
     * through setShakeBlocked.
     */
    private boolean shakeBlocked = false;
    /**
     * Counts failed or erroring type-256 responses. Action 283 resets it to 0, and each failure
     * raises it by one. Two retries are allowed before the error message is shown.
     */
    private int retryCount = 0;
    HashMap<String, Object> pendingParams = new HashMap<>();
    private Analytics analytics = new Analytics();
    /**
     * EXTRA value from action 246, held while the match-pass request is in flight and then copied
     * into the bundle built by the type-222 success handler. It is emptied at the start of each
     * 246, after a successful 222 and on a failed 222, so a stale value never reaches a later
     * result.
     */
    private String pendingExtra = "";
    protected boolean blazeAlertShowing = false;
    private boolean shakeDialogShowing = false;

    /**
     * Returns true when the fragment manager holds any fragment with this tag, on screen or under
     * others. The pop-back pattern depends on addFragmentWithBackStack using the same string as
     * both the fragment tag and the back-stack entry name, so a tag found here can be popped back
     * to.
     */
    @Override
    protected boolean hasFragmentWithTag(String fragmentName) {
        return getSupportFragmentManager().findFragmentByTag(fragmentName) != null;
    }

    /**
     * Replaces everything in the container with the given fragment and records no back-stack
     * entry, so Back will not bring the old content back.
     */
    protected void replaceFragment(FragmentManager fragmentManager, int container, Fragment fragmentToAdd) {
        fragmentManager.beginTransaction().
                replace(container, fragmentToAdd).
                commit();
    }

    /**
     * Publishes the screen size to the application and to the request layer. The resolution string
     * is width, then "x", then height: a 1080 by 2400 screen gives "1080x2400".
     */
    protected void initSession() {
        MyApplication.setScreenWidth(getScreenWidth());
        RequestManager.setAppResolution(getScreenWidth() + "x" + getScreenHeight());
    }


    /**
     * Creates the shake detector with this activity as listener but does not start it; onResume
     * starts it only when shake is configured. The launch intent is handled 500 ms later from a
     * Timer thread. That thread hands the work back to the UI thread, because fragment
     * transactions and dialogs must run there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shakeDetector = new ShakeDetector(this);
        Timer t = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {

                dispatchIntentOnUiThread();

            }
        };
        t.schedule(tt, 500);
    }

    /**
     * runOnUiThread is given a Thread object but uses it only as a Runnable. The thread itself is
     * never started, so handleLaunchIntent runs on the main thread.
     */
    private void dispatchIntentOnUiThread() {
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                handleLaunchIntent();
            }
        }));
    }

    /**
     * Checks the launch extras in a fixed order: first a URL_DATA Uri, then a push marker, then a
     * shortcut id. Only the first match is dispatched. Without extras nothing is dispatched.
     */
    public void handleLaunchIntent() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("URL_DATA") && bundle.getParcelable("URL_DATA") != null) {
                Uri uriData = bundle.getParcelable("URL_DATA");
                if (uriData != null) {
                    String host = uriData.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        if (host.contains("safaricom.co.ke")) {
                            if (uriData.getQuery() != null && uriData.getQuery().length() > 0) {
                                // For hosts that contain the checked domain, the query string is
                                // the deep-link payload. Both "?" and "content=" are removed
                                // wherever they occur, so a query of "content=plans" gives
                                // "plans". A missing or empty query dispatches nothing.
                                String content = uriData.getQuery().replace("?", "").replace("content=", "");
                                DeepLinkEntryPoint.DISPATCHER.onDeepLink(this, content);
                            }
                        } else {

                            // Any other non-empty host is passed to the dispatcher as the payload
                            // itself. An empty host falls through without dispatching.
                            DeepLinkEntryPoint.DISPATCHER.onDeepLink(this, host);
                        }
                    }
                }
            } else if ((bundle.getString("frompush") != null &&
                    bundle.getString("frompush").equalsIgnoreCase("y") &&
                    ((bundle.getString("pushId")) != null && !bundle.getString("pushId").equals("")))) {
                // Push launches need frompush equal to "y" in any case and a non-empty pushId. The
                // Bundle from getExtras is cleared first, then action 163 reads the intent extras
                // again to build the notifications screen's arguments.
                bundle.clear();
                onViewAction(163, null, null);

            } else {
                // A SHORTCUT_ID extra is used directly as an action code. Action 172 builds
                // launcher shortcuts that carry SHORTCUT_ID 171 under this key.
                if (bundle.containsKey("SHORTCUT_ID")) {
                    bundle.getInt("SHORTCUT_ID");
                    onViewAction(bundle.getInt("SHORTCUT_ID"), null, null);
                }
            }

        } else {
            String action = getIntent().getAction();
            Uri data = getIntent().getData();
            if (Intent.ACTION_VIEW.equals(action)) {
            }
        }
    }

    /**
     * Logging and click reporting have their own try, so a failure there never stops the share
     * sheet from opening.
     */
    protected void shareApp() {
        try {
            Analytics.logEvent(40);
            RequestManager.getInstance().sendFBTwitterClicks(BaseActivityHome.this, "tellAfriend");
        } catch (Exception e) {
        }
        try {
            // An empty message is shared when no prepaid model or no referral text is loaded; the
            // chooser still opens.
            String shareMessage = "";
            if (AppSession.getInstance().loadPrepaidModel() != null) {
                if (!TextUtils.isEmpty(AppSession.getInstance().loadPrepaidModel().getReferFriendText())) {
                    shareMessage = AppSession.getInstance().loadPrepaidModel().getReferFriendText();
                }
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getString(2131821889));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
            // Any exception from building or starting the chooser is swallowed, and the user stays
            // on the current screen.
            startActivity(Intent.createChooser(shareIntent, getString(2131821888)));
        } catch (Exception e) {


        }
    }

    /**
     * Every screen opened through this helper gets a back-stack entry named after its tag. That
     * entry is what lets popBackStackTo(tag, 0) return to it later.
     */
    public void addFragment(int container, Fragment fragmentToAdd, String fragmentName) {

        addFragmentWithBackStack(container, fragmentToAdd, fragmentName, true);

    }

    /**
     * Adds rather than replaces, so earlier fragments stay in the container underneath. When
     * showBackStackBtn is false no entry is recorded: Back will not remove this fragment, and
     * popBackStackTo cannot target it.
     */
    public void addFragmentWithBackStack(int container, Fragment fragmentToAdd, String fragmentName, boolean showBackStackBtn) {
        Logger.debug("sss", "addFragment base");
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(container, fragmentToAdd, fragmentName);
            if (showBackStackBtn) {
                fragmentTransaction.addToBackStack(fragmentName);
            }
            // commit throws once the activity has saved its state. The fallback then commits an
            // empty transaction that allows state loss and swallows any further error, so in that
            // case the requested fragment is never added and the caller is not told.
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentManager.beginTransaction().commitAllowingStateLoss();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Sends the roaming-balance request and opens nothing itself; any screen follows from the
     * response handlers.
     */
    public void openSettingsScreen() {
        RequestManager.getInstance().getRoamingBalance(this);
    }

    /**
     * Reached from action 164 when data consumption cannot be shown. Without usage access it shows
     * the error dialog, which offers the settings screen. With usage access but no GPS it shows
     * the location prompt. When both are present it does nothing.
     */
    private void ensureConnectivity() {
        if (!hasUsageAccess()) {
            showErrorDialog(this.getString(R.string.base_activity_home_message_5));
        } else {
            if (!ButtonStyler.hasGps(this)) {
                promptEnableLocation();
            }
        }
    }

    /**
     * Inflates a custom layout, styles its title, message and two buttons, and hands the view to
     * MessageDialog. Eligible users get a second font and colour set applied over the default one.
     */
    private void showErrorDialog(String errorMsg) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.base_activity_home_error_dialog, null, false);
        view.findViewById(2131361985).setBackgroundColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.base_activity_home_background));
        view.findViewById(2131361983).setBackgroundColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.background_save_pay_bill));

        TextView titleTextViewContent = view.findViewById(R.id.title_text_view_content);
        titleTextViewContent.setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));

        TextView msgTextView = view.findViewById(R.id.msg_text_view);
        msgTextView.setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
        ((TextView) view.findViewById(2131361983)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));

        ((TextView) view.findViewById(2131361985)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));

        ((TextView) view.findViewById(R.id.msg_text_view)).setText(errorMsg);
        ((TextView) view.findViewById(R.id.title_text_view_content)).setTextColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.base_activity_home_background));
        if (AppUtils2.isEligibleUser()) {
            ((TextView) view.findViewById(R.id.title_text_view_content)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.title_text_view_content)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.title_text_view_content)).setTextColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.text_base_activity_home));
            ((TextView) view.findViewById(R.id.title_text_view_content)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) view.findViewById(R.id.msg_text_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131361983)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131361985)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            view.findViewById(2131361985).setBackgroundColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.background_send_money));
            view.findViewById(2131361983).setBackgroundColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.background_save_pay_bill));
        }
        // Both buttons get their own click listeners below, so this callback does nothing.
        final MessageDialog alertDialog = new MessageDialog(this, view, 2131361983,
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Cancelable, so Back or a tap outside closes the dialog without opening settings.
        alertDialog.getDialog().setCancelable(true);

        // Cancels and dismisses the dialog, then opens the system usage-access settings. The user
        // must return on their own; nothing here checks the new setting.
        view.findViewById(2131361985).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.getDialog().cancel();
                alertDialog.getDialog().dismiss();
                openUsageAccessSettings();
            }
        });

        // Only closes the dialog.
        view.findViewById(2131361983).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.getDialog().cancel();
                alertDialog.getDialog().dismiss();

            }
        });
    }

    /**
     * Central router. extraData receives a copy of data only when data is a Bundle, so it is never
     * null and cases can pass it on safely. Most cases follow one pattern. If a fragment with the
     * case's tag is already the current fragment, the method returns. If it exists lower down,
     * popBackStackTo(tag, 0) removes everything above it and keeps it. Otherwise a new fragment is
     * created, given arguments and added under that tag.
     */
    @Override
    public void onViewAction(int actionType, View sender, Object data) {
        Bundle extraData = new Bundle();
        boolean hasBundleData = data instanceof Bundle;
        if (hasBundleData) {
            extraData.putAll((Bundle) data);
        }
        BaseFragment fragment = null;
        String toastTxt = null;
        // The click time is recorded for every action before the switch runs, including actions
        // that later return early.
        clickTime = 0;
        clickTime = Calendar.getInstance().getTimeInMillis();
        Logger.debug("TimeDuration", "click time " + clickTime);
        switch (actionType) {
            // Action 0 restarts at the splash screen and closes this activity. Action 1 does the
            // same but adds Action=Register to the intent.
            case 0:
                startActivity(new Intent(this, SplashScreenActivity.class));
                finish();
                break;

            case 1: {
                Intent intent = new Intent(BaseActivityHome.this, SplashScreenActivity.class);
                intent.putExtra("Action", "Register");
                startActivity(intent);
                finish();
                break;
            }

            case 2: {
                if (hasFragmentWithTag("OtpFragment")) {
                    if (getCurrentFragment() instanceof OtpFragment) {
                        return;
                    }
                    popBackStackTo("OtpFragment", 0);
                } else {
                    fragment = new OtpFragment();
                    Bundle bundle2 = new Bundle();
                    fragment.setArguments(bundle2);
                    addFragment(R.id.container, fragment, "OtpFragment");
                }
                break;
            }

            // Opens only while the network is reachable; otherwise nothing happens. data must be a
            // Bundle, because both branches merge it with putAll.
            case 3:
                if (RequestManager.getInstance().isNetworkAvailable((Context) this)) {
                    Bundle bundle = new Bundle();
                    if (hasFragmentWithTag("WebViewFragment")) {
                        if (getCurrentFragment() instanceof WebFragment) {
                            return;
                        }
                        popBackStackTo("WebViewFragment", 0);
                        // When returning to the existing web screen, its current arguments are
                        // updated in place, not replaced, so keys missing from data keep their old
                        // values.
                        Bundle arguments = getCurrentFragment().getArguments();
                        arguments.putAll((Bundle) data);
                        if (sender != null) {

                            // SHOW_SEARCH takes the sender's plain tag when that tag is a Boolean,
                            // and otherwise the sender's keyed tag. That keyed value must be a
                            // Boolean or null, or the cast fails.
                            getCurrentFragment().getArguments().putSerializable("SHOW_SEARCH", (Boolean) (sender.getTag() instanceof Boolean ? sender.getTag() : sender.getTag(2131362602)));
                        }
                        // EXTRA is written only when the sender carries the keyed string tag.
                        // Without a sender, neither SHOW_SEARCH nor EXTRA is touched.
                        if (sender != null && sender.getTag(2131362572) != null) {
                            arguments.putString("EXTRA", (String) sender.getTag(2131362572));
                        }
                    } else {
                        fragment = new WebFragment();
                        bundle.putAll((Bundle) data);
                        if (sender != null) {
                            bundle.putSerializable("SHOW_SEARCH", (Boolean) (sender.getTag() instanceof Boolean ? sender.getTag() : sender.getTag(2131362602)));
                        }
                        if (sender != null && sender.getTag(2131362572) != null) {
                            bundle.putString("EXTRA", (String) sender.getTag(2131362572));
                        }
                        fragment.setArguments(bundle);
                        addFragment(R.id.container, fragment, "WebViewFragment");
                    }

                }
                break;
            // The search icon is hidden and its listener removed before the tag check. This
            // happens even when the home fragment is already on top and the case returns early.
            case 4: {

                ImageView ivSearch = findViewById(R.id.base_activity_home_iv_search);
                ivSearch.setVisibility(View.GONE);
                ivSearch.setOnClickListener(null);
                if (hasFragmentWithTag("HomeFragment")) {
                    if (getCurrentFragment() instanceof HomeFragment) {
                        return;
                    }
                    popBackStackTo("HomeFragment", 0);
                } else {
                    fragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "HomeFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_home);
                break;
            }

            case 5: {
                if (hasFragmentWithTag("ProfileFragment")) {
                    if (getCurrentFragment() instanceof ProfileFragment) {
                        return;
                    }
                    popBackStackTo("ProfileFragment", 0);
                } else {
                    fragment = new ProfileFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "ProfileFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_profile);
                break;
            }

            case 7: {
                if (hasFragmentWithTag(AirtimeFragment.TAG)) {
                    if (getCurrentFragment() instanceof AirtimeFragment) {
                        return;
                    }
                    popBackStackTo(AirtimeFragment.TAG, 0);
                } else {
                    fragment = new AirtimeFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, AirtimeFragment.TAG);
                }
                toastTxt = getString(R.string.base_activity_home_toast_airtime);

                break;
            }

            // data must be a Boolean, and it becomes SET_PIN. The showShareDialogNow and
            // showPinDialog flows send true here to reach PIN setup.
            case 8: {

                if (hasFragmentWithTag("ResetPinFragment")) {
                    if (getCurrentFragment() instanceof PinSettingsFragment) {
                        return;
                    }
                    // When returning, SET_PIN is written into the arguments of the fragment found
                    // by tag before the pop, and again into the current fragment's arguments after
                    // the pop is queued.
                    Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("ResetPinFragment");

                    Bundle resetpin = currentFragment.getArguments();
                    Boolean setPin = (Boolean) data;
                    resetpin.putBoolean("SET_PIN", setPin);
                    popBackStackTo("ResetPinFragment", 0);
                    getCurrentFragment().getArguments().putBoolean("SET_PIN", setPin);
                } else {
                    fragment = new PinSettingsFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("SET_PIN", (Boolean) data);
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "ResetPinFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_airtime);

                break;
            }


            // Runs the PIN-gated dialog flow in showShareDialogNow; nothing opens directly.
            case 9: {
                String title = currentTitle;
                showShareDialogNow();
                break;
            }

            // Routes by the stored account code. With no account, only a network check runs. Code
            // 9 goes to action 12 with "redeem". Code 32 shows the account's message in an alert.
            // Any other code goes to action 14 when data is the string "redeem", else to action
            // 13. Example: code 5 with data "redeem" opens ProductPickerFragment through 14.
            case 11: {
                BongaPointsAccount pfinfo = AppSession.getInstance().getAccountInfo2();
                if (pfinfo != null && pfinfo.getCode() != 9) {
                    if (pfinfo.getCode() != 32) {
                        if (data != null && data instanceof String && data.equals("redeem")) {
                            onViewAction(14, null, null);
                        } else {
                            onViewAction(13, null, null);
                        }

                    } else {
                        showAlert(pfinfo.getMessage());

                    }
                } else if (pfinfo != null && pfinfo.getCode() == 9) {
                    onViewAction(12, null, "redeem");
                } else {
                    RequestManager.getInstance().isNetworkAvailable((Context) this);
                }
                break;
            }

            // A String in data becomes the redeem argument. On return to an existing screen it is
            // written only when data is a String, so an earlier value stays otherwise.
            case 12: {
                if (hasFragmentWithTag("BongaPointsFragment")) {
                    if (getCurrentFragment() instanceof BongaPointsFragment) {
                        return;
                    }
                    popBackStackTo("BongaPointsFragment", 0);
                    if (data != null && data instanceof String) {
                        getCurrentFragment().getArguments().putString("redeem", (String) data);
                    }
                } else {
                    fragment = new BongaPointsFragment();

                    Bundle bundle = new Bundle();
                    if (data != null && data instanceof String) {
                        bundle.putString("redeem", (String) data);
                    }
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "BongaPointsFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt);

                break;
            }
            case 13: {
                if (hasFragmentWithTag("BongaPointServiceFragment")) {
                    if (getCurrentFragment() instanceof BongaPointServiceFragment) {
                        return;
                    }
                    popBackStackTo("BongaPointServiceFragment", 0);
                } else {
                    fragment = new BongaPointServiceFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "BongaPointServiceFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt);
                break;
            }

            case 14: {
                if (hasFragmentWithTag("BongaServiceEnrollFragment")) {
                    if (getCurrentFragment() instanceof ProductPickerFragment) {
                        return;
                    }
                    popBackStackTo("BongaServiceEnrollFragment", 0);
                } else {


                    fragment = new ProductPickerFragment();

                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "BongaServiceEnrollFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt);

                break;
            }
            case 15: {
                if (hasFragmentWithTag("TransferBongaPtFragment")) {
                    if (getCurrentFragment() instanceof TransferBongaPointsFragment) {
                        return;
                    }
                    popBackStackTo("TransferBongaPtFragment", 0);
                } else {
                    fragment = new TransferBongaPointsFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "TransferBongaPtFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt);

                break;
            }
            case 16: {
                if (hasFragmentWithTag("RedemptionHistoryFragment")) {
                    if (getCurrentFragment() instanceof ItemListFragment) {
                        return;
                    }
                    popBackStackTo("RedemptionHistoryFragment", 0);
                } else {
                    fragment = new ItemListFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "RedemptionHistoryFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt);

                break;
            }

            // Three action codes share one screen and one tag. Whichever runs first creates the
            // screen and the others return to it. extraData becomes the new fragment's arguments
            // or is merged into the existing fragment's.
            case 17:
            case 149:
            case 288:
                openFragmentByTag(CustomPlansFragment.class, "DataTalkTimeFragment", extraData);

                break;
            case 18: {
                if (hasFragmentWithTag("ChargedSmsServiceFragment")) {
                    if (getCurrentFragment() instanceof ChargedSmsServiceFragment) {
                        return;
                    }
                    popBackStackTo("ChargedSmsServiceFragment", 0);
                } else {
                    fragment = new ChargedSmsServiceFragment();
                    Bundle bundle = new Bundle();
                    // The stored service option is cleared only when a new charged-SMS screen is
                    // created; returning to an existing one keeps it.
                    AppSession.getInstance().setServiceOption(null);
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "ChargedSmsServiceFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_charged_sms_service);
                break;
            }

            case 19: {

                if (hasFragmentWithTag("SambazaServiceFragment")) {
                    if (getCurrentFragment() instanceof AirtimeDataFragment) {
                        return;
                    }

                    popBackStackTo("SambazaServiceFragment", 0);
                } else {

                    fragment = new AirtimeDataFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "SambazaServiceFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_airtime_data);
                break;
            }

            case 20: {
                if (hasFragmentWithTag(ServicesFragment.TAG)) {
                    if (getCurrentFragment() instanceof ServicesFragment) {
                        return;
                    }
                    popBackStackTo(ServicesFragment.TAG, 0);
                } else {
                    fragment = new ServicesFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, ServicesFragment.TAG);
                }
                toastTxt = getString(R.string.search_result_message);
                break;
            }

            case 21: {
                if (hasFragmentWithTag(SearchResultFragment.TAG)) {
                    if (getCurrentFragment() instanceof SearchResultFragment) {
                        return;
                    }
                    popBackStackTo(SearchResultFragment.TAG, 0);
                } else {
                    fragment = new SearchResultFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, SearchResultFragment.TAG);
                }
                toastTxt = getString(R.string.search_result_message);
                break;
            }

            case 22: {
                if (hasFragmentWithTag(ShowNameFragment.TAG)) {
                    if (getCurrentFragment() instanceof ShowNameFragment) {
                        return;
                    }
                    popBackStackTo(ShowNameFragment.TAG, 0);
                } else {
                    fragment = new ShowNameFragment();
                    Bundle bundle = new Bundle();
                    // data must be a String or null. It becomes the name argument only when this
                    // case creates the screen.
                    bundle.putString("name", (String) data);
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, ShowNameFragment.TAG);
                }
                toastTxt = getString(R.string.search_result_message);
                break;
            }
            case 23:
                openSettingsScreen();
                break;

            case 24: {

                if (hasFragmentWithTag("RoamingBalanceFragment")) {
                    if (getCurrentFragment() instanceof TvShowTabsFragment) {
                        return;
                    }

                    popBackStackTo("RoamingBalanceFragment", 0);
                } else {
                    fragment = new TvShowTabsFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "RoamingBalanceFragment");
                }
                toastTxt = getString(R.string.tv_show_tabs_message);
                break;
            }
            case 25: {

                if (hasFragmentWithTag("RoamingServicePack")) {
                    if (getCurrentFragment() instanceof PlanListFragment) {
                        return;
                    }
                    popBackStackTo("RoamingServicePack", 0);
                } else {
                    fragment = new PlanListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("planName", (String) data);
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "RoamingServicePack");
                }
                toastTxt = getString(R.string.tv_show_tabs_message);
                break;
            }


            case 26: {

                if (hasFragmentWithTag("OkoaServicesFragment")) {
                    if (getCurrentFragment() instanceof ServiceStatusFragment) {
                        return;
                    }
                    popBackStackTo("OkoaServicesFragment", 0);
                } else {
                    fragment = new ServiceStatusFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "OkoaServicesFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_service_status);
                break;
            }
            case 27: {

                if (hasFragmentWithTag("MyAccountDetailFragment")) {
                    if (getCurrentFragment() instanceof MyAccountDetailFragment) {
                        return;
                    }
                    popBackStackTo("MyAccountDetailFragment", 0);
                } else {
                    fragment = new MyAccountDetailFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "MyAccountDetailFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_my_account_detail);
                break;
            }

            // The click is reported before the network check, so it is sent even when the screen
            // does not open.
            case 28:
                RequestManager.getInstance().sendFBTwitterClicks(this, "knowledgebase");

                if (RequestManager.getInstance().isNetworkAvailable((Context) this)) {
                    if (hasFragmentWithTag(KnowledgeBaseFragment.TAG)) {
                        if (getCurrentFragment() instanceof KnowledgeBaseFragment) {
                            return;
                        }
                        popBackStackTo(KnowledgeBaseFragment.TAG, 0);
                    } else {
                        fragment = new KnowledgeBaseFragment();
                        Bundle bundle = new Bundle();
                        fragment.setArguments(bundle);
                        addFragment(R.id.container, fragment, "RegisterFragment");
                    }
                    toastTxt = getString(R.string.knowledge_base_message);
                }
                break;
            case 29: {

                if (hasFragmentWithTag("StoreLocatorFragment")) {
                    if (getCurrentFragment() instanceof TabbedSearchFragment) {
                        return;
                    }
                    popBackStackTo("StoreLocatorFragment", 0);
                } else {
                    // Money models are cleared only when a new store-locator screen is created.
                    // Actions 29 and 148 share this tag, so 148's nearMeFlag applies only when 148
                    // is the one that creates the screen.
                    AppSession.getInstance().clearMoneyModels();
                    fragment = new TabbedSearchFragment();

                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "StoreLocatorFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_tabbed_search);
                break;
            }

            case 30: {

                if (hasFragmentWithTag("ShowMapFragment")) {
                    if (getCurrentFragment() instanceof ShowMapFragment) {
                        return;
                    }
                    popBackStackTo("ShowMapFragment", 0);
                    // data must be a StoreLocation or null. When returning, the new STORE_ITEM is
                    // written into the current fragment's arguments so the map can show the newly
                    // chosen store.
                    getCurrentFragment().getArguments().putSerializable("STORE_ITEM", (StoreLocation) data);

                } else {
                    fragment = new ShowMapFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("STORE_ITEM", (StoreLocation) data);
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "ShowMapFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_tabbed_search);
                break;
            }

            case 31:
                shareApp();
                break;

            case 32: {

                if (hasFragmentWithTag("FeedBackAndRatingFragment")) {
                    if (getCurrentFragment() instanceof FeedbackAndRatingFragment) {
                        return;
                    }
                    popBackStackTo("FeedBackAndRatingFragment", 0);
                } else {
                    fragment = new FeedbackAndRatingFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "FeedBackAndRatingFragment");
                }
                toastTxt = getString(R.string.pager_message);
                break;
            }
            case 33: {

                if (hasFragmentWithTag("ContactUsFragment")) {
                    if (getCurrentFragment() instanceof ContactUsFragment) {
                        return;
                    }
                    popBackStackTo("ContactUsFragment", 0);
                } else {
                    fragment = new ContactUsFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "ContactUsFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_contact_us);
                break;
            }

            // Asks for confirmation and logs out in mode 0; showConfirmationMessageForLogOut does
            // the clearing.
            case 34:
                showConfirmationMessageForLogOut(getString(R.string.base_activity_home_message_6), 0);
                break;
            case 35:
            case 36: {

                if (hasFragmentWithTag("MpesaStatementFragment")) {
                    if (getCurrentFragment() instanceof BillListFragment) {
                        return;
                    }
                    popBackStackTo("MpesaStatementFragment", 0);
                } else {
                    fragment = new BillListFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "MpesaStatementFragment");
                }
                toastTxt = getString(R.string.change_email_message_2);
                break;
            }


            case 37: {

                if (hasFragmentWithTag(FullStatementFragment.TAG)) {
                    if (getCurrentFragment() instanceof FullStatementFragment) {
                        return;
                    }
                    popBackStackTo(FullStatementFragment.TAG, 0);
                } else {
                    fragment = new FullStatementFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, FullStatementFragment.TAG);
                }
                toastTxt = getString(R.string.change_email_message_2);
                break;
            }
            case 38: {

                if (hasFragmentWithTag(MiniStatementFragment.TAG)) {
                    if (getCurrentFragment() instanceof MiniStatementFragment) {
                        return;
                    }
                    popBackStackTo(MiniStatementFragment.TAG, 0);
                } else {
                    fragment = new MiniStatementFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, MiniStatementFragment.TAG);
                }
                toastTxt = getString(R.string.change_email_message_2);
                break;
            }
            case 39: {

                if (hasFragmentWithTag(ChangeEmailFragment.TAG)) {
                    if (getCurrentFragment() instanceof ChangeEmailFragment) {
                        return;
                    }
                    popBackStackTo(ChangeEmailFragment.TAG, 0);
                } else {
                    fragment = new ChangeEmailFragment();
                    Bundle bundle = new Bundle();

                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, ChangeEmailFragment.TAG);
                }
                toastTxt = getString(R.string.change_email_message_2);
                break;
            }
            // Needs the network. data must be a String or null, and it is stored as PHONE_NUMBERS
            // both in a new screen's arguments and on return.
            case 41:
                if (RequestManager.getInstance().isNetworkAvailable((Context) this)) {
                    if (hasFragmentWithTag("ServiceRequestFragment")) {
                        if (getCurrentFragment() instanceof TabbedFragment) {
                            return;
                        }
                        popBackStackTo("ServiceRequestFragment", 0);
                        getCurrentFragment().getArguments().putSerializable("PHONE_NUMBERS", (String) data);


                    } else {


                        fragment = new TabbedFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PHONE_NUMBERS", (String) data);
                        fragment.setArguments(bundle);

                        addFragment(R.id.container, fragment, "RegisterFragment");
                    }
                    toastTxt = getString(R.string.base_activity_home_toast_txt_7);
                }
                break;


            // Launches the installed app when the package manager has a launch intent for that
            // package, otherwise opens the store listing URL.
            case 42: {
                openAppOrUrl("com.safaricom.netperform", "https://play.google.com/store/apps/details?id=com.safaricom.netperform");
                String title = currentTitle;
                break;
            }


            // Refreshes account data through requestDataSync; no screen opens here.
            case 44:
                requestDataSync();
                break;

            case 45: {

                if (hasFragmentWithTag("AccumulationHistoryFragment")) {
                    if (getCurrentFragment() instanceof AccumulationHistoryFragment) {
                        return;
                    }
                    popBackStackTo("AccumulationHistoryFragment", 0);
                } else {
                    fragment = new AccumulationHistoryFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "AccumulationHistoryFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_accumulation_history);
                break;
            }


            case 46: {

                if (hasFragmentWithTag(AdvantagePlusFragment.FRAGMENT_NAME)) {
                    if (getCurrentFragment() instanceof AdvantagePlusFragment) {
                        return;
                    }
                    popBackStackTo(AdvantagePlusFragment.FRAGMENT_NAME, 0);
                } else {
                    fragment = new AdvantagePlusFragment();
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, AdvantagePlusFragment.FRAGMENT_NAME);
                }
                toastTxt = getString(R.string.base_activity_home_toast_advantage_plus);
                break;
            }
            // The static balanceRequestPending flag on MpesaHomeFragment is cleared on every
            // entry, including when the screen is already on top and the case returns early.
            case 47: {
                MpesaHomeFragment.balanceRequestPending = false;

                if (hasFragmentWithTag("MpesaHomeFragment")) {
                    if (getCurrentFragment() instanceof MpesaHomeFragment) {
                        return;
                    }
                    popBackStackTo("MpesaHomeFragment", 0);

                    // Only Bundle data reaches an existing screen. It is merged into that
                    // fragment's arguments, and onBundleReady and onResume are called directly, so
                    // the fragment processes the new values without being recreated.
                    if (data != null && data instanceof Bundle) {
                        Fragment existing = getSupportFragmentManager().findFragmentByTag("MpesaHomeFragment");
                        if (existing != null) {
                            existing.getArguments().putAll((Bundle) data);
                            // Mpesa home stayed open under the scanner: it reads the scan result
                            // in its arguments as it does when it opens.
                            ((BaseFragment) existing).onBundleReady(null);
                            existing.onResume();
                        }
                    }

                } else {
                    fragment = new MpesaHomeFragment();
                    Bundle bundle = new Bundle();
                    if (data != null && data instanceof Bundle) {
                        bundle.putAll((Bundle) data);
                    }
                    if (data != null && data instanceof Bundle) {
                        bundle.putAll((Bundle) data);
                    }
                    fragment.setArguments(bundle);

                    addFragment(R.id.container, fragment, "MpesaHomeFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt_3);
                break;
            }

            case 48: {
                // The click is logged on every request, even when the screen is already on top.
                // Bundle data is merged only into an existing screen; a new one always starts with
                // empty arguments.
                Analytics.logClick(Analytics.ClickEvent.SEND_MONEY_CLICK);
                if (hasFragmentWithTag("MpesaSendMoneyFragment")) {
                    if (getCurrentFragment() instanceof MpesaSendMoneyFragment) {
                        return;
                    }
                    popBackStackTo("MpesaSendMoneyFragment", 0);
                    if (data != null && data instanceof Bundle) {
                        Fragment existing = getSupportFragmentManager().findFragmentByTag("MpesaSendMoneyFragment");
                        if (existing != null) {
                            existing.getArguments().putAll((Bundle) data);
                        }
                    }
                } else {
                    fragment = new MpesaSendMoneyFragment();
                    Bundle b = new Bundle();
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MpesaSendMoneyFragment");
                }
                toastTxt = getString(R.string.send_money_message_3);
                break;
            }


            case 49: {
                Analytics.logClick(Analytics.ClickEvent.WITHDRAW_MONEY_CLICK);
                if (hasFragmentWithTag("MpesaWithdrawCashFragment")) {
                    if (getCurrentFragment() instanceof MpesaWithdrawCashFragment) {
                        return;
                    }
                    popBackStackTo("MpesaWithdrawCashFragment", 0);
                    if (data != null && data instanceof Bundle) {
                        Fragment existing = getSupportFragmentManager().findFragmentByTag("MpesaWithdrawCashFragment");
                        if (existing != null) {
                            existing.getArguments().putAll((Bundle) data);
                        }
                    }
                } else {
                    // A new screen uses the caller's Bundle object itself as its arguments, so
                    // later changes to that Bundle are visible to the fragment. Without a Bundle
                    // it gets an empty one.
                    fragment = new MpesaWithdrawCashFragment();
                    Bundle b = new Bundle();
                    if (data != null && data instanceof Bundle) {
                        Bundle bundle = (Bundle) data;
                        fragment.setArguments(bundle);

                    } else {
                        fragment.setArguments(b);

                    }
                    addFragment(R.id.container, fragment, "MpesaWithdrawCashFragment");
                }
                toastTxt = getString(2131822050);
                break;
            }

            // data can be of two kinds. An EitherText search result is written as
            // SEARCH_RESULT_DATA, and a Bundle is merged in, but both only into an existing
            // screen. A new screen uses a Bundle as its arguments and ignores an EitherText.
            case 53: {
                Analytics.logClick(Analytics.ClickEvent.LIPA_NA_M_PESA);
                if (hasFragmentWithTag("LipaMpesaFragment")) {
                    if (getCurrentFragment() instanceof LipaMpesaFragment) {
                        return;
                    }
                    popBackStackTo("LipaMpesaFragment", 0);
                    if (data != null && data instanceof EitherText) {
                        EitherText searchResultData = (EitherText) data;
                        if (getSupportFragmentManager().findFragmentByTag("LipaMpesaFragment") != null) {
                            getSupportFragmentManager().findFragmentByTag("LipaMpesaFragment").getArguments().putSerializable("SEARCH_RESULT_DATA", searchResultData);
                        }
                    }
                    if (data != null && data instanceof Bundle) {
                        Fragment existing = getSupportFragmentManager().findFragmentByTag("LipaMpesaFragment");
                        if (existing != null) {
                            existing.getArguments().putAll((Bundle) data);
                        }
                    }
                } else {
                    fragment = new LipaMpesaFragment();
                    Bundle bundle = new Bundle();
                    if (data != null && data instanceof Bundle) {
                        Bundle b = (Bundle) data;
                        fragment.setArguments(b);

                    } else {
                        fragment.setArguments(bundle);

                    }

                    addFragment(R.id.container, fragment, "LipaMpesaFragment");
                }
                toastTxt = getString(2131821292);
                break;
            }

            case 54: {
                Analytics.logClick(Analytics.ClickEvent.BUY_AIRTIME);
                if (hasFragmentWithTag("BuyAirtimeFragment")) {
                    if (getCurrentFragment() instanceof BuyAirtimeFragment) {
                        return;
                    }
                    popBackStackTo("BuyAirtimeFragment", 0);
                    if (data != null && data instanceof Bundle) {
                        Fragment existing = getSupportFragmentManager().findFragmentByTag("BuyAirtimeFragment");
                        if (existing != null) {

                            existing.getArguments().putAll((Bundle) data);
                        }
                    }
                } else {
                    // A new screen gets a copy of Bundle data, unlike actions 49 and 53, which use
                    // the caller's Bundle object.
                    fragment = new BuyAirtimeFragment();
                    Bundle bundle = new Bundle();
                    if (data != null && data instanceof Bundle) {
                        bundle.putAll((Bundle) data);
                    }
                    fragment.setArguments(bundle);

                    addFragment(R.id.container, fragment, "BuyAirtimeFragment");
                }
                toastTxt = getString(2131820809);
                break;
            }

            case 55: {
                if (hasFragmentWithTag("PayBillTillFragment")) {
                    if (getCurrentFragment() instanceof BillTillFragment) {
                        return;
                    }
                    popBackStackTo("PayBillTillFragment", 0);
                } else {
                    fragment = new BillTillFragment();


                    // The try guards only the argument setup. A failure is logged and the screen
                    // is still added, possibly without arguments.
                    try {
                        if (data != null && data instanceof Bundle) {
                            Bundle bundle = (Bundle) data;
                            fragment.setArguments(bundle);

                        } else {
                            Bundle b = new Bundle();
                            fragment.setArguments(b);
                        }
                    } catch (Exception exp) {
                        Logger.error("BaseActivityHome", "onDataDownloaded", exp);
                    }

                    addFragment(R.id.container, fragment, "PayBillTillFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt_5);
                break;
            }
            case 56: {


                if (hasFragmentWithTag("SaveFrequentBill")) {
                    if (getCurrentFragment() instanceof ContactEditFragment) {
                        return;
                    }
                    popBackStackTo("SaveFrequentBill", 0);
                } else {
                    fragment = new ContactEditFragment();
                    Bundle bundle = new Bundle();
                    // data must be a BillOffers or null, stored under the key data in the
                    // arguments of a new screen only.
                    bundle.putSerializable("data", (BillOffers) data);
                    fragment.setArguments(bundle);

                    addFragment(R.id.container, fragment, "SaveFrequentBill");
                }

                toastTxt = getString(R.string.base_activity_home_toast_txt_2);
                break;
            }


            // No tag check here: every call adds another PagerFragment entry tagged
            // ShowFrequentBill, even when one is already on screen.
            case 57: {


                fragment = new PagerFragment();
                Bundle bundle = new Bundle();

                fragment.setArguments(bundle);
                addFragment(R.id.container, fragment, "ShowFrequentBill");

                toastTxt = getString(R.string.base_activity_home_toast_txt_2);
                break;
            }
            case 58: {
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS);
                if (hasFragmentWithTag("LoansSavingsFragment")) {
                    if (getCurrentFragment() instanceof LoansSavingsFragment) {
                        return;
                    }
                    popBackStackTo("LoansSavingsFragment", 0);
                } else {

                    fragment = new LoansSavingsFragment();
                    Bundle b = new Bundle();
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "LoansSavingsFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_loans_savings);
                break;
            }
            // Copies Bundle data and delegates to openFragmentByTag. Action 282 reaches this case
            // with ISFORUNLOCKPIN set.
            case 59: {
                Bundle b = new Bundle();
                if (data != null && data instanceof Bundle) {
                    b.putAll((Bundle) data);
                }
                openFragmentByTag(MpesaMyAccountFragment.class, "MpesaMyAccountFragment", b);
                break;
            }

            case 60: {
                if (hasFragmentWithTag("MyBillFragment")) {
                    if (getCurrentFragment() instanceof MyBillFragment) {
                        return;
                    }
                    popBackStackTo("MyBillFragment", 0);
                } else {


                    fragment = new MyBillFragment();
                    // extraData holds the caller's Bundle contents, so the ISFORPAYTHEBILL flag
                    // from action 280 reaches a new bill screen. A screen that already exists does
                    // not receive it.
                    fragment.setArguments(extraData);
                    addFragment(R.id.container, fragment, "MyBillFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_my_bill);
                break;
            }

            case 63: {

                if (hasFragmentWithTag("AirTimeTopupFragment")) {
                    if (getCurrentFragment() instanceof AirtimeTopupFragment) {
                        return;
                    }
                    popBackStackTo("AirTimeTopupFragment", 0);
                } else {
                    fragment = new AirtimeTopupFragment();
                    Bundle bundle = new Bundle();
                    // New top-up screens start with SWIPE_REFRESH true; a returning screen keeps
                    // its own arguments.
                    bundle.putBoolean("SWIPE_REFRESH", true);
                    fragment.setArguments(bundle);
                    addFragment(R.id.container, fragment, "AirTimeTopupFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_txt_8);

                break;
            }

            case 69:
                if (hasFragmentWithTag("MyServicesLandingFragment")) {
                    if (getCurrentFragment() instanceof ServiceMenuFragment) {
                        return;
                    }

                    popBackStackTo("MyServicesLandingFragment", 0);
                } else {
                    fragment = new ServiceMenuFragment();
                    // No arguments are set on the new menu fragment, so its getArguments returns
                    // null until something else sets them.
                    addFragment(R.id.container, fragment, "MyServicesLandingFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_service_menu);
                break;
            case 70:
                if (hasFragmentWithTag("CheckBalanceFragment")) {
                    if (getCurrentFragment() instanceof CheckBalanceFragment) {
                        return;
                    }
                    popBackStackTo("CheckBalanceFragment", 0);
                } else {
                    fragment = new CheckBalanceFragment();
                    fragment.setArguments(extraData);
                    addFragment(R.id.container, fragment, "CheckBalanceFragment");

                }
                toastTxt = getString(R.string.base_activity_home_toast_check_balance);
                break;

            case 71:
                if (hasFragmentWithTag("SpeedTestFragment")) {
                    if (getCurrentFragment() instanceof SpeedTestFragment) {
                        return;
                    }
                    popBackStackTo("SpeedTestFragment", 0);
                } else {
                    fragment = new SpeedTestFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "SpeedTestFragment");

                }
                toastTxt = getString(R.string.base_activity_home_toast_speed_test);
                break;

            // Uses its own tag, so this speed-test screen can exist alongside the one action 71
            // opens under SpeedTestFragment.
            case 72:
                if (hasFragmentWithTag("VF.SpeedTest")) {
                    if (getCurrentFragment() instanceof SpeedTestFragment) {
                        return;
                    }
                    popBackStackTo("VF.SpeedTest", 0);
                    // "test again" from the result: the finished test screen runs a new test
                    ((SpeedTestFragment) getSupportFragmentManager().findFragmentByTag("VF.SpeedTest")).startSpeedTest();
                } else {
                    fragment = new SpeedTestFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "VF.SpeedTest");

                }
                toastTxt = getString(R.string.base_activity_home_toast_speed_test);
                break;

            case 73:
                if (hasFragmentWithTag("SpeedTestResultFragment")) {
                    if (getCurrentFragment() instanceof SpeedTestResultFragment) {
                        return;
                    }
                    popBackStackTo("SpeedTestResultFragment", 0);
                } else {
                    fragment = new SpeedTestResultFragment();
                    // data must be a Bundle or null and becomes the result screen's arguments as
                    // is.
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "SpeedTestResultFragment");

                }
                toastTxt = getString(R.string.speed_test_result_message_2);
                break;
            // Three gates run in order. First, location permissions: missing ones are requested,
            // and nothing else happens on this call. Next, NetPerformContext is started if
            // inactive, with a listener whose callbacks all do nothing. Last, usage permission:
            // when not granted, the usage-access dialog is shown instead of the screen.
            case 74:
                if (checkLocationPermission()) {

                    if (!NetPerformContext.isActive()) {
                        NetPerformContext.start(new StateListener() {
                            @Override
                            public void onStopped(StateListener.StopReason stopReason) {

                            }

                            @Override
                            public void onActive() {

                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onDataSent() {

                            }

                            @Override
                            public void onSyncComplete() {

                            }

                            @Override
                            public void onHeartbeat() {

                            }
                        });
                    }

                    // Any permission status other than PERMISSION_NOT_GRANTED counts as granted
                    // and opens the usage screen.
                    if (NetPerformContext.Permissions.checkPermissionStatus() == NetPerformContext.Permissions.PermissionStatus.PERMISSION_NOT_GRANTED) {
                        showUsageAccessDialog();
                    } else {
                        if (hasFragmentWithTag("NetworkUsageFragment")) {
                            if (getCurrentFragment() instanceof UsageStatsFragment) {
                                return;
                            }
                            popBackStackTo("NetworkUsageFragment", 0);
                        } else {
                            fragment = new UsageStatsFragment();
                            fragment.setArguments(new Bundle());
                            addFragment(R.id.container, fragment, "NetworkUsageFragment");

                        }
                    }
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt_4);
                break;

            // Actions 75 and 76 share one tag and differ only in MSHWARI_ACTION_TYPE. Returning to
            // an existing screen only pops back to it, so it keeps the action type it was created
            // with.
            case 75: {
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_SEND_TO_M_SHWARI);
                if (hasFragmentWithTag("MShwariSendWithdrawFragment")) {
                    if (getCurrentFragment() instanceof MShwariSendWithdrawFragment) {
                        return;
                    }
                    popBackStackTo("MShwariSendWithdrawFragment", 0);
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("MSHWARI_ACTION_TYPE", 75);
                    fragment = new MShwariSendWithdrawFragment();
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MShwariSendWithdrawFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_send_withdraw);
                break;
            }

            case 76: {
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI);
                if (hasFragmentWithTag("MShwariSendWithdrawFragment")) {
                    if (getCurrentFragment() instanceof MShwariSendWithdrawFragment) {
                        return;
                    }
                    popBackStackTo("MShwariSendWithdrawFragment", 0);
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("MSHWARI_ACTION_TYPE", 76);
                    fragment = new MShwariSendWithdrawFragment();
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MShwariSendWithdrawFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_send_withdraw);
                break;
            }

            case 77:
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS);
                if (hasFragmentWithTag("MShwariLockSavingAccountFragment")) {
                    if (getCurrentFragment() instanceof MShwariLockSavingAccountFragment) {
                        return;
                    }
                    popBackStackTo("MShwariLockSavingAccountFragment", 0);
                } else {
                    fragment = new MShwariLockSavingAccountFragment();
                    // data is cast to Bundle and used as the arguments object itself; a null data
                    // leaves the new fragment without arguments.
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "MShwariLockSavingAccountFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_lock_saving_account);
                break;

            // Actions 78 and 119 share the MShwariLoanFragment tag and each sets EXTRA to its own
            // code. As with 75 and 76, an existing screen keeps the EXTRA it was created with.
            case 78: {
                if (hasFragmentWithTag("MShwariLoanFragment")) {
                    if (getCurrentFragment() instanceof LoanFragment) {
                        return;
                    }
                    popBackStackTo("MShwariLoanFragment", 0);
                } else {
                    fragment = new LoanFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("EXTRA", 78);
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MShwariLoanFragment");
                }

                break;
            }
            case 79: {
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_MINI_STATEMENT);
                if (hasFragmentWithTag("MiniStatementHomeFragment")) {
                    if (getCurrentFragment() instanceof MiniStatementHomeFragment) {
                        return;
                    }
                    popBackStackTo("MiniStatementHomeFragment", 0);
                } else {
                    fragment = new MiniStatementHomeFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("EXTRA", 79);
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MiniStatementHomeFragment");
                }


                break;
            }

            case 80:
                if (hasFragmentWithTag("MShwariOpenLockAccountFragment")) {
                    if (getCurrentFragment() instanceof MShwariOpenLockAccountFragment) {
                        return;
                    }
                    popBackStackTo("MShwariOpenLockAccountFragment", 0);
                } else {
                    fragment = new MShwariOpenLockAccountFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "MShwariOpenLockAccountFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_lock_saving_account);
                break;

            case 81:
                if (hasFragmentWithTag("MShwariHomeFragment")) {
                    if (getCurrentFragment() instanceof MShwariHomeFragment) {
                        return;
                    }
                    popBackStackTo("MShwariHomeFragment", 0);
                } else {
                    fragment = new MShwariHomeFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "MShwariHomeFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_send_withdraw);
                break;

            case 82:
                if (hasFragmentWithTag("MShwariRequestLoanFragment")) {
                    if (getCurrentFragment() instanceof MShwariRequestLoanFragment) {
                        return;
                    }
                    popBackStackTo("MShwariRequestLoanFragment", 0);
                } else {
                    fragment = new MShwariRequestLoanFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "MShwariRequestLoanFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_request_loan);
                break;


            case 84:
                if (hasFragmentWithTag("LoansSavingsFragment")) {
                    if (getCurrentFragment() instanceof LoansSavingsFragment) {
                        return;
                    }
                    popBackStackTo("LoansSavingsFragment", 0);
                } else {
                    fragment = new LoansSavingsFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "LoansSavingsFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_m_shwari_lock_saving_account);
                break;

            case 105: {
                if (hasFragmentWithTag("MKCBHomeFragment")) {
                    if (getCurrentFragment() instanceof MkcbHomeFragment) {
                        return;
                    }
                    popBackStackTo("MKCBHomeFragment", 0);
                } else {
                    fragment = new MkcbHomeFragment();
                    Bundle bundle1 = new Bundle();
                    fragment.setArguments(bundle1);
                    addFragment(R.id.container, fragment, "MKCBHomeFragment");
                }
                break;
            }
            // Goes back one step first, then dispatches data as the next action code, so data must
            // be an Integer. Example: data 47 closes the current screen, then opens or returns to
            // MpesaHomeFragment.
            case 106:
                onBackPressed();
                onViewAction(((Integer) data).intValue(), null, null);

                break;

            case 107:

                // When the offers screen is already on top, it is refreshed instead of ignored.
                // This lets repeated shakes through hearShake reload it.
                if (hasFragmentWithTag("ShakeOffersFragment")) {
                    if (getCurrentFragment() instanceof ShakeOffersFragment) {
                        ((ShakeOffersFragment) getCurrentFragment()).refresh();
                        return;
                    }
                    popBackStackTo("ShakeOffersFragment", 0);
                } else {
                    fragment = new ShakeOffersFragment();
                    addFragment(R.id.container, fragment, "ShakeOffersFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_shake_offers);
                break;

            case 108:
                if (hasFragmentWithTag("DataUsageFragment")) {
                    if (getCurrentFragment() instanceof MobileDataUsageFragment) {
                        return;
                    }
                    popBackStackTo("DataUsageFragment", 0);
                } else {
                    fragment = new MobileDataUsageFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "DataUsageFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_mobile_data_usage_2);

                break;
            case 109:
                if (hasFragmentWithTag("FlexFragment")) {
                    if (getCurrentFragment() instanceof FlexBundlesFragment) {
                        return;
                    }
                    popBackStackTo("FlexFragment", 0);
                } else {
                    fragment = new FlexBundlesFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "FlexFragment");
                }
                break;


            case 110:
                if (hasFragmentWithTag("FlexBuyForOtherFragment")) {
                    if (getCurrentFragment() instanceof FlexBuyForOtherFragment) {
                        return;
                    }
                    popBackStackTo("FlexBuyForOtherFragment", 0);
                } else {
                    fragment = new FlexBuyForOtherFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "FlexBuyForOtherFragment");
                }
                break;


            case 113:
                if (hasFragmentWithTag("OffersFragment")) {
                    if (getCurrentFragment() instanceof OffersFragment) {
                        return;
                    }
                    popBackStackTo("OffersFragment", 0);
                } else {
                    fragment = new OffersFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "OffersFragment");
                }
                break;


            // Actions 116 and 117 share one deposit/withdraw tag and set MKCB_ACTION_TYPE to their
            // own code. An existing screen keeps the type it was created with.
            case 116: {
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM);
                if (hasFragmentWithTag("MKCBDepositWithdrawFragment")) {
                    if (getCurrentFragment() instanceof MkcbDepositWithdrawFragment) {
                        return;
                    }
                    popBackStackTo("MKCBDepositWithdrawFragment", 0);
                } else {
                    fragment = new MkcbDepositWithdrawFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("MKCB_ACTION_TYPE", 116);
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MKCBDepositWithdrawFragment");
                }

                break;
            }

            case 117: {
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO);
                if (hasFragmentWithTag("MKCBDepositWithdrawFragment")) {
                    if (getCurrentFragment() instanceof MkcbDepositWithdrawFragment) {
                        return;
                    }
                    popBackStackTo("MKCBDepositWithdrawFragment", 0);
                } else {
                    fragment = new MkcbDepositWithdrawFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("MKCB_ACTION_TYPE", 117);
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MKCBDepositWithdrawFragment");
                }

                break;
            }

            case 118:
                Analytics.logClick(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS);
                if (hasFragmentWithTag("MKCBFDAccountFragment")) {
                    if (getCurrentFragment() instanceof SavingsTabsFragment) {
                        return;
                    }
                    popBackStackTo("MKCBFDAccountFragment", 0);
                } else {
                    fragment = new SavingsTabsFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "MKCBFDAccountFragment");
                }

                break;
            case 119: {
                if (hasFragmentWithTag("MShwariLoanFragment")) {
                    if (getCurrentFragment() instanceof LoanFragment) {
                        return;
                    }
                    popBackStackTo("MShwariLoanFragment", 0);
                } else {
                    fragment = new LoanFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("EXTRA", 119);
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MShwariLoanFragment");
                }

                break;
            }

            // Four codes share the statement screen. data is used as its arguments Bundle, and
            // only when this case creates the screen.
            case 120:
            case 128:
            case 129:
            case 170:
                if (hasFragmentWithTag(MshwariMkcbStatementFragment.TAG)) {
                    if (getCurrentFragment() instanceof MshwariMkcbStatementFragment) {
                        return;
                    }
                    popBackStackTo(MshwariMkcbStatementFragment.TAG, 0);
                } else {
                    fragment = new MshwariMkcbStatementFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, MshwariMkcbStatementFragment.TAG);
                }
                break;

            case 121:
            case 122:
            case 124:
            case 126:

                if (hasFragmentWithTag("MKCBOpenAccountFragment")) {
                    if (getCurrentFragment() instanceof MkcbOpenAccountFragment) {
                        return;
                    }
                    popBackStackTo("MKCBOpenAccountFragment", 0);
                } else {
                    fragment = new MkcbOpenAccountFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "MKCBOpenAccountFragment");
                }
                break;

            case 127:

                if (hasFragmentWithTag("MKCBRequestLoanFragment")) {
                    if (getCurrentFragment() instanceof RequestLoanFragment) {
                        return;
                    }
                    popBackStackTo("MKCBRequestLoanFragment", 0);
                } else {
                    fragment = new RequestLoanFragment();
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "MKCBRequestLoanFragment");
                }
                break;

            // An EitherText result is written into an existing calculator only when that fragment
            // already has arguments. A new calculator starts empty and ignores data.
            case 130: {
                Analytics.logClick(Analytics.ClickEvent.COST_CALCULATOR);
                if (hasFragmentWithTag(CostCalculatorFragment.TAG)) {
                    if (getCurrentFragment() instanceof CostCalculatorFragment) {
                        return;
                    }
                    popBackStackTo(CostCalculatorFragment.TAG, 0);

                    if (data != null && data instanceof EitherText) {
                        EitherText searchResultData = (EitherText) data;
                        if (getSupportFragmentManager().findFragmentByTag(CostCalculatorFragment.TAG) != null) {
                            if (getSupportFragmentManager().findFragmentByTag(CostCalculatorFragment.TAG).getArguments() != null) {
                                getSupportFragmentManager().findFragmentByTag(CostCalculatorFragment.TAG).getArguments().putSerializable("SEARCH_RESULT_DATA", searchResultData);
                            }
                        }
                    }
                } else {
                    Bundle b = new Bundle();
                    fragment = new CostCalculatorFragment();
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, CostCalculatorFragment.TAG);
                }
                break;
            }
            case 143:
                Analytics.logClick(Analytics.ClickEvent.BILL_MANAGER);
                if (hasFragmentWithTag("MpesaBillManagerFragment")) {
                    if (getCurrentFragment() instanceof MpesaBillManagerFragment) {
                        return;
                    }
                    popBackStackTo("MpesaBillManagerFragment", 0);
                } else {
                    fragment = new MpesaBillManagerFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "MpesaBillManagerFragment");
                }
                toastTxt = getString(2131820751);
                break;
            case 144: {
                if (hasFragmentWithTag("SavePayBillFragment")) {
                    if (getCurrentFragment() instanceof SavePayBillFragment) {
                        return;
                    }
                    popBackStackTo("SavePayBillFragment", 0);
                } else {
                    fragment = new SavePayBillFragment();
                    Bundle b = new Bundle();
                    if (hasBundleData) {
                        b.putAll((Bundle) data);
                    }
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "SavePayBillFragment");
                }
                break;
            }
            case 145: {
                if (hasFragmentWithTag("ContactsListFragment")) {
                    if (getCurrentFragment() instanceof RecipientPickerFragment) {
                        return;
                    }
                    popBackStackTo("ContactsListFragment", 0);
                } else {
                    fragment = new RecipientPickerFragment();
                    Bundle b = new Bundle();
                    fragment.setArguments(data != null && data instanceof Bundle ? (Bundle) data : b);
                    addFragment(R.id.container, fragment, "ContactsListFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_recipient_picker);
                break;
            }


            case 146:
                AppSession.getInstance().loadPrepaidSummary();
                if (hasFragmentWithTag("SafaricomNotificationFragment")) {
                    if (getCurrentFragment() instanceof NotificationsFragment) {
                        return;
                    }
                    popBackStackTo("SafaricomNotificationFragment", 0);
                } else {
                    fragment = new NotificationsFragment();
                    // Notification screens get this activity as their navigator so they can call
                    // back into it.
                    fragment.navigator = this;
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "SafaricomNotificationFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_notifications);

                break;

            // Shares its tag with action 60, so requestBillFlag Y applies only when 147 is the one
            // that creates the bill screen.
            case 147: {
                if (hasFragmentWithTag("MyBillFragment")) {
                    if (getCurrentFragment() instanceof MyBillFragment) {
                        return;
                    }
                    popBackStackTo("MyBillFragment", 0);
                } else {


                    fragment = new MyBillFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("requestBillFlag", "Y");
                    fragment.setArguments(bundle3);
                    addFragment(R.id.container, fragment, "MyBillFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_my_bill);
                break;
            }

            case 148: {

                if (hasFragmentWithTag("StoreLocatorFragment")) {
                    if (getCurrentFragment() instanceof TabbedSearchFragment) {
                        return;
                    }
                    popBackStackTo("StoreLocatorFragment", 0);
                } else {
                    AppSession.getInstance().clearMoneyModels();
                    fragment = new TabbedSearchFragment();

                    Bundle bundle4 = new Bundle();
                    bundle4.putString("nearMeFlag", "Y");
                    fragment.setArguments(bundle4);
                    addFragment(R.id.container, fragment, "StoreLocatorFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_tabbed_search);
                break;
            }

            // Like 47, but a new screen also gets blazempesabalance Y. An existing screen only has
            // Bundle data merged into its arguments, without the direct refresh calls of 47.
            case 150: {
                MpesaHomeFragment.balanceRequestPending = false;

                if (hasFragmentWithTag("MpesaHomeFragment")) {
                    if (getCurrentFragment() instanceof MpesaHomeFragment) {
                        return;
                    }
                    popBackStackTo("MpesaHomeFragment", 0);

                    if (data != null && data instanceof Bundle) {
                        Fragment existing = getSupportFragmentManager().findFragmentByTag("MpesaHomeFragment");
                        if (existing != null) {
                            existing.getArguments().putAll((Bundle) data);
                        }
                    }

                } else {
                    fragment = new MpesaHomeFragment();
                    Bundle b = new Bundle();
                    if (data != null && data instanceof Bundle) {
                        b.putAll((Bundle) data);
                    }

                    b.putString("blazempesabalance", "Y");
                    fragment.setArguments(b);

                    addFragment(R.id.container, fragment, "MpesaHomeFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_txt_3);
                break;
            }

            // A Bundle in data becomes the scanner's arguments as is; anything else gives an empty
            // Bundle.
            case 151: {
                if (hasFragmentWithTag(QrScanFragment.logTag)) {
                    if (getCurrentFragment() instanceof QrScanFragment) {
                        return;
                    }
                    popBackStackTo(QrScanFragment.logTag, 0);
                } else {
                    fragment = new QrScanFragment();

                    Bundle b = new Bundle();
                    fragment.setArguments(data != null && data instanceof Bundle ? (Bundle) data : b);
                    addFragment(R.id.container, fragment, QrScanFragment.logTag);
                }

                toastTxt = getString(R.string.base_activity_home_toast_txt_6);
                break;
            }

            // Shares MpesaHomeFragment's tag with 47 and 150. ministatement Y is set only when 160
            // creates the screen, and unlike those two actions this one leaves
            // balanceRequestPending unchanged.
            case 160: {
                if (hasFragmentWithTag("MpesaHomeFragment")) {
                    if (getCurrentFragment() instanceof MpesaHomeFragment) {
                        return;
                    }
                    popBackStackTo("MpesaHomeFragment", 0);
                } else {
                    fragment = new MpesaHomeFragment();
                    Bundle b = new Bundle();
                    b.putString("ministatement", "Y");
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "MpesaHomeFragment");
                }
                toastTxt = getString(R.string.change_email_message_2);
                break;
            }

            // No tag check: each call adds another notifications screen. Its arguments are the
            // launch intent's extras plus frompush Y. handleLaunchIntent calls this case only
            // after finding a non-null extras Bundle.
            case 163: {
                Bundle extras = getIntent().getExtras();
                fragment = new NotificationsFragment();
                fragment.navigator = this;
                extras.putString("frompush", "Y");
                fragment.setArguments(extras);
                addFragment(R.id.container, fragment, "SafaricomNotificationFragment");
                toastTxt = getString(R.string.base_activity_home_toast_notifications);
                break;
            }

            // The break sits inside the if, so ensureConnectivity runs only when data consumption
            // cannot be shown.
            case 164:
                if (canShowDataConsumption()) {
                    if (hasFragmentWithTag("DataConsumptionFragment")) {
                        if (getCurrentFragment() instanceof MobileDataUsageFragment) {
                            return;
                        }
                        popBackStackTo("DataConsumptionFragment", 0);
                    } else {
                        fragment = new MobileDataUsageFragment();
                        fragment.navigator = this;
                        fragment.setArguments(new Bundle());
                        addFragment(R.id.container, fragment, "DataConsumptionFragment");
                    }
                    toastTxt = getString(R.string.base_activity_home_toast_mobile_data_usage);
                    break;
                }
                ensureConnectivity();
                break;

            // Needs NFC hardware that is also switched on; otherwise the action does nothing. data
            // is used as the arguments Bundle.
            case 171:
                if (isNfcAvailable() && isNfcEnabled()) {
                    if (hasFragmentWithTag("OneTapFragment")) {
                        if (getCurrentFragment() instanceof TapPaymentFragment) {
                            return;
                        }
                        popBackStackTo("OneTapFragment", 0);
                    } else {
                        fragment = new TapPaymentFragment();
                        fragment.navigator = this;
                        fragment.setArguments((Bundle) data);
                        addFragment(R.id.container, fragment, "OneTapFragment");
                    }
                }
                break;

            // Asks the launcher for a shortcut that starts SplashScreenActivity with SHORTCUT_ID
            // 171 and ACTION_MAIN. On API 26 and later ShortcutManager is used; below that, a
            // legacy broadcast.
            case 172:

                if (Build.VERSION.SDK_INT >= 26) {
                    try {

                        Intent it = new Intent(getApplicationContext(), SplashScreenActivity.class);
                        it.putExtra("SHORTCUT_ID", 171);
                        it.setAction(Intent.ACTION_MAIN);

                        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                        if (shortcutManager != null) {

                            List<ShortcutInfo> pinned = shortcutManager.getPinnedShortcuts();
                            boolean alreadyPinned = false;
                            // If a pinned shortcut with this id already exists, a toast is shown
                            // and no new pin request is made.
                            for (ShortcutInfo sh : pinned) {
                                if (sh.getId().equals("MPESA_ONE_TAP")) {
                                    alreadyPinned = true;
                                    Toast.makeText(getApplicationContext(), R.string.base_activity_home_text, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            // The pin request is made only when the launcher reports support. The
                            // user still confirms it in the launcher's own prompt, and no callback
                            // is registered.
                            if (!alreadyPinned && shortcutManager.isRequestPinShortcutSupported()) {

                                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(BaseActivityHome.this, "MPESA_ONE_TAP")
                                        .setShortLabel("M-PESA 1 TAP")
                                        .setLongLabel("M-PESA 1 TAP")
                                        .setIcon(Icon.createWithResource(BaseActivityHome.this, R.drawable.base_activity_home_shortcut_icon)).setIntent(it)
                                        .build();
                                shortcutManager.requestPinShortcut(shortcutInfo, null);

                            }

                        }
                    } catch (Exception e) {

                    }
                } else {

                    // Before API 26 the legacy INSTALL_SHORTCUT broadcast is sent with duplicate
                    // false. Nothing confirms whether any launcher handled it, and every failure
                    // is swallowed.
                    try {
                        Intent shortCutIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                        shortCutIntent.putExtra("SHORTCUT_ID", 171);
                        shortCutIntent.setAction(Intent.ACTION_MAIN);
                        Intent intent = new Intent();
                        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "M-PESA 1 TAP");
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.base_activity_home_shortcut_icon));
                        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        intent.putExtra("duplicate", false);
                        getApplicationContext().sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                }
                break;


            // Actions 58, 84, 177, 178 and 180 all use the LoansSavingsFragment tag. The mshwari
            // or mshwari_mkcb flag reaches the screen only when this action is the one that
            // creates it.
            case 177: {
                if (hasFragmentWithTag("LoansSavingsFragment")) {
                    if (getCurrentFragment() instanceof LoansSavingsFragment) {
                        return;
                    }
                    popBackStackTo("LoansSavingsFragment", 0);
                } else {
                    fragment = new LoansSavingsFragment();
                    Bundle b = new Bundle();
                    b.putString("mshwari", "Y");
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "LoansSavingsFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_loans_savings);
                break;
            }

            case 178:
                if (hasFragmentWithTag("LoansSavingsFragment")) {
                    if (getCurrentFragment() instanceof LoansSavingsFragment) {
                        return;
                    }
                    popBackStackTo("LoansSavingsFragment", 0);
                } else {
                    fragment = new LoansSavingsFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "LoansSavingsFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_loans_savings);
                break;


            case 179:
                if (hasFragmentWithTag("NeonOffersFragment")) {
                    if (getCurrentFragment() instanceof OffersFragment) {
                        return;
                    }
                    popBackStackTo("NeonOffersFragment", 0);
                } else {
                    fragment = new OffersFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "NeonOffersFragment");
                }
                break;

            case 180: {
                if (hasFragmentWithTag("LoansSavingsFragment")) {
                    if (getCurrentFragment() instanceof LoansSavingsFragment) {
                        return;
                    }
                    popBackStackTo("LoansSavingsFragment", 0);
                } else {
                    fragment = new LoansSavingsFragment();
                    Bundle b = new Bundle();
                    b.putString("mshwari_mkcb", "Y");
                    fragment.setArguments(b);
                    addFragment(R.id.container, fragment, "LoansSavingsFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_loans_savings);
                break;
            }

            // The type-218 success handler comes here after storing the parsed ShopItem.
            // Non-Bundle data gives an empty Bundle.
            case 183: {

                Bundle extraDts = data != null && data instanceof Bundle ? (Bundle) data : new Bundle();
                openFragmentByTag(TunukiwaHomeFragment.class, "TunukiwaHomeFragment", extraDts);
                break;
            }


            case 188:
                if (hasFragmentWithTag("AboutUsFragment")) {
                    if (getCurrentFragment() instanceof AboutUsFragment) {
                        return;
                    }
                    popBackStackTo("AboutUsFragment", 0);
                } else {
                    fragment = new AboutUsFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "AboutUsFragment");
                }
                toastTxt = getString(R.string.base_activity_home_toast_about_us);
                break;

            // Alias of action 53, passing the same sender and data.
            case 201:
                onViewAction(53, sender, data);
                break;

            case 209:
                DeviceUtils.openDefaultScreen(this);
                break;

            case 216:
                if (hasFragmentWithTag("PlatinumCheckBalanceFragment")) {
                    if (getCurrentFragment() instanceof PlatinumBalanceFragment) {
                        return;
                    }
                    popBackStackTo("PlatinumCheckBalanceFragment", 0);
                } else {
                    fragment = new PlatinumBalanceFragment();
                    fragment.navigator = this;
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, "PlatinumCheckBalanceFragment");

                }
                break;

            case 232:
                if (hasFragmentWithTag("MyAccountLandingFragment")) {
                    if (getCurrentFragment() instanceof WithdrawTabsFragment) {
                        return;
                    }
                    popBackStackTo("MyAccountLandingFragment", 0);
                } else {
                    fragment = new WithdrawTabsFragment();
                    fragment.setArguments(new Bundle());
                    addFragment(R.id.container, fragment, "MyAccountLandingFragment");
                }

                toastTxt = getString(R.string.base_activity_home_toast_my_account_detail);
                break;

            case 233:
                if (hasFragmentWithTag(QrAddMoneyResultFragment.TAG)) {
                    if (getCurrentFragment() instanceof QrAddMoneyResultFragment) {
                        return;
                    }
                    popBackStackTo(QrAddMoneyResultFragment.TAG, 0);
                    // When returning, only a QRAddMoneyModel in data is written as
                    // QR_ADD_MONEY_DATA. A new screen accepts null, the model itself, or a Bundle
                    // used as its arguments.
                    if (data != null && data instanceof QRAddMoneyModel) {
                        QRAddMoneyModel searchResultData = (QRAddMoneyModel) data;
                        if (getSupportFragmentManager().findFragmentByTag(QrAddMoneyResultFragment.TAG) != null) {
                            getSupportFragmentManager().findFragmentByTag(QrAddMoneyResultFragment.TAG).getArguments().putParcelable("QR_ADD_MONEY_DATA", searchResultData);
                        }
                    }
                } else {
                    fragment = new QrAddMoneyResultFragment();
                    fragment.navigator = this;
                    if (data == null) {
                        fragment.setArguments(new Bundle());
                    } else if (data instanceof QRAddMoneyModel) {
                        // QrAddMoneyFragment sends the model itself, which the screen reads from its arguments
                        extraData.putParcelable("QR_ADD_MONEY_DATA", (QRAddMoneyModel) data);
                        fragment.setArguments(extraData);
                    } else {
                        fragment.setArguments((Bundle) data);
                    }
                    addFragment(R.id.container, fragment, QrAddMoneyResultFragment.TAG);
                }
                break;

            case 234:

                if (hasFragmentWithTag(QrAddMoneyFragment.TAG)) {
                    if (getCurrentFragment() instanceof QrAddMoneyFragment) {
                        return;
                    }
                    popBackStackTo(QrAddMoneyFragment.TAG, 0);
                } else {
                    fragment = new QrAddMoneyFragment();
                    fragment.navigator = this;
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, QrAddMoneyFragment.TAG);
                }

                break;

            case 235:

                if (hasFragmentWithTag(QrPayAmountFragment.TAG)) {
                    if (getCurrentFragment() instanceof QrPayAmountFragment) {
                        return;
                    }
                    popBackStackTo(QrPayAmountFragment.TAG, 0);
                } else {
                    fragment = new QrPayAmountFragment();
                    fragment.navigator = this;
                    fragment.setArguments((Bundle) data);
                    addFragment(R.id.container, fragment, QrPayAmountFragment.TAG);
                }

                break;
            // showInAppMessages comes here with key_in_app_msgs. openFragment tags the screen with
            // the class's simple name.
            case 236: {
                Bundle extra = new Bundle();

                Bundle args = data != null && data instanceof Bundle ? (Bundle) data : extra;
                openFragment(InAppMessagesFragment.class, args);
                break;
            }
            case 241:
                openFragment(MyAccountsManageFragment.class, extraData);
                break;
            case 244:
                requestPrepaidEnrollment();
                break;
            case 245:
                openFragmentByTag(MatchPassTabsFragment.class, "MatchPassBundlesFragment", extraData);
                break;
            // The request is sent only while isServiceActive is true for that service. The EXTRA
            // from data waits in pendingExtra until the type-222 success handler puts it in the
            // bundle for action 245.
            case 246:
                pendingExtra = "";
                if (AppSession.getInstance().isServiceActive("FIFA")) {
                    if (extraData.containsKey("EXTRA")) {
                        pendingExtra = extraData.getString("EXTRA");
                    }
                    requestMatchPassBundles();
                }

                break;
            case 247:
                requestOverdraftBalance();
                break;
            case 248:
                AppUtils2.openPlayStore((Context) this);
                break;
            case 249:
                requestOverdraftDetails();
                break;


            case 250:
                if (hasBundleData) {
                    extraData.putAll((Bundle) data);
                }
                openFragment(MpesaOdLandingFragment.class, extraData);
                break;

            case 251:
                if (hasBundleData) {
                    extraData.putAll((Bundle) data);
                }
                openFragment(MpesaOdOptInFragment.class, extraData);
                break;

            // The Bundle is copied before use, so the caller's own Bundle is never handed to the
            // fragment.
            case 252: {
                Bundle bundle = new Bundle();
                if (data != null && data instanceof Bundle) {
                    bundle.putAll((Bundle) data);
                }
                String SEND_TO_MANY_CONFIRM_TAG = "MpesaSendToManyConfirmationFragment";
                openFragmentByTag(SendToManyFragment.class, SEND_TO_MANY_CONFIRM_TAG, bundle);
                break;
            }

            case 254:
                requestSendToManyData();
                break;

            case 255:
                ImtUtils.Companion.openImtTransfer(this, extraData);
                break;

            case 256:
                ImtUtils.Companion.openStatement(this, extraData);
                break;

            // This activity is passed as the PaymentCallback, so the result arrives in this
            // class's response handlers.
            case 259:
                RequestManager.getInstance().getImtCustomerInfo((PaymentCallback) this, (HashMap) null);
                break;

            case 260:
                MpesaGlobalNavigation.Companion.openOptIn(this, extraData);
                break;

            case 261:
                MpesaGlobalNavigation.Companion.openLanding(this, extraData);
                break;

            case 262:
                MpesaGlobalNavigation.Companion.openSend(this, extraData);
                break;

            case 263:
                requestGlobalCountries();
                break;

            case 264:
                requestMobileCountries();
                break;

            case 265:
                MpesaGlobalNavigation.Companion.openCountryDetails(this, extraData);
                break;

            case 266:
                MpesaGlobalNavigation.Companion.openBankDetails(this, extraData);
                break;

            case 267:
                MpesaGlobalNavigation.Companion.openSourcePurpose(this, extraData);
                break;

            case 268:
                requestLoanDetails();
                break;

            case 269:
                requestSavingsDetails();
                break;

            case 270:
                MpesaGlobalNavigation.Companion.openCostCalculatorLanding(this, extraData);
                break;

            case 271:
                MpesaGlobalNavigation.Companion.openCostCalculatorSend(this, extraData);
                break;

            case 272:
                requestGlobalBanks();
                break;

            case 273:
                requestPaypalCountries();
                break;

            case 274:
                requestWesternUnionCountries();
                break;

            case 275:
                MpesaGlobalNavigation.Companion.openCostCalculatorBankWesternUnion(this, extraData);
                break;

            case 276:
                MpesaGlobalNavigation.Companion.openOptOut(this, extraData);
                break;

            case 277:
                requestAllResources();
                break;

            case 278:
                MiniStatementNavigator.instance.openDetails(this, extraData);
                break;

            case 279:
                MiniStatementNavigator.instance.openHistory(this, extraData);
                break;

            // Only a non-prepaid profile continues, to action 60 with ISFORPAYTHEBILL. A prepaid
            // flag or a missing profile does nothing. Example: serviceFlag "postpaid" opens the
            // bill screen, while "Prepaid" stops here because the comparison ignores case.
            case 280: {
                ProfileInfo prof = AppSession.getInstance().loadPrepaidSummary();
                if (prof != null) {
                    if (!prof.getServiceFlag().equalsIgnoreCase("prepaid")) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("ISFORPAYTHEBILL", true);
                        onViewAction(60, null, bundle1);
                    }
                }

                break;
            }

            case 282: {
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("ISFORUNLOCKPIN", true);
                onViewAction(59, null, bundle1);
                break;
            }

            // Starts the poaTransaction flow. The transaction from the extras, or null, is kept
            // for action 286, retries are reset, and the config request goes out only when the
            // network is up. Offline, an alert is shown instead and nothing else runs.
            case 283:
                poaTransaction = null;
                if (extraData.containsKey("poa_transaction")) {
                    poaTransaction = (PoaTransaction) extraData.getSerializable("poa_transaction");
                }
                retryCount = 0;
                if (RequestManager.getInstance().isNetworkAvailable((Context) this)) {
                    RequestManager.getInstance().getPoaConfig(this);
                } else {
                    showAlert(getString(R.string.base_activity_home_message_2));
                }
                break;
            case 284:
                openFragmentByTag(PoaResultFragment.class, "POAResultFragment", (Bundle) data);
                break;
            // Exit route after a failed flow. It goes to home (action 4) when neither
            // MpesaHomeFragment nor DPMPesaLandingFragment is present, and otherwise back to
            // MpesaHomeFragment (action 47).
            case 285:
                if (!hasFragmentWithTag("MpesaHomeFragment") && !hasFragmentWithTag("DPMPesaLandingFragment")) {
                    onViewAction(4, null, null);
                } else {
                    onViewAction(47, null, null);
                }
                break;
            // Adds the kept poaTransaction next to the rsa_data from the type-256 response, then
            // opens the PIN entry screen under its own tag.
            case 286:
                extraData.putSerializable("poa_transaction", poaTransaction);
                openFragmentByTag(PinEntryFragment.class, "MpesaSendMoneyEnterPinFragment", extraData);
                break;

            case 287:
                popBackStack();
                break;

            case 289:
                openFragmentByTag(BaseFragment.class, "BaseFragment", extraData);
                break;

            // Codes without a case, such as 111 and 184 sent by hearShake, do nothing here.
            default:
                break;
        }
    }

    /**
     * These helpers only send a request with this activity as the receiver. Any result arrives
     * later in onRequestSuccess, onRequestFailed or onRequestError and is routed by its request
     * type.
     */
    public void requestGlobalCountries() {
        RequestManager.getInstance().getImtBankCountries(this);
    }

    public void requestGlobalBanks() {
        RequestManager.getInstance().getImtDetailSub(this);
    }

    public void requestPaypalCountries() {
        RequestManager.getInstance().getImtCountries253(this);
    }

    public void requestWesternUnionCountries() {
        RequestManager.getInstance().getWesternUnionCountries(this);
    }

    public void requestMobileCountries() {
        RequestManager.getInstance().getWesternUnionList(this);
    }

    /**
     * Asks for the statement options of every resource, using the literal ALL as resourceId.
     */
    public void requestAllResources() {
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceId", "ALL");
        RequestManager.getInstance().getPrepaidStatementOptions(this, params);
    }

    private void requestSendToManyData() {
        RequestManager.getInstance().getImtDetail(this);
    }

    private void requestLoanDetails() {
        RequestManager.getInstance().getImtDetailAlt(this);
    }

    private void requestSavingsDetails() {
        RequestManager.getInstance().getImtDetailSecond(this);
    }

    private void requestMatchPassBundles() {
        RequestManager.getInstance().getFifaOffers(this);
    }

    private void requestOverdraftDetails() {
        RequestManager.getInstance().getMpesaStatus(this);
    }

    /**
     * Runs on the UI thread because callers may be on a background thread. The user goes on to the
     * PIN dialog only when a PIN is already set; otherwise the user is offered PIN setup.
     */
    protected void showShareDialogNow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Analytics sits in its own try so a logging failure does not stop the dialog.
                try {
                    Analytics.logEvent(37);
                } catch (Exception e) {

                }
                // A missing profile follows the same path as a profile without a PIN.
                ProfileInfo profile = AppSession.getInstance().loadPrepaidSummary();
                if (profile != null && profile.isPinSet()) {

                    // STREAMLINE_KEY equal to "true", in any case, selects the reactivate path and
                    // its message. Any other value, or none, selects the other path. The flag is
                    // passed to showPinDialog and on to setSecurePin.
                    String stramlined = EventTracker.getInstance().get(AppSession.STREAMLINE_KEY);
                    boolean reactivate;
                    String message = "";

                    if (stramlined != null && stramlined.equalsIgnoreCase("true")) {
                        reactivate = true;
                        message = getString(2131822029);
                    } else {
                        reactivate = false;
                        message = getString(2131822030);
                    }
                    final boolean reactivateFlag = reactivate;
                    MessageDialog messageDialog = new MessageDialog(BaseActivityHome.this, message, getString(R.string.base_activity_home_cancel_text_2), getString(R.string.base_activity_home_confirm_text_2), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            showPinDialog(reactivateFlag);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } else {
                    // With no PIN set, confirming goes to action 8 with true, the PIN setup
                    // screen; there is no cancel button.
                    final MessageDialog messageDialog = new MessageDialog(BaseActivityHome.this, BaseActivityHome.this.getString(R.string.base_activity_home_message_4), "", BaseActivityHome.this.getString(R.string.data_plans_confirm_text),
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    onViewAction(8, null, Boolean.valueOf(true));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, and that selects the URL fallback.
     */
    public void openAppOrUrl(final String appPackageName, String packageUrl) {

        PackageManager manager = getPackageManager();

        Intent inte = manager.getLaunchIntentForPackage(appPackageName);
        if (inte != null) {
            startActivity(inte);
        } else {
            openUrl(packageUrl);
        }
    }

    /**
     * Failures, such as no app that can view the URL, are logged and swallowed.
     */
    public void openUrl(String packageUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(packageUrl));
            startActivity(i);
        } catch (Exception e) {
            Logger.debug("Exception ", e.getMessage());

        }

    }

    /**
     * Checks the PIN state again on the UI thread, because it may have changed since the share
     * dialog was shown. With a PIN set, the user types the PIN. Without one, the user is offered
     * PIN setup through action 8.
     */
    private void showPinDialog(final boolean reactivate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProfileInfo profile = AppSession.getInstance().loadPrepaidSummary();
                if (profile != null && profile.isPinSet()) {
                    LayoutInflater inflater = LayoutInflater.from(BaseActivityHome.this);

                    View view = inflater.inflate(R.layout.base_activity_home_pin_dialog, null, false);
                    final EditText etPin = (EditText) view.findViewById(R.id.base_activity_home_et_pin);

                    // The PIN length comes from the config's param11 value, or 4 when no config is
                    // loaded. The input filter and the confirm check both use this length, so a
                    // config of 6 accepts exactly six characters and nothing shorter.
                    ConfigResponse appConfig = AppSession.getInstance().loadPrepaidModel();
                    int maxPinLength;
                    if (appConfig != null) {
                        maxPinLength = appConfig.getParam11Int();
                    } else {
                        maxPinLength = 4;
                    }

                    if (AppUtils2.isEligibleUser()) {
                        ((TextView) view.findViewById(2131361996)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.background_send_money));
                        ((TextView) view.findViewById(2131361983)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.text_base_activity_home_2));
                        ((TextView) view.findViewById(R.id.txt_forget_pin)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.text_base_activity_home_2));
                        etPin.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.text_base_activity_home));
                        etPin.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                        ((TextView) view.findViewById(2131361996)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                        ((TextView) view.findViewById(2131363772)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                        ((TextView) view.findViewById(2131363688)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                        ((TextView) view.findViewById(R.id.txt_forget_pin)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                        ((TextView) view.findViewById(2131361983)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                    }
                    // The length filter stops input beyond the maximum, so the only case the
                    // confirm check must handle is a PIN that is too short.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxPinLength);
                    etPin.setFilters(FilterArray);
                    final MessageDialog messageDialog = new MessageDialog(BaseActivityHome.this, view, 2131361983,
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                    // Not cancelable: the user must confirm or use the forgot-PIN link to leave.
                    messageDialog.getDialog().setCancelable(false);
                    final int confirmPinLength = maxPinLength;
                    view.findViewById(2131361996).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a PIN of exactly the configured length closes the dialog and is
                            // sent. The value stays in enteredPin so the type-71 success handler
                            // can store it. A shorter PIN leaves the dialog open and shows a
                            // message dialog on top.
                            enteredPin = etPin.getText().toString();

                            if (enteredPin != null && enteredPin.length() == confirmPinLength) {
                                messageDialog.getDialog().dismiss();
                                RequestManager.getInstance().setSecurePin(BaseActivityHome.this, enteredPin, reactivate);
                            } else {
                                MessageDialog msgDialog = new MessageDialog(BaseActivityHome.this, getString(R.string.base_activity_home_message_3));
                            }
                        }
                    });


                    TextView txtForgetPin = (TextView) view.findViewById(R.id.txt_forget_pin);
                    txtForgetPin.setVisibility(View.VISIBLE);

                    // Forgot-PIN closes this dialog and opens PIN setup through action 8 with
                    // true.
                    txtForgetPin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.getDialog().dismiss();
                            onViewAction(8, null, Boolean.valueOf(true));

                        }
                    });

                } else {
                    // Same fallback as in showShareDialogNow: without a PIN, confirming goes to
                    // PIN setup.
                    final MessageDialog messageDialog = new MessageDialog(BaseActivityHome.this, BaseActivityHome.this.getString(R.string.base_activity_home_message_4), "", BaseActivityHome.this.getString(R.string.data_plans_confirm_text),
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    onViewAction(8, null, Boolean.valueOf(true));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
    }


    /**
     * Pops one entry and swallows any exception.
     */
    public void popBackStack() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception exp) {
        }
    }

    /**
     * With flag 0 the named entry stays and everything above it is removed;
     * POP_BACK_STACK_INCLUSIVE would remove it too. The pop is queued rather than run at once. An
     * IllegalStateException, as thrown after state is saved, is only printed.
     */
    public void popBackStackTo(String fragmentName, int flag) {
        try {
            getSupportFragmentManager().popBackStack(fragmentName, flag);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns true when every required permission is held, and also when the missing list is null.
     * Otherwise it requests the missing permissions and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean result;
        result = NetPerformContext.Permissions.hasRequiredPermissions();
        Logger.debug("Permission Granted:", String.valueOf(result));
        Logger.debug("If condition value: ", String.valueOf((!result) && NetPerformContext.Permissions.getMissingPermissions() != null));
        // The missing list is read twice, once for the check and once for the request, so both
        // reads must return the same permissions.
        if ((!result) && NetPerformContext.Permissions.getMissingPermissions() != null) {
            ActivityCompat.requestPermissions(this, NetPerformContext.Permissions.getMissingPermissions(), locationPermissionRequestCode);
            return false;
        } else
            return true;
    }

    public void openUsageAccessSettings() {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        startActivity(intent);
    }

    @Override
    public void onRequestFailed(int requestType, String response) {

        // Types 88 and 218 show the server's error text. A response that cannot be parsed is only
        // logged.
        if (requestType == 88 || requestType == 218) {
            try {
                showAlert(new ServerResponse(response).getErrorMessage());
            } catch (Exception e) {
                Logger.error("BaseActivityHome", "onRequestFailed", e);
            }
        } else if (requestType == 222) {
            // Clears the EXTRA held for the match-pass request, so the next 246 starts fresh.
            pendingExtra = "";
        } else if (requestType == 71) {
            // A failed type 71 goes to the success handler, which reads the server code and picks
            // the success or error message itself.
            onRequestSuccess(response, requestType);
        } else if (requestType == 224) {
            // A failed type 224 still stores the response as the overdraft status, then opens the
            // opt-in flow (251); the success path opens the landing (250) instead.
            AppSession.getInstance().setMpesaOdStatusModel(response);
            onViewAction(251, null, new Bundle());
        } else if (requestType == 256) {
            // Action 283 starts retryCount at 0. The first failure sets it to 1 and retries, and
            // the second sets it to 2 and retries. The third sets it to 3 and shows the error;
            // confirming that leads to action 285. Errors from onRequestError count toward the
            // same total.
            retryCount++;
            if (retryCount <= 2) {
                RequestManager.getInstance().getPoaConfig(this);
            } else {
                try {
                    ServerResponse res = new ServerResponse(response);
                    showMessage(res.getErrorMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            onViewAction(285, null, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One-button dialog: the cancel label is empty and the confirm label is the shared confirm
     * text, with the caller's callback.
     */
    public void showMessage(String msg, MessageDialog.DialogCallback dialogCallback) {
        MessageDialog dialog = new MessageDialog(BaseActivityHome.this, msg, "", getString(R.string.data_plans_confirm_text), dialogCallback);
    }

    /**
     * For every type except 256, the error body is parsed and shown in an alert; an unparsable
     * body is only printed. Type 256 uses the shared retry counter described above.
     */
    @Override
    protected void onRequestError(int requestType, String error) {
        if (requestType != 256) {
            try {
                ServerResponse res = new ServerResponse(error);
                showAlert(res.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            retryCount++;
            if (retryCount <= 2) {
                RequestManager.getInstance().getPoaConfig(this);
            } else {
                try {
                    ServerResponse res = new ServerResponse(error);
                    showMessage(res.getErrorMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            onViewAction(285, null, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Confirming closes the dialog and opens the system usage-access settings; cancelling does
     * nothing.
     */
    public void showUsageAccessDialog() {

        MessageDialog messageDialog = new MessageDialog(this, getString(R.string.base_activity_home_message),
                getString(R.string.base_activity_home_cancel_text), getString(R.string.base_activity_home_confirm_text),
                new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        openUsageAccessSettings();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }


    /**
     * The SDK check passes on every version that can run this code, so the result depends on the
     * default adapter. Any exception, such as a null NFC service, gives false.
     */
    @Override
    public boolean isNfcAvailable() {
        boolean res = false;
        try {
            if (Build.VERSION.SDK_INT >= 10 && ((NfcManager) getSystemService(NFC_SERVICE)).getDefaultAdapter() != null) {
                res = true;
            }
        } catch (Exception err) {

        }
        return res;
    }

    /**
     * Runs on the UI thread, shows msgInfo in a custom layout and passes the caller's callback
     * through. The dialog is not cancelable, so the user must press its button.
     */
    public void showInfoDialog(final String msgInfo, final MessageDialog.DialogCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(BaseActivityHome.this);
                View view = inflater.inflate(R.layout.base_activity_home_info_dialog, null, false);
                if (AppUtils2.isEligibleUser()) {
                    view.findViewById(2131361983).setBackgroundColor(androidx.core.content.ContextCompat.getColor(BaseActivityHome.this, R.color.background_send_money));
                }
                ((TextView) view.findViewById(2131363695)).setText(msgInfo);
                MessageDialog alertDialog = new MessageDialog(BaseActivityHome.this, view, 2131361983, callback);
                alertDialog.getDialog().setCancelable(false);
            }
        });
    }

    /**
     * Sends the status request only for overdraft-eligible profiles. Otherwise, or with no
     * profile, nothing is sent and no response follows.
     */
    private void requestOverdraftBalance() {
        ProfileInfo profile = AppSession.getInstance().loadPrepaidSummary();
        if (profile != null && profile.isOverdraftEligible())
            RequestManager.getInstance().getMpesaStatus(this, true, false);

    }

    /**
     * Each branch parses the response, stores it in AppSession where needed and dispatches the
     * next action. Parsing errors are swallowed or logged, so a bad response simply opens nothing.
     * Types not listed here are ignored.
     */
    @Override
    public void onRequestSuccess(String response, int requestType) {
        // Stores the country list, then opens the country details through action 265 with an empty
        // bundle.
        if (requestType == 243) {
            try {
                AppSession.getInstance().setCountry(response);
                onViewAction(265, null, new Bundle());
            } catch (JSONException e) {
                Logger.error("BaseActivityHome", "Error Parsing MpesaGlobalCountries", e);
            } catch (Exception e) {
            }
        } else if (requestType == 244 || requestType == 252 || requestType == 253 || requestType == 254) {
            // Types 244 and 254 set the isWesternUnion flag. 252 passes a parsed Country to action
            // 271, 253 and 254 go to 275, and 244 goes to 265. Example: type 254 gives the flag
            // plus action 275, while type 253 gives action 275 without the flag.
            try {
                AppSession.getInstance().setCountry(response);
                Bundle bundle = new Bundle();
                if (requestType == 244 || requestType == 254) {
                    bundle.putBoolean("isWesternUnion", true);
                }
                if (requestType == 252) {
                    bundle.putParcelable("DATA", new Country(response));
                    onViewAction(271, null, bundle);
                } else if (requestType == 253 || requestType == 254) {
                    onViewAction(275, null, bundle);
                } else {
                    onViewAction(265, null, bundle);
                }
            } catch (JSONException e) {
                Logger.error("BaseActivityHome", "Error Parsing MpesaGlobalCountries", e);
            } catch (Exception e) {
            }
        } else if (requestType == 57) {
            // Stores the account info, then runs action 11, which reads that info to choose the
            // bonga screen.
            try {
                AppSession.getInstance().setAccountInfo2(response);
                onViewAction(11, null, null);
            } catch (Exception e) {
            }
        } else if (requestType == 71) {
            // On code 0 the streamline flag flips: "true" becomes "false" and any other value
            // becomes "true". In both cases enteredPin from showPinDialog is saved under
            // STREAMLINE_PIN_KEY, then refreshState runs. Either way a one-button dialog shows the
            // server message, and confirming goes home through action 4.
            try {

                ServerResponse serverMsg = new ServerResponse(response);
                String msg;
                if (serverMsg.getCode() == 0) {
                    msg = serverMsg.getSuccessMessage();
                    String streamlined = EventTracker.getInstance().get(AppSession.STREAMLINE_KEY);
                    if (streamlined != null && streamlined.equalsIgnoreCase("true")) {
                        EventTracker.getInstance().put(AppSession.STREAMLINE_KEY, "false");
                        EventTracker.getInstance().put(AppSession.STREAMLINE_PIN_KEY, enteredPin);
                    } else {
                        EventTracker.getInstance().put(AppSession.STREAMLINE_KEY, "true");
                        EventTracker.getInstance().put(AppSession.STREAMLINE_PIN_KEY, enteredPin);
                    }
                    refreshState();
                } else {
                    msg = serverMsg.getErrorMessage();
                }

                MessageDialog messageDialog = new MessageDialog(BaseActivityHome.this, msg, "", getString(R.string.data_plans_confirm_text),
                        new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                onViewAction(4, null, null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } catch (Exception e) {
            }
        } else if (requestType == 76) {
            // Opens the roaming screen (24) only when the parsed data has at least one sub-plan;
            // otherwise the server's success message is shown in a dialog.
            try {
                AppSession.getInstance().setRoamingData(response);
                if (AppSession.getInstance().getRoamingData() != null && AppSession.getInstance().getRoamingData().getSubPlans().size() > 0) {
                    onViewAction(24, null, null);
                } else {
                    ServerResponse serverMsg = new ServerResponse(response);
                    new MessageDialog(this, serverMsg.getSuccessMessage());
                }
            } catch (Exception e) {
            }
        } else if (requestType == 88) {
            // Opens the account list (232) when the parsed balance has children; otherwise the
            // landing message is shown.
            try {
                AppSession.getInstance().setPrepaidBalance(response);
                PrepaidBalance accountSummary = AppSession.getInstance().getCountryModelLazy();
                if (accountSummary != null && accountSummary.getChildren().size() > 0) {
                    onViewAction(232, null, null);
                } else {
                    showAlert(getString(R.string.landing_message));
                }
            } catch (Exception e) {
            }
        } else if (requestType == 191) {
            // Only stores the customer model. hearShake later reads it to check the VOTE service.
            try {
                AppSession.getInstance().setCustomerModel(response);
            } catch (Exception e) {
            }
        } else if (requestType == 207) {
            // The fetch time and the raw response are saved before parsing. So even an unparsable
            // or empty result stops fetchInAppMessages from asking again the same day.
            try {
                saveInAppFetchTime();
                saveResponse(requestType, response);
                InAppMessagesModel inAppMessages = new InAppMessagesModel(response);
                if (inAppMessages.getMessages() != null && inAppMessages.getMessages().size() > 0) {
                    showInAppMessages(inAppMessages.getMessages());
                }
            } catch (Exception e) {
            }
        } else if (requestType == 218) {
            // The parsed ShopItem is stored before action 183 opens the screen that reads it.
            try {
                ShopItem shopItem = new ShopItem(response);
                AppSession.getInstance().setShopListener(shopItem);
                onViewAction(183, null, null);
            } catch (Exception e) {
            }
        } else if (requestType == 222) {
            // Builds the match-pass bundle from the parsed model and the waiting EXTRA, empties
            // pendingExtra, then opens action 245.
            try {
                MatchPassBundlesModel bundles = new MatchPassBundlesModel(response);
                Bundle b = new Bundle();
                b.putString("EXTRA", pendingExtra);

                b.putParcelable("DATA", bundles);
                pendingExtra = "";
                onViewAction(245, null, b);

            } catch (Exception e) {
            }
        } else if (requestType == 224) {
            // Stores the overdraft status, then opens the landing through action 250.
            try {
                AppSession.getInstance().setMpesaOdStatusModel(response);
                onViewAction(250, null, new Bundle());
            } catch (Exception e) {
            }
        } else if (requestType == 237) {
            // The parsed Country goes under DATA to the withdraw flow opened by ImtUtils.
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA", new Country(response));
                ImtUtils.Companion.openPaypalWithdraw(this, bundle);
            } catch (Exception e) {
            }
        } else if (requestType == 241) {
            // Opt-in status ACTIVE, in any case, opens the landing (261); any other status opens
            // the opt-in (260). Missing customer info or a null status throws and is only logged.
            try {
                AppSession.getInstance().setCustomerInfo(response);
                if (AppSession.getInstance().getCustomerInfo().getOptInStatus().equalsIgnoreCase("ACTIVE")) {
                    onViewAction(261, null, null);

                } else {
                    onViewAction(260, null, null);

                }
            } catch (Exception e) {
                try {
                    Logger.error("BaseActivityHome", "onRequestFailed", e);
                } catch (Exception ex) {

                }
            }
        } else if (requestType == 250) {
            // Only the PayPal details part of the parsed Country is passed, with ISPAYPAL true, to
            // the statement screen.
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA", new Country(response).getPaypalDetails());
                bundle.putBoolean("ISPAYPAL", true);
                ImtUtils.Companion.openStatement(this, bundle);

            } catch (Exception e) {
            }
        } else if (requestType == 251) {
            // Passes the parsed Country to the flow with MPESA_GLOBAL_MOBILE_NUMBER_ONLY set.
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA", new Country(response));
                bundle.putBoolean("MPESA_GLOBAL_MOBILE_NUMBER_ONLY", true);
                ImtUtils.Companion.openPaypalFlow(this, bundle);
            } catch (Exception e) {
            }
        } else if (requestType == 256) {
            // Parses the key-pair response and passes it as rsa_data to action 286, which adds the
            // kept poaTransaction.
            try {
                MpesaRsaKeyPairModel transaction = new MpesaRsaKeyPairModel(response);
                Bundle bundle = new Bundle();
                bundle.putSerializable("rsa_data", transaction);
                onViewAction(286, null, bundle);

            } catch (Exception e) {
            }

        } else if (requestType == 259) {
            // Stores the mini statement before action 278 opens the details screen that reads it.
            try {
                AppSession.getInstance().setPrepaidMiniStatement(response);
                onViewAction(278, null, null);
            } catch (Exception e) {
                try {
                    Logger.error("BaseActivityHome", "onRequestFailed", e);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Action 244 only sends the shake-offers request; any screen follows from its response.
     */
    public void requestPrepaidEnrollment() {
        RequestManager.getInstance().getShakeOffers(this);
    }

    /**
     * Stores the time of this fetch so fetchInAppMessages can skip repeat requests on the same
     * day.
     */
    private void saveInAppFetchTime() {
        Calendar calendar = Calendar.getInstance();
        InAppApiPrefs.saveInvokedTime(getApplicationContext(), calendar.getTimeInMillis());
    }

    /**
     * Order matters: all stored values are cleared first, then userId is saved back as the last
     * MSISDN, so only that one value survives.
     */
    private void clearCache(String userId) {
        EventTracker.getInstance().clearAll();
        EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_LAST_MSISDN, userId);
    }

    /**
     * Marks the user logged out, drops the cached models and clears the in-app fetch time, so the
     * next user's first session fetches messages again.
     */
    private void resetUserData() {
        AppSession.getInstance().setLoggedIn(false);
        AppSession.getInstance().clearModels();
        InAppApiPrefs.clearInvokedTime(getApplicationContext());
    }

    /**
     * Runs on the UI thread. Mode 0 logs out fully; any other mode only closes this activity once
     * the user confirms.
     */
    public void showConfirmationMessageForLogOut(final String message, final int mode) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MessageDialog messageDialog = new MessageDialog(BaseActivityHome.this, message, BaseActivityHome.this.getString(R.string.base_activity_home_cancel_text_2), BaseActivityHome.this.getString(R.string.base_activity_home_confirm_text_2),
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {

                                    if (mode == 0) {
                                        ByteArrayInputStream is = null;
                                        // The encoded stream is built and passed to clearSession
                                        // only in production. Elsewhere, or when encoding fails,
                                        // the stream stays null.
                                        if (CommunicationConfig.getInstance().isProduction()) {
                                            try {
                                                String data = NativeCipher.encode();
                                                is = new ByteArrayInputStream(data.getBytes(Charset.forName("UTF-8")));
                                            } catch (Exception ex) {
                                                Logger.error("BaseActivityHome", "onPositiveBtnListener", ex);
                                            }
                                        }

                                        // The session is cleared with the current MSISDN and
                                        // session id before those are blanked. clearCache then
                                        // keeps that MSISDN as the last user after wiping
                                        // everything else.
                                        SessionStore.clearSession(RequestManager.getMsisdn(), RequestManager.getSessionId(), is);
                                        clearCache(RequestManager.getMsisdn());
                                        resetUserData();
                                        RequestManager.setMsisdn("");
                                        RequestManager.setSessionId("");

                                        AppUtils2.setBadgeCount(BaseActivityHome.this, 0);
                                        Intent intent = new Intent(BaseActivityHome.this, SplashScreenActivity.class);
                                        intent.putExtra("Action", "Register");
                                        startActivity(intent);
                                        finish();
                                        refreshState();
                                    } else {
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                }
            });
        } catch (Exception ex) {
            Logger.error("BaseActivityHome", "showConfirmationMessageForLogOut", ex);
        }
    }


    /**
     * Redirects to the splash screen when session data is missing, then starts the shake detector
     * only when shake is allowed.
     */
    @Override
    public void onResume() {
        // Without both the prepaid model and the summary, the app restarts at the splash screen.
        // The method still goes on to call super.onResume, which the framework requires.
        if (AppSession.getInstance().loadPrepaidModel() == null || AppSession.getInstance().loadPrepaidSummary() == null) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        try {
            // The detector listens only when shake is configured for this user and the config's
            // param45 flag is on; otherwise hearShake is never called. Errors are logged and the
            // resume continues.
            if (isShakeConfigured()) {
                if (isShakeOfferAvailable())
                    if (shakeDetector != null)
                        shakeDetector.start((SensorManager) getSystemService(Context.SENSOR_SERVICE));
            }
        } catch (Exception ex) {
            Logger.debug("shakeDetector", ex.getMessage());
        }
        super.onResume();

    }


    /**
     * Stops the detector so no sensor events arrive while the activity is paused; onResume starts
     * it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }

        } catch (Exception ex) {
            Logger.debug("shakeDetector", ex.getMessage());
        }
    }

    /**
     * Safe to call repeatedly: the null check and the reset make a second call do nothing.
     */
    public void releaseShakePlayer() {
        if (shakerPlayer != null) {
            shakerPlayer.release();
            shakerPlayer = null;
        }
    }

    /**
     * Only one sound plays at a time, because the previous player is released first.
     */
    public void playShakeSound() {
        releaseShakePlayer();
        // The raw resource is looked up by name at run time; the lookup returns 0 when no such
        // resource exists.
        int shakerSound = getResources().getIdentifier("shaker_sound", "raw", getPackageName());
        shakerPlayer = MediaPlayer.create(getApplicationContext(), shakerSound);
        shakerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseShakePlayer();
            }
        });
        shakerPlayer.start();
    }

    /**
     * Decides what a shake does from the user type, the visible screen and the config. Sound and
     * vibration play only when the shake leads to something.
     */
    @Override
    public void hearShake() {
        ProfileInfo profile = AppSession.getInstance().loadPrepaidSummary();
        // Ignored when shakes are blocked, when no profile is loaded, or when
        // DeviceUtils.isPlatinum or isExplorePlatinum holds for the profile.
        if (!shakeBlocked && profile != null && !DeviceUtils.isPlatinum(profile) && !DeviceUtils.isExplorePlatinum(profile)) {
            Logger.debug("hearShake", "OnShake");
            try {
                // Eligible users get screen-dependent handling. For everyone else a shake opens
                // shake offers (action 107) when offers are on.
                if (AppUtils2.isEligibleUser()) {
                    try {
                        if (blazeAlertShowing) {
                            if (blazeAlertDialog != null)
                                blazeAlertDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        Logger.error("BaseActivityHome", "blazeAlert ", ex);

                    }

                    // Web, shake-to-vote and chart screens skip to the else branch below, which
                    // toggles the options dialog.
                    if (!(getVisibleFragment() instanceof WebFragment)
                            && !(getVisibleFragment() instanceof BlazeShakeToVoteFragment)
                            && !(getVisibleFragment() instanceof BarChartFragment)) {
                        // screens opened from the common dialogues hand the shake back to action 111
                        if (!(getVisibleFragment() instanceof AirtimeFragment)
                                && !(getVisibleFragment() instanceof PlanFragment)
                                && !(getVisibleFragment() instanceof PowerHourFragment)
                                && !(getVisibleFragment() instanceof ChatFragment) || !isComingFromCommonDialogues()) {
                            // Reached unless the visible screen is one of the four listed and was
                            // opened from the common dialogues, because && binds before ||. A
                            // shake-enabled fragment handles the shake itself when offers are on.
                            // Otherwise an active VOTE service sends 184, and anything else sends
                            // 111.
                            if (getVisibleFragment().shakeEnabled && isShakeOfferAvailable()) {
                                getVisibleFragment().hearShake();
                                playShakeSound();
                                vibrateDevice();
                            } else if (AppSession.getInstance().getCustomerModel() != null
                                    && AppSession.getInstance().getCustomerModel().isServiceActive("VOTE")) {
                                onViewAction(184, null, null);
                                playShakeSound();
                                vibrateDevice();
                            } else {
                                onViewAction(111, null, null);
                            }
                        } else {
                            onViewAction(111, null, null);
                        }
                    } else {
                        // The first shake shows the options dialog, and a second shake while it is
                        // up dismisses it and sends 111. Sound and vibration play both times.
                        if (shakeDialogShowing) {
                            if (shakeDialog != null)
                                shakeDialog.dismiss();
                            onViewAction(111, null, null);
                        } else {
                            shakeDialogShowing = true;
                            shakeDialog = DialogUtils.createOptionsDialog(this, this, new DialogUtils.EmptyDialogListener() {
                                @Override
                                public void onDismiss() {
                                    shakeDialogShowing = false;
                                }
                            });
                        }
                        playShakeSound();
                        vibrateDevice();
                    }
                } else {
                    // Non-eligible users get no feedback at all when shake offers are off.
                    if (isShakeOfferAvailable()) {
                        onViewAction(107, null, null);
                        playShakeSound();
                        vibrateDevice();
                    }
                }
            } catch (Exception e) {
                Logger.error("BaseActivityHome", "hearShake", e);
            }


        }
    }

    /**
     * A missing visible fragment or missing arguments throws inside the try and counts as false.
     */
    private boolean isComingFromCommonDialogues() {
        boolean isCIDC = false;
        try {
            isCIDC = getVisibleFragment().getArguments().getBoolean("IS_COMING_FROM_COMMON_DIALOGUES", false);
        } catch (Exception e) {
            Logger.error("BaseActivityHome", "isComingFromCommonDialogues", e);
        }
        return isCIDC;
    }

    /**
     * The pattern waits 30 ms, vibrates for 240 ms, and repeat index -1 means it plays once.
     */
    private void vibrateDevice() {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null) {
            vibe.vibrate(new long[]{30, 240}, -1);
        }
    }


    /**
     * Only the store-locator, map, speed-test and location screens receive the result directly.
     * super still runs afterwards, so the framework's own forwarding also happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getCurrentFragment() instanceof TabbedSearchFragment || getCurrentFragment() instanceof ShowMapFragment || getCurrentFragment() instanceof SpeedTestFragment || getCurrentFragment() instanceof LocationFragment)
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only requests made with locationPermissionRequestCode are handled. Other codes go only to
     * super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationPermissionRequestCode) {
            // Only the first result is checked. A grant starts NetPerformContext with this
            // activity as the listener, but does not open the usage screen of action 74; the user
            // has to trigger it again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!NetPerformContext.isActive()) {

                    NetPerformContext.start(this);
                }
            } else {

                // If the system allows a rationale, a dialog explains it and asks again. Otherwise
                // the user is told to grant the permission in system settings, and the dialog's OK
                // does nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(this);
                    builder.setMessage("Device location is needed for better network analysis");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ActivityCompat.requestPermissions(BaseActivityHome.this, NetPerformContext.Permissions.getMissingPermissions(), locationPermissionRequestCode);

                        }
                    });
                    builder.show();

                } else {
                    AppDialog.AlertDialogBuilder builder = new AppDialog.AlertDialogBuilder(this);
                    builder.setMessage("Please turn on permissions at [Setting] > [Permission]");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }

            }
        }
    }

    /**
     * Requests account data with this activity as the receiver; no screen opens here.
     */
    protected void requestDataSync() {
        RequestManager.getInstance().getMyAccount(this, true, false);
    }

    // The Platinum landing is the one home screen that shows the saved display name and photo.
    public void refreshHome() {
        Fragment landing = getSupportFragmentManager().findFragmentByTag("DPLandingFragment");
        if (landing instanceof LandingFragment) {
            ((LandingFragment) landing).refreshProfile();
        }
    }

    /**
     * True only when a config is loaded and its param45 flag is on. An error is logged and counts
     * as false.
     */
    private boolean isShakeOfferAvailable() {
        try {
            ConfigResponse config = AppSession.getInstance().loadPrepaidModel();
            if (config != null) {
                return config.getParam45Enabled();
            }

        } catch (Exception e) {
            Logger.error("BaseActivityHome", "isShakeOfferAvailable", e);
        }
        return false;
    }

    /**
     * All three stored values must be present. The value stored under 15002 must be "true" in any
     * case, SHAKE_USER_KEY must be non-empty, and SHAKE_TOKEN_KEY must exist. Any missing one
     * gives false.
     */
    private boolean isShakeConfigured() {
        String streamLineMode = EventTracker.getInstance().get(AppSession.SHAKE_USER_KEY);
        String apiRequestMode = EventTracker.getInstance().get(15002);
        if (apiRequestMode != null && apiRequestMode.equalsIgnoreCase("true")) {
            if (streamLineMode != null && streamLineMode.length() > 0) {
                if (EventTracker.getInstance().get(AppSession.SHAKE_TOKEN_KEY) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the class's simple name as the tag, so two actions opening the same class through this
     * helper share one screen.
     */
    public void openFragment(Class<?> fragmentClass, Bundle bundle) {
        openFragmentByTag(fragmentClass, fragmentClass.getSimpleName(), bundle);
    }

    /**
     * Generic form of the router's pattern. It returns when an instance of the class is already
     * current. When returning to an existing screen, a non-null bundle is merged into its
     * arguments; a new screen gets the bundle only when it is non-null.
     */
    public void openFragmentByTag(Class<?> fragmentClass, String fragmentTag, Bundle bundle) {
        if (hasFragmentWithTag(fragmentTag)) {
            if (fragmentClass.isInstance(getCurrentFragment())) {
                return;
            }
            popBackStackTo(fragmentTag, 0);
            if (bundle != null) {
                Fragment existing = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (existing != null) {
                    existing.getArguments().putAll(bundle);
                }
            }
        } else {
            try {
                // fragmentClass must be a BaseFragment with a public no-argument constructor. The
                // two reflective failures are logged, and nothing is added.
                BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                addFragment(R.id.container, fragment, fragmentTag);
            } catch (InstantiationException e) {
                Logger.error(fragmentTag, "InstantiationException", e);
            } catch (IllegalAccessException e) {
                Logger.error(fragmentTag, "IllegalAccessException", e);
            }
        }
    }

    /**
     * Lets screens switch shake handling off and back on; hearShake checks the flag first.
     */
    public void setShakeBlocked(boolean blocked) {
        shakeBlocked = blocked;
    }

    /**
     * Logs the event, then opens the in-app messages screen through action 236 with the list under
     * key_in_app_msgs.
     */
    public void showInAppMessages(ArrayList<InAppMessagesModel> messages) {
        Analytics.logEvent(165);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_in_app_msgs", messages);
        onViewAction(236, null, bundle);
    }

    /**
     * A stored time of 0 means no fetch yet, so the request goes out. Otherwise it goes out only
     * when the last fetch was not today by the device's local date. The fetch time is saved only
     * by the type-207 success handler.
     */
    protected void fetchInAppMessages() {
        try {
            long lastFetchTime = InAppApiPrefs.getInvokedTime(getApplicationContext());
            if (0L != lastFetchTime) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastFetchTime);
                if (!DateUtils.isToday(calendar.getTimeInMillis())) {
                    RequestManager.getInstance().getBlazeInfo(this);
                }
            } else {
                RequestManager.getInstance().getBlazeInfo(this);
            }
        } catch (Exception e) {
            Logger.error("BaseActivityHome", "Inapp + exception while calling inapp api ", e);
        }
    }

    /**
     * Stores the raw response under its request type for the current MSISDN, or null when no
     * profile is loaded.
     */
    protected void saveResponse(int requestType, String response) {
        ProfileInfo profile = AppSession.getInstance().loadPrepaidSummary();
        String msisdn = profile != null ? profile.getMsisdn() : null;
        EventTracker.getInstance().storeValue(requestType, response, 0, msisdn);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * StateListener callbacks from NetPerformContext.start(this) in onRequestPermissionsResult
     * arrive in these empty methods and are ignored.
     */
    @Override
    public void onStopped(StateListener.StopReason stopReason) {

    }

    public void setLoading(boolean loading) {

    }

    /**
     * Empty in this class, yet it is called after a streamline change succeeds and at logout.
     */
    public void refreshState() {

    }

    public void onTabChanged(int position) {

    }

    @Override
    public void onActive() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onDataSent() {

    }

    @Override
    public void onSyncComplete() {

    }

    @Override
    public void onHeartbeat() {

    }
}
