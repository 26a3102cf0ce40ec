/*
 * Drives a landing screen that shows an account balance on demand, a grid of service cards, and
 * entry points for QR scanning, statements and PIN registration. onBundleReady binds views and
 * reacts to launch arguments, while onClick handles taps from the screen and the grid, routing
 * them to navigator actions or RequestManager calls. Server replies come back through
 * onDataDownloaded, keyed by request code. The balance flow chains a reply carrying a transaction
 * id to delayed polls whose replies carry the amount. A static balancePending flag keeps an
 * in-flight balance request visible across fragment instances, and scanned barcodes taken from the
 * arguments are parsed in onResume.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.QRPayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MpesaLandingFragment extends BaseFragment implements CustomerModelListener {
    private View scanQrButton;

    /**
     * Set when camera permission is granted, just before leaving for the scanner; onBundleReady
     * sends an empty scan code if it is still set and no scan result arrived.
     */
    private boolean returnFromScan = false;
    /**
     * Taken from the arguments in onBundleReady and consumed once in onResume, which nulls it so a
     * later resume does not handle it again.
     */
    private Barcode scannedBarcode;

    private TextView balanceText;
    /**
     * Counts balance poll replies: a transaction-id reply sets it to 1 and each amount reply adds
     * one, so polling stops once it passes 2.
     */
    private int balanceRetryCount = 0;
    /**
     * Last balance text; null, empty and the literal string "null" are all treated as no balance.
     */
    private String balanceAmount;
    /**
     * Id from the first balance reply; the delayed poll reads it when it fires, not when it is
     * scheduled.
     */
    private String transactionId;
    private String currency;
    private ProgressBar progressBar;
    private View balanceRequestView, balanceDisplayView;
    private View balanceToggleView;
    /**
     * Drives both the eye icon and whether the card or default menu is shown.
     */
    private boolean balanceVisible = false;
    private ImageView visibilityIcon;
    private LinearLayout cardMenuLayout;
    private LinearLayout defaultMenuLayout;
    private ScrollView scrollView;
    /**
     * Static, so its value outlives this instance: a fragment rebuilt while a balance request is
     * still running starts with the spinner instead of the request button.
     */
    public static boolean balancePending;

    /**
     * Stores the layout resource in the inherited layoutRes field and asks for options-menu
     * callbacks.
     */
    public MpesaLandingFragment() {
        layoutRes = R.layout.dp_fragment_mpesa_landing;
        setHasOptionsMenu(true);
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        setTitle(getString(R.string.mpesa_menu_title));
        scanQrButton = rootView.findViewById(R.id.btn_scan_qr);

        navigator.onSelect(4);
        Bundle bundle = getArguments();
        // The instanceof check keeps a non-integer value under this key from matching. The key is
        // removed afterwards, so the PIN dialog opens only once for this argument bundle.
        if (bundle != null && bundle.containsKey("MPESA_HOME_ACTION") && bundle.get("MPESA_HOME_ACTION") instanceof Integer && bundle.getInt("MPESA_HOME_ACTION") == BundleKeys.MPESA_HOME_ACTION_ID) {
            balanceVisible = true;
            showPinDialog();
            bundle.remove("MPESA_HOME_ACTION");
        }
        // Three launch cases are exclusive and checked in this order: a scan result, a passed-in
        // balance, then a scan that was started with no result. Putting null over the scan entry
        // makes the getParcelable check fail on the next pass, so the same barcode is not queued
        // twice.
        if (bundle != null && bundle.containsKey("SCAN_RESULT_DATA") && bundle.getParcelable("SCAN_RESULT_DATA") != null) {
            scannedBarcode = bundle.getParcelable("SCAN_RESULT_DATA");
            bundle.putSerializable("SCAN_RESULT_DATA", null);
            returnFromScan = false;
        } else if (bundle != null && bundle.containsKey("show_balance") && bundle.containsKey("show_balance_amount")) {
            if (bundle.getBoolean("show_balance")) {
                balanceAmount = bundle.getString("show_balance_amount");
                // Clearing the whole bundle also drops every other launch key, such as ACTION,
                // before the checks below read them.
                bundle.clear();
            }
        } else if ((returnFromScan)) {
            // Reports an empty code when the scanner was opened but nothing came back.
            requestWithCode("");
            returnFromScan = false;
        }
        rootView.findViewById(R.id.btn_scan_qr).setOnClickListener(this);

        // The currency sign is read once here and prefixed to every displayed amount.
        currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
        balanceText = rootView.findViewById(R.id.menu_item_balance);
        progressBar = rootView.findViewById(R.id.progressBar);
        balanceRequestView = rootView.findViewById(R.id.main_menu_balance_required_btn);
        balanceToggleView = rootView.findViewById(R.id.main_menu_balance_btn);
        LinearLayout mainMenuVisibility = rootView.findViewById(R.id.main_menu_visibility_btn);
        visibilityIcon = rootView.findViewById(R.id.visibility_icon);
        // Setting onclick listeners for menu items
        View mAccountSummary = rootView.findViewById(R.id.main_menu_account_summary);
        mAccountSummary.setOnClickListener(this);
        View mRequestLogs = rootView.findViewById(R.id.main_menu_request_logs);
        mRequestLogs.setOnClickListener(this);
        View mDataMonitor = rootView.findViewById(R.id.main_menu_data_monitor);
        mDataMonitor.setOnClickListener(this);

        cardMenuLayout = rootView.findViewById(R.id.cardMenu);
        defaultMenuLayout = rootView.findViewById(R.id.defaultMenu);
        mainMenuVisibility.setOnClickListener(this);


        // Mobile app pin
        TextView appPinText  = rootView.findViewById(R.id.main_menu_change_app_pin_txt);
        appPinText.setOnClickListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.mpesa_scroll);
        balanceDisplayView = rootView.findViewById(R.id.balance_layout);
        // Shared handler: the toggle button hides the amount and shows the request button again,
        // while the request button starts a new balance fetch.
        View.OnClickListener balanceAccess = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.main_menu_balance_btn:
                        balanceRequestView.setVisibility(View.VISIBLE);
                        balanceDisplayView.setVisibility(View.GONE);
                        break;
                    case R.id.main_menu_balance_required_btn:
                        requestBalance();
                        break;
                }
            }
        };

        // Three display states. A known amount shows the amount with the spinner hidden. A pending
        // request shows the amount area with the spinner and disables the toggle, so a second
        // request cannot start. Otherwise the request button is shown with the toggle enabled.
        if (balanceAmount != null && !balanceAmount.equals("null") && !balanceAmount.equals("")) {
            balanceRequestView.setVisibility(View.GONE);
            balanceDisplayView.setVisibility(View.VISIBLE);
            balanceText.setText(String.format("%s %s", currency, balanceAmount));
            progressBar.setVisibility(View.GONE);
        } else {
            if (balancePending) {
                balanceRequestView.setVisibility(View.GONE);
                balanceDisplayView.setVisibility(View.VISIBLE);
                balanceToggleView.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                balanceRequestView.setVisibility(View.VISIBLE);
                balanceDisplayView.setVisibility(View.GONE);
                balanceToggleView.setEnabled(true);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // The icon mirrors balanceVisible, which the launch action above may already have set to
        // true.
        visibilityIcon.setImageDrawable(balanceVisible ? androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visibility_on) : androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visibility_off));
        balanceRequestView.setOnClickListener(balanceAccess);
        balanceToggleView.setOnClickListener(balanceAccess);

        // The value must be exactly "Y". getArguments() returns the same Bundle held in bundle, so
        // clearing it here empties it before the ACTION check that follows.
        if (getArguments() != null && getArguments().getString("blazempesabalance") != null && !getArguments().getString("blazempesabalance").isEmpty() && getArguments().getString("blazempesabalance").equals("Y")) {
            requestBalance();
            getArguments().clear();
        }
        // ACTION lets a caller open the QR scanner or the bill manager at once. The key is removed
        // after use, so running this setup again does not repeat the action.
        if (bundle != null && bundle.containsKey("ACTION")) {
            String action = bundle.getString("ACTION");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "qrcode":
                        startQrScan();
                        bundle.remove("ACTION");
                        break;
                    case "billmanager":
                        openBillManager();
                        bundle.remove("ACTION");
                        break;
                }
            }
        }
        rootView.findViewById(R.id.main_menu_mpesa_statement).setOnClickListener(this);
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        // Postpaid accounts that are registered use the card menu and all others use the default
        // menu. Either one shows only while balanceVisible is true, and the other is always
        // hidden; onClick applies the same rule when the eye is toggled.
        if (profileInfo != null && profileInfo.isPostpaid() && profileInfo.isMpesaRegistered()) {
            cardMenuLayout.setVisibility(balanceVisible == false ? View.GONE : View.VISIBLE);
            defaultMenuLayout.setVisibility(View.GONE);
        } else {
            defaultMenuLayout.setVisibility(balanceVisible == false ? View.GONE : View.VISIBLE);
            cardMenuLayout.setVisibility(View.GONE);
        }
        setupMenuGrid();
    }

    /**
     * Called from onResult whenever a new service config arrives.
     */
    private void refreshMenuGrid() {
        setupMenuGrid();
    }

    /**
     * Configures and binds the M-PESA service card grid.
     * Called on view setup and again whenever the
     * service config is refreshed.
     */
    private void setupMenuGrid() {
        RecyclerView recyclerView = rootView.findViewById(R.id.mservice_recyclerview);
        // Three columns, matching the span count given to the divider decoration. This fragment is
        // handed to the adapter, and onClick expects each tapped card view to carry its
        // ServiceCard as its tag.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        ArrayList<ServiceCard> serviceCards = buildMenuItems();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        recyclerView.addItemDecoration(new SpinnerDivider(recyclerView.getContext(), drawable, 3));
        recyclerView.setAdapter(new ServiceListAdapter(serviceCards, this, getActivity()));
    }

    /**
     * Sends the scanned text to the server under the key "code"; callers pass an empty string when
     * a scan was empty or rejected.
     */
    void requestWithCode(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        RequestManager.getInstance().sendQrCode(this, params);
    }

    /**
     * Builds the list of service cards shown in the M-PESA grid.
     * The last two cards are only added when they are enabled.
     *
     * @return ArrayList of configured {@link ServiceCard} items
     */
    private ArrayList<ServiceCard> buildMenuItems() {
        // Each card holds the navigator index that onClick passes on, an icon and a label. For
        // example, tapping the first card calls navigator.onViewAction(48, null, null).
        ArrayList<ServiceCard> cards = new ArrayList<>();
        cards.add(new ServiceCard(48, R.drawable.ic_send_money, getString(R.string.send_money)));
        cards.add(new ServiceCard(49, R.drawable.ic_withdraw_new, "WITHDRAW"));
        cards.add(new ServiceCard(54, R.drawable.ic_airtime, getString(R.string.airtime)));
        cards.add(new ServiceCard(227, R.drawable.ic_paybills, getString(R.string.pay_bill)));
        cards.add(new ServiceCard(58, R.drawable.ic_mpesa_account_manager, getString(R.string.account_manager)));
        cards.add(new ServiceCard(59, R.drawable.ic_bill_manager, getString(R.string.bill_manager).toUpperCase()));
        if (isMpesaOnDemandEnabled()) {
            cards.add(new ServiceCard(249, R.drawable.icon_lipa, getString(R.string.lipa).toUpperCase()));
        }
        if (isImtEnabled()) {
            cards.add(new ServiceCard(259, R.drawable.ic_menu_more, getString(R.string.more).toUpperCase()));
        }
        return cards;
    }

    private void startQrScan() {
        // These are tracked before the permission prompt, so they count taps even when onGranted
        // never runs.
        Analytics.trackEvent(Analytics.ClickEvent.SCAN_QR);
        Analytics.trackScreenById(147);
        // Only the granted case is handled. The flag is set before navigating so that
        // onBundleReady can tell the scanner was opened when this screen is built again.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                returnFromScan = true;
                Bundle bundle = new Bundle();
                bundle.putInt("REDIRECT_FRAGMENT", 198);
                navigator.onViewAction(151, null, bundle);
            }
        }, new String[]{Manifest.permission.CAMERA},
                8);
    }

    private void openBillManager() {
        // The branch for code 73 in onDataDownloaded stores a reply as the pending model and opens
        // screen 38 only when that model has at least one item; otherwise it shows a toast.
        RequestManager.getInstance().getFavourites(this, true);
    }

    private void requestBalance() {
        Analytics.trackEvent(Analytics.ClickEvent.SHOW_BALANCE);

        // There are two paths. When isPoaEnabled is true, the cached amount is cleared and a
        // SHOW_BALANCE PoaTransaction for the current account is handed to another screen, leaving
        // this view unchanged. Otherwise the request is sent from here, with the spinner shown and
        // the toggle disabled until a reply comes back.
        if (isPoaEnabled()) {
            balanceAmount = null;
            PoaTransaction poaTransaction = new PoaTransaction(PoaTransactionType.SHOW_BALANCE, "", AppSession.getDefault().loadPrepaidSummary().getAccountId(), "", "", 198, "");
            Bundle bundle = new Bundle();
            bundle.putSerializable("poa_transaction", poaTransaction);
            navigator.onViewAction(283, null, bundle);
        } else {
            balanceRequestView.setVisibility(View.GONE);
            balanceDisplayView.setVisibility(View.VISIBLE);
            balanceToggleView.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            RequestManager.getInstance().getMpesaBalance(this);
            // Set after sending, so a fragment recreated from now on sees the request as in
            // flight.
            balancePending = true;
        }
    }

    /**
     * true shows "<currency> <amount>"; for example, currency "$" and amount "150.00" give "$
     * 150.00". false clears the text and returns to the request button. Both paths hide the
     * spinner and re-enable the toggle.
     */
    private void updateBalanceView(boolean showBalance) {
        if (showBalance) {
            balanceText.setText(String.format("%s %s", currency, balanceAmount));
            balanceText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            balanceToggleView.setEnabled(true);
        } else {
            progressBar.setVisibility(View.GONE);
            balanceText.setVisibility(View.VISIBLE);
            balanceText.setText("");
            balanceToggleView.setEnabled(true);
            balanceRequestView.setVisibility(View.VISIBLE);
            balanceDisplayView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDataDownloaded(String data, int requestCode) throws Exception {
        try {
            switch (requestCode) {
                // A zero result code triggers a follow-up request. The reply handled under code 1
                // stores the device identity and rebuilds the screen. The message, or the
                // description when the message is empty, is shown in either case.
                case 14: {
                    ServerResponse response = new ServerResponse(data);
                    if (response.getCode() == 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "");
                        RequestManager.getInstance().sendRequest(this, params, 1, false, true);
                    }
                    showMessageDialog(TextUtils.isEmpty(response.getMessage()) ? response.getDescription() : response.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                }
                case 73:
                    AppSession.getDefault().setPendingModel(data);
                    // Opens the list only when the stored model exists and has at least one item;
                    // an empty list gets a toast instead.
                    if (AppSession.getDefault().getPendingModel() != null && AppSession.getDefault().getPendingModel().getItems().size() > 0) {
                        navigator.onViewAction(38, null, null);
                    } else {
                        showToast(getString(R.string.you_have_no_favourite_paybills));
                    }
                    break;
                case 98:
                    // Each amount reply counts as one attempt. Trace: after a transaction-id reply
                    // the count is 1. An empty reply makes it 2, which still allows one more poll.
                    // The next empty reply makes it 3 and ends with the request button shown
                    // again. So at most two polls follow one transaction id, about 30 seconds in
                    // all.
                    ServerResponse response = new ServerResponse(data);
                    balanceAmount = response.getMessage();
                    balanceRetryCount++;
                    if (!TextUtils.isEmpty(balanceAmount) && !balanceAmount.equals("null")) {
                        balancePending = false;
                        updateBalanceView(true);
                    } else if (balanceRetryCount <= 2) {
                        scheduleBalancePoll();
                    } else {
                        balancePending = false;
                        updateBalanceView(false);
                    }
                    break;
                // The message carries the id that the poll uses; null, empty or "null" ends the
                // request at once. The count is reset after scheduling, which is still in time
                // because the poll fires only after 15 seconds.
                case 94:
                    response = new ServerResponse(data);
                    transactionId = response.getMessage();
                    if (transactionId == null || transactionId.equals("") || transactionId.equals("null")) {
                        balancePending = false;
                        updateBalanceView(false);
                    } else {
                        scheduleBalancePoll();
                        balanceRetryCount = 1;
                    }
                    break;
                case 165:
                    AppSession.getDefault().setBill(data);
                    navigator.onViewAction(143, null, null);
                    break;
                // Reruns the whole view setup once the identity is stored. The method body never
                // reads its Bundle parameter, so null is harmless and the views, listeners and
                // grid are bound again.
                case 1:
                    AppSession.getDefault().setDeviceIdentity(data);
                    onBundleReady(null);
                    break;
                case 184:
                    Logger.info("DPMPesaLandingFragment", "QR Scan Request returned");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error("DPMPesaLandingFragment", "onDataDownloaded", e);
            balancePending = false;
            updateBalanceView(false);
        }
    }

    /**
     * Marks the request as in flight, then fetches with the stored transactionId 15 seconds later.
     * The no-argument Handler posts to the looper of the thread that calls this method.
     */
    private void scheduleBalancePoll() {
        balancePending = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    RequestManager.getInstance().fetchMpesaBalance(MpesaLandingFragment.this, transactionId);
                } catch (Exception ignored) {

                }
            }
        }, 15000);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(161);
        // Runs after onBundleReady has stored the barcode; clearing it means each scan is acted on
        // once.
        if (scannedBarcode != null) {
            handleBarcode(scannedBarcode);
            scannedBarcode = null;
        }
    }

    /**
     * Tells whether the parameter is a valid URL
     *
     * @param url
     * @return Boolean
     */

    private boolean isUrl(String url) {
        // Lower-cases the text before matching Android's WEB_URL pattern. The input must not be
        // null, and handleBarcode ensures this by rejecting empty text first.
        return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
    }

    private void handleBarcode(Barcode barcode) {
        HashMap defaultValues = new HashMap();

        // Empty text is reported as an empty code, and handling stops there.
        if (TextUtils.isEmpty(barcode.displayValue)) {
            requestWithCode("");
            showToast("Invalid QR Code scanned.");
            return;
        }

        // A URL is reported to the server and passed to navigator action 3 together with a NAME
        // entry.
        if (isUrl(barcode.displayValue)) {
            requestWithCode(barcode.displayValue);
            Bundle params = new Bundle();
            params.putString("URL", barcode.displayValue);
            params.putString("NAME", "DPMPesaLandingFragment");
            navigator.onViewAction(3, MpesaLandingFragment.this.rootView, params);
        } else {

            // Pipes and colons both separate fields. For example, "Buy Goods|12345|Amount|100"
            // becomes [Buy Goods, 12345, Amount, 100]. String.split drops trailing empty fields.
            List<String> params = Arrays.asList(barcode.displayValue.replace("|", ":").split(":"));

            if (params.size() < 2) {
                requestWithCode("");
                showToast("Invalid QR Code scanned.");
            } else {

                // An SM code must have a second field that passes isValidLength; other codes skip
                // this check.
                if (params.get(0).trim().equals("SM") && !AppUtils2.isValidLength(params.get(1).trim())) {
                    requestWithCode("");
                    showToast("Invalid QR Code scanned.");
                } else if (AppUtils2.isSpecialServiceCode(params)) {
                    QRPayItem item = new QRPayItem();
                    switch (params.get(0).trim()) {
                        case "BG":
                            item.setKind(AppSettings2.ServiceCode.BG);
                            break;
                        case "WA":
                            item.setKind(AppSettings2.ServiceCode.WA);
                            break;
                        case "PB":
                            item.setKind(AppSettings2.ServiceCode.PB);
                            break;
                        case "SM":
                            item.setKind(AppSettings2.ServiceCode.SM);
                            break;
                    }
                    if (params.size() > 1) {
                        item.setTitle(params.get(1));
                    }
                    if (params.size() > 2) {
                        item.setSubtitle(params.get(2));
                    }
                    if (params.size() > 3) {
                        item.setAmount(params.get(3));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("QR_PAY_ITEM", item);
                    navigator.onViewAction(235, null, bundle);
                } else if (params.size() < 2 || params.size() % 2 != 0) {
                    requestWithCode("");
                    showToast("Invalid QR Code scanned.");
                    return;
                } else {
                    // The loop walks pairs: index i is the label and i + 1 is its value. With the
                    // example above, Buy Goods stores BUY_GOODS=12345, sets both indexes to 227
                    // and reports 12345, then Amount stores AMOUNT=100. Other labels are kept
                    // under their own trimmed text. If both Withdraw Agent and Buy Goods appear,
                    // the later pair sets the target and both values are reported.
                    HashMap defaulValues = new HashMap();
                    int navigatorIndex = -1;
                    int valuesIndex = -1;
                    for (int i = 0; i < params.size(); i += 2) {
                        switch (params.get(i).trim()) {
                            case "Withdraw Agent":
                                defaulValues.put("AGENT", params.get(i + 1).trim());
                                navigatorIndex = 49;
                                valuesIndex = 51;
                                requestWithCode(params.get(i + 1).trim());
                                break;
                            case "Buy Goods":
                                defaulValues.put("BUY_GOODS", params.get(i + 1).trim());
                                navigatorIndex = 227;
                                valuesIndex = 227;
                                requestWithCode(params.get(i + 1).trim());
                                break;
                            case "Amount":
                                defaulValues.put("AMOUNT", params.get(i + 1).trim());
                                break;
                            default:
                                defaulValues.put(params.get(i).trim(), params.get(i + 1).trim());
                                break;
                        }
                    }
                    // Still -1 when no Withdraw Agent or Buy Goods pair was found, so a code
                    // holding only other labels is rejected.
                    if (navigatorIndex == -1) {
                        requestWithCode("");
                        showToast("Invalid QR Code scanned.");
                        return;
                    }
                    // The label map is stored under valuesIndex in the outer map. For the example,
                    // the bundle holds {227: {BUY_GOODS: 12345, AMOUNT: 100}} and navigator action
                    // 227 is opened.
                    defaultValues.put(valuesIndex, defaulValues);
                    Bundle parameters = new Bundle();
                    parameters.putSerializable("DEFAULT_VALUES", defaultValues);
                    navigator.onViewAction(navigatorIndex, null, parameters);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan_qr:
                startQrScan();
                break;
            case R.id.main_menu_visibility_btn:
                // Flipping the flag updates the icon and applies the same menu rule as
                // onBundleReady.
                balanceVisible = !balanceVisible;
                visibilityIcon.setImageDrawable(balanceVisible ? androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visibility_on) : androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visibility_off));
                ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
                if (profileInfo != null && profileInfo.isPostpaid() && profileInfo.isMpesaRegistered()) {
                    cardMenuLayout.setVisibility(balanceVisible == false ? View.GONE : View.VISIBLE);
                    defaultMenuLayout.setVisibility(View.GONE);
                } else {
                    defaultMenuLayout.setVisibility(balanceVisible == false ? View.GONE : View.VISIBLE);
                    cardMenuLayout.setVisibility(View.GONE);
                }
                if (balanceVisible) {
                    // The scroll to the bottom must wait for layout, or the height of the newly
                    // shown menu is not yet known. The listener removes itself so it runs once,
                    // and post defers the scroll until that layout pass has finished.
                    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    });
                }
                break;

            case R.id.main_menu_account_summary:
                navigator.onViewAction(37, null, null);
                break;

            case R.id.main_menu_request_logs:
                RequestManager.getInstance().getMiniStatement(this);
                break;

            case R.id.main_menu_data_monitor:
                navigator.onViewAction(39, null, null);
                break;

            case R.id.main_menu_mpesa_statement:
                Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT);
                navigator.onViewAction(229, null, null);
                break;

            case R.id.main_menu_change_app_pin_txt:
                showPinDialog();
                break;

            case R.id.item_container_view:
                // The tag must hold the ServiceCard for that grid item; a missing tag or a null
                // navigator makes the tap do nothing. Index 143 goes through openBillManager,
                // which fetches favourites first, instead of navigating directly.
                ServiceCard card = (ServiceCard) v.getTag();
                if (card != null) {
                    ActionListener nav = navigator;
                    if (nav != null) {
                        if (card.getIndex() != 143) {
                            nav.onViewAction(card.getIndex(), null, null);
                        } else {
                            openBillManager();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showPinDialog() {
        // runOnUiThread lets this be called from any thread. setCancelable(false) below stops back
        // presses and outside touches from dismissing the dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View contentView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_change_pin, null, false);
                // Eligible users get green title and submit text.
                if (AppUtils2.isEligibleUser()) {
                    ((TextView) contentView.findViewById(R.id.titleTextView)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.selfcare_green));
                    ((TextView) contentView.findViewById(R.id.change_app_pin_txt)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.selfcare_green));
                }

                final EditText etUserName = (EditText) contentView.findViewById(R.id.et_username);
                etUserName.setSingleLine();
                final EditText etCurrentPin = (EditText) contentView.findViewById(R.id.et_current_pin);
                // Caps the PIN at 10 characters; with the 6-character minimum in validatePin, PINs
                // of 6 to 10 characters are accepted.
                etCurrentPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                final MessageDialog dialog = new MessageDialog(getActivity(), contentView, R.id.titleTextView,
                        new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                dialog.getDialog().setCancelable(false);


                contentView.findViewById(R.id.change_app_pin_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String userName = etUserName.getText().toString().trim();
                        String currentPin = etCurrentPin.getText().toString().trim();
                        // Values are trimmed the same way for validation and for the registration
                        // request, and the dialog is dismissed before the request is sent.
                        if (validatePin(userName, currentPin)) {
                            dialog.getDialog().dismiss();
                            RequestManager.getInstance().registerMpesa(MpesaLandingFragment.this, etUserName.getText().toString().trim(), etCurrentPin.getText().toString().trim());
                        }
                    }
                });

                final ImageView toggleIcon = (ImageView) contentView.findViewById(R.id.visibilityIcon);

                // Press-and-hold reveal: a press shows the PIN as plain text, and a release,
                // cancel or outside touch masks it again. Returning true for the press keeps the
                // rest of the gesture, including the release, coming to this listener.
                toggleIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                if (view.getId() == R.id.visibilityIcon) {
                                    etCurrentPin.setTransformationMethod(null); // SHOW PASSWORD
                                }
                                return true;
                            }
                            case MotionEvent.ACTION_UP: {
                                if (view.getId() == R.id.visibilityIcon) {
                                    etCurrentPin.setTransformationMethod(PasswordTransformationMethod.getInstance()); // HIDE PASSWORD
                                }
                                return true;
                            }
                            case MotionEvent.ACTION_CANCEL:
                                if (view.getId() == R.id.visibilityIcon) {
                                    etCurrentPin.setTransformationMethod(PasswordTransformationMethod.getInstance()); // HIDE PASSWORD
                                }
                                return true;
                            case MotionEvent.ACTION_OUTSIDE:
                                if (view.getId() == R.id.visibilityIcon) {
                                    etCurrentPin.setTransformationMethod(PasswordTransformationMethod.getInstance()); // HIDE PASSWORD
                                }
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                etCurrentPin.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Reacts only while the PIN field has focus, so text set without focus
                        // leaves the icon as it was.
                        if (etCurrentPin.hasFocus()) {
                            toggleClearIcon(s, toggleIcon);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    // Null or empty text hides the eye icon; any text shows it.
                    private void toggleClearIcon(CharSequence s, ImageView toggleIcon) {
                        if (s == null || s.length() <= 0)
                            toggleIcon.setVisibility(View.GONE);
                        else
                            toggleIcon.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private boolean validatePin(String username, String currentPin) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(currentPin)) {
            showToast(getString(R.string.required_first_step));
            return false;
        }
        if (!ButtonStyler.isValidEmail(username)) {
            showToast(getString(R.string.invalid_username_text));
            return false;
        }
        if (currentPin.length() < 6) {
            showToast(getString(R.string.current_pin_min_length));
            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment as a model listener on the shared session, so onResult is not
        // delivered to it after destruction.
        AppSession.getDefault().removeModelListener(this);
    }

    @Override
    public void onResult(ServiceConfig config) {
        try {
            refreshMenuGrid();
        } catch (Exception e) {
            Logger.error("DPMPesaLandingFragment", "onVES", e);
        }
    }
}
