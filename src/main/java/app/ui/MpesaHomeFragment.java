/*
 * Drives a payments home screen: onBundleReady wires views from the inflated layout, applies
 * arguments passed in by the navigator, and builds a three-column grid of service cards whose
 * clicks reach onClick and become navigator view actions. Balance lookup is asynchronous:
 * requestBalance starts a request, onDataDownloaded receives responses keyed by position, and
 * startBalancePolling schedules a delayed re-query that repeats until a value arrives or the retry
 * count runs out. QR scans leave through startQrScan, return as a Barcode argument, and are parsed
 * in onResume by handleScanResult. The fragment registers as a session model listener in
 * onBundleReady and deregisters in onDestroy.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.alnoto.selfcare.safaricom.model.QRPayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Receives clicks for its own views and for the grid's card views, because the adapter is handed
 * this fragment as its listener, and receives service-config results through
 * CustomerModelListener.onResult.
 */
public class MpesaHomeFragment extends BaseFragment implements CustomerModelListener {

    /**
     * Looked up in onBundleReady; its click listener is set again on the same view id further
     * down.
     */
    private View scanQrView;
    /**
     * Barcode handed in through the SCAN_RESULT_DATA argument; it is held here until onResume,
     * which parses it and then clears it so it is handled once.
     */
    private Barcode pendingScanResult;
    /**
     * Set only when camera permission is granted and the scanner screen is opened; if the fragment
     * is rebuilt without a scan result while this is true, an empty code is reported and the flag
     * is cleared.
     */
    private boolean awaitingScanResult = false;
    private ImageView visibilityIcon;
    private LinearLayout fullStatementLayout, miniStatementLayout;
    /**
     * Drives both the arrow icon (up when true) and whether the statement section is shown;
     * onClick flips it and the MPESA_HOME_ACTION argument forces it on.
     */
    private boolean balanceVisible = false;
    private TextView balanceText;
    private View balanceCheckView, balanceDisplayView, balanceRefreshView;
    private ProgressBar loadingProgress;
    /**
     * currencyCode prefixes the balance text, balanceAmount holds the last balance string (it may
     * be the literal "null"), and pollingMsisdn is the value from a position 94 response that
     * every delayed balance fetch sends.
     */
    private String currencyCode, balanceAmount, pollingMsisdn;
    private NestedScrollView scrollView;
    /**
     * Static, so it outlives this instance: a fragment rebuilt while a balance request is still in
     * flight starts in the loading state instead of offering a new check.
     */
    public static boolean balanceRequestPending = false;
    /**
     * Set to 1 when polling starts and incremented by each position 98 response; once it passes 2
     * with no balance the poll stops, so at most two empty answers are accepted.
     */
    private int balanceRetryCount = 0;

    /**
     * Only sets the base class fields showHeader and layoutRes; views are looked up later in
     * onBundleReady, after rootView exists.
     */
    public MpesaHomeFragment() {
        showHeader = true;
        layoutRes = R.layout.fragment_mpesa_home;
    }

    /**
     * The savedInstanceState parameter is never read; all input comes from getArguments(), so the
     * call with null from onDataDownloaded replays whatever arguments are still present.
     */
    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.mpesa));

        scanQrView = this.rootView.findViewById(R.id.trn_home_scan_qr_view);

        // Check arguments for home action and scan result
        Bundle bundle = getArguments();
        // The instanceof check keeps getInt from reading a key stored as another type; the key is
        // removed afterwards so a rerun of this method does not reopen the credentials dialog.
        if (bundle != null && bundle.containsKey("MPESA_HOME_ACTION") && bundle.get("MPESA_HOME_ACTION") instanceof Integer && bundle.getInt("MPESA_HOME_ACTION") == BundleKeys.MPESA_HOME_ACTION_ID) {
            // show mpesa statement card
            balanceVisible = true;
            showCredentialsDialog();
            bundle.remove("MPESA_HOME_ACTION");
        }

        // Only one of these three branches runs. A scan result wins over a passed balance, and the
        // "awaiting scan" fallback runs only when neither is present.
        if (bundle != null && bundle.containsKey("SCAN_RESULT_DATA") && bundle.getParcelable("SCAN_RESULT_DATA") != null) {
            pendingScanResult = bundle.getParcelable("SCAN_RESULT_DATA");
            // Overwrites the entry with null rather than removing it, so containsKey stays true
            // but getParcelable returns null and this branch is skipped on the next run.
            bundle.putSerializable("SCAN_RESULT_DATA", null);
            awaitingScanResult = false;
        } else if (bundle != null && bundle.containsKey("show_balance") && bundle.containsKey("show_balance_amount")) {
            // When show_balance is true the whole bundle is cleared, which also drops ACTION and
            // the shortcut keys before they are checked below.
            if (bundle.getBoolean("show_balance")) {
                balanceAmount = bundle.getString("show_balance_amount");
                bundle.clear();
            }
        } else {
            // Reached when the scanner was opened but the fragment came back without a Barcode; an
            // empty code is sent so the request still goes out.
            if (awaitingScanResult) {
                fetchQrCode("");
                awaitingScanResult = false;
            }
        }

        // Tells the navigator which tab index to mark selected.
        navigator.onSelect(1);
        this.rootView.findViewById(R.id.trn_home_scan_qr_view).setOnClickListener(this);
        this.rootView.findViewById(R.id.trn_home_full_statement).setOnClickListener(this);
        this.rootView.findViewById(R.id.trn_home_mini_statement).setOnClickListener(this);
        this.rootView.findViewById(R.id.trn_e_voucher).setOnClickListener(this);

        // Paired with removeModelListener in onDestroy; onResult then rebuilds the service grid
        // whenever the session reports new config.
        AppSession.getDefault().addModelListener(this);  // register for VES events
        setupServiceGrid();
        // Read once here and reused by every later balance text, including the polled result in
        // onDataDownloaded.
        currencyCode = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
        LinearLayout visibleMpesaBtn = rootView.findViewById(R.id.visible_mpesa_btn_layout);
        visibilityIcon = rootView.findViewById(R.id.visibility_icon);
        miniStatementLayout = rootView.findViewById(R.id.ministatement_layout);
        fullStatementLayout = rootView.findViewById(R.id.fullstatement_layout);
        visibleMpesaBtn.setOnClickListener(this);
        scrollView = rootView.findViewById(R.id.scroll_view);

        // register mpesa
        TextView mpesaLinkText = rootView.findViewById(R.id.mpesa_btn_link_text);
        mpesaLinkText.setOnClickListener(this);

        balanceText = rootView.findViewById(R.id.mpesa_account_balance_text);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        balanceCheckView = rootView.findViewById(R.id.mpesa_balance_view);
        balanceRefreshView = rootView.findViewById(R.id.mpesa_balance_refresh_button);

        // For eligible users the fonts, text colours, link background, progress tint and logo are
        // restyled; the same check in setupServiceGrid picks the matching card set.
        if (AppUtils2.isEligibleUser()) {
            ((TextView) rootView.findViewById(R.id.mini_statement_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.mpesa_home_title_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.mpesa_visibility_btn_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.mpesa_view_balance_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.mpesa_btn_link_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.mini_statement_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.office_black_color));
            ((TextView) rootView.findViewById(R.id.mpesa_home_title_text)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.office_black_color));
            ((TextView) rootView.findViewById(R.id.trn_home_mini_statement)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.office_black_color));
            ((TextView) rootView.findViewById(R.id.trn_home_full_statement)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.office_black_color));
            ((TextView) rootView.findViewById(R.id.trn_home_mini_statement)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.trn_home_full_statement)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.mpesa_scan_qr_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.trn_e_voucher)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            mpesaLinkText.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.toolbar_color));
            // MULTIPLY tints the indeterminate drawable with the toolbar colour rather than
            // replacing it.
            loadingProgress.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.toolbar_color), PorterDuff.Mode.MULTIPLY);
            ((TextView) rootView.findViewById(R.id.tramper_currency)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.office_black_color));
            ((ImageView) rootView.findViewById(R.id.mpesa_img)).setImageResource(R.drawable.mpesa_logo_1_1);
        } else {
            // Ineligible users get the same listener already set before the branch.
            visibleMpesaBtn.setOnClickListener(this);
        }
        // Reflects balanceVisible, which is already true here when the MPESA_HOME_ACTION argument
        // was handled above.
        visibilityIcon.setImageDrawable(balanceVisible ? androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.arrow_up_grey) : androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.arrow_down_grey));
        // set up balance layout
        balanceDisplayView = rootView.findViewById(R.id.mpesa_balance_display_view);

        // Shared by the two balance buttons: the check button starts a request, and the refresh
        // button only flips back to the check view without fetching.
        View.OnClickListener balanceLayoutBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mpesa_balance_view:
                        requestBalance();
                        break;
                    case R.id.mpesa_balance_refresh_button:
                        balanceCheckView.setVisibility(View.VISIBLE);
                        balanceDisplayView.setVisibility(View.GONE);
                        break;

                }
            }
        };
        // Picks one of three starting states. A known balance (not null, not the string "null",
        // not empty) is shown directly; a pending request shows the display view with refresh
        // disabled and a spinner; otherwise the check button is offered.
        if (balanceAmount != null && !balanceAmount.equals("null") && !balanceAmount.equals("")) {
            balanceCheckView.setVisibility(View.GONE);
            balanceDisplayView.setVisibility(View.VISIBLE);
            balanceText.setText(currencyCode + " " + balanceAmount);
            loadingProgress.setVisibility(View.GONE);
        } else if (balanceRequestPending) {
            balanceCheckView.setVisibility(View.GONE);
            balanceDisplayView.setVisibility(View.VISIBLE);
            balanceRefreshView.setEnabled(false);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            balanceCheckView.setVisibility(View.VISIBLE);
            balanceDisplayView.setVisibility(View.GONE);
            balanceRefreshView.setEnabled(true);
            loadingProgress.setVisibility(View.VISIBLE);
        }
        balanceCheckView.setOnClickListener(balanceLayoutBtnClickListener);
        balanceRefreshView.setOnClickListener(balanceLayoutBtnClickListener);

        // statement layout
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();

        // Prepaid users who are registered see only the mini statement entry, everyone else only
        // the full statement entry, and either is shown only while balanceVisible is true; onClick
        // repeats this same rule.
        if (profileInfo != null && profileInfo.isPrepaid() && profileInfo.isMpesaRegistered()) {
            miniStatementLayout.setVisibility(balanceVisible ? View.VISIBLE : View.GONE);
            fullStatementLayout.setVisibility(View.GONE);
        } else {
            fullStatementLayout.setVisibility(balanceVisible ? View.VISIBLE : View.GONE);
            miniStatementLayout.setVisibility(View.GONE);
        }

        // mpesa home shortcuts to different mpesa page based on action
        if (getArguments().getString("blazempesabalance") != null && !getArguments().getString("blazempesabalance").isEmpty()) {
            if (getArguments().getString("blazempesabalance").equals("Y")) {
                requestBalance();
                getArguments().clear();
            }
        }
        if (getArguments().getString("ministatement") != null && !getArguments().getString("ministatement").isEmpty()) {
            if (getArguments().getString("ministatement").equals("Y")) {
                // The result returns through onDataDownloaded at position 73, which either opens
                // the statement screen or shows a generic error.
                RequestManager.getInstance().getMiniStatement(this);
                getArguments().clear();
            }
        }

        // Check if arguments contain ACTION
        if (bundle != null && bundle.containsKey("ACTION")) {
            String action = bundle.getString("ACTION");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "qrcode":
                        // Asks for camera permission first; the scanner only opens inside the
                        // grant callback.
                        startQrScan();
                        bundle.remove("ACTION"); // Remove ACTION to prevent re-triggering
                        break;
                    case "billmanager":
                        // Despite the case label, this calls getFavourites rather than a statement
                        // request.
                        requestMiniStatement();
                        bundle.remove("ACTION"); // Remove ACTION to prevent re-triggering
                        break;
                }
            }
        }
    }

    /**
     * Used by onResult so that a config change rebuilds the cards with the current enable flags.
     */
    private void reloadServices() {
        setupServiceGrid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onBundleReady so the session stops calling onResult on
        // a destroyed fragment.
        AppSession.getDefault().removeModelListener(this);   // deregister for VES events
    }

    /**
     * The grid always has 3 columns. The card set and icons depend on
     * AppUtils2.isEligibleUser().
     */
    private void setupServiceGrid() {
        // The card list is rebuilt from scratch on each call, so optional cards appear or vanish
        // according to the flags at that moment.
        RecyclerView recyclerAllServices = (RecyclerView) findView(R.id.rv_home_services);
        ArrayList<ServiceCard> serviceCards;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        if (AppUtils2.isEligibleUser()) {
            serviceCards = buildServiceListAlt();
            ((TextView) this.rootView.findViewById(R.id.mpesa_home_title_text)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.office_black_color));
            ((ImageView) this.rootView.findViewById(R.id.tramper_e_voucher)).setImageResource(R.drawable.e_vouchers);
            // Replaces the manager built above with an identical three-column one, so the column
            // count is 3 in both branches.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            this.rootView.findViewById(R.id.trn_e_voucher).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.toolbar_color));
        } else {
            serviceCards = buildServiceList();
        }
        recyclerAllServices.setLayoutManager(gridLayoutManager);
        // This fragment is passed as the click listener, so card taps land in onClick under
        // item_container_view with the ServiceCard stored as the view tag.
        ServiceListAdapter bankingAdapter = new ServiceListAdapter(serviceCards, this, getActivity());
        recyclerAllServices.setAdapter(bankingAdapter);
    }

    /**
     * Method to request balance
     */
    private void requestBalance() {
        // Logged before the branch, so the event is recorded whether the balance is shown in-app
        // or through the other flow.
        Analytics.trackEvent(Analytics.ClickEvent.SHOW_BALANCE);

        // When isPoaEnabled() is true the balance is not fetched here: the cached amount is
        // cleared and a SHOW_BALANCE PoaTransaction carrying the profile's MSISDN is handed to
        // view action 283.
        if (isPoaEnabled()) {
            balanceAmount = null;
            // loadPrepaidSummary() is dereferenced without a null check here, unlike the statement
            // layout code in onBundleReady and onClick.
            PoaTransaction transactiondetails = new PoaTransaction(PoaTransactionType.SHOW_BALANCE, "", AppSession.getDefault().loadPrepaidSummary().getMsisdn(), "", "", 47, "");
            Bundle retainedData = new Bundle();
            retainedData.putSerializable("poa_transaction", transactiondetails);
            navigator.onViewAction(283, null, retainedData);
        } else {
            // Switches to the loading state before the network call so the user cannot start a
            // second request while refresh is disabled.
            balanceCheckView.setVisibility(View.GONE);
            balanceDisplayView.setVisibility(View.VISIBLE);
            balanceRefreshView.setEnabled(false);
            loadingProgress.setVisibility(View.VISIBLE);
            RequestManager.getInstance().getMpesaBalance(this);
            // Set after the request call, so if getMpesaBalance throws, the flag stays false and
            // the check view stays hidden.
            balanceRequestPending = true;
        }
    }

    /**
     * Seven fixed cards in a set order, plus up to two optional ones; each card's first argument
     * is the view action index that onClick forwards to the navigator, except 143, which is
     * intercepted.
     */
    private ArrayList<ServiceCard> buildServiceList() {
        ArrayList<ServiceCard> serviceCards = new ArrayList<>();
        serviceCards.add(new ServiceCard(48, R.drawable.ic_shopping_bag_s, getString(R.string.buy_goods)));
        serviceCards.add(new ServiceCard(49, R.drawable.ic_cash_register_s, getString(R.string.withdraw_via_agent)));
        serviceCards.add(new ServiceCard(54, R.drawable.ic_payout, getString(R.string.pay_to_paybill)));
        serviceCards.add(new ServiceCard(53, R.drawable.ic_card_receipt, getString(R.string.pay_bill_to_safaricom)));
        serviceCards.add(new ServiceCard(143, R.drawable.ic_card_send, getString(R.string.send_money_btn_label)));
        serviceCards.add(new ServiceCard(58, R.drawable.ic_add_user, getString(R.string.pochi_la_biashara_short)));
        serviceCards.add(new ServiceCard(59, R.drawable.ic_shake_hands, getString(R.string.business_to_business)));
        // Optional cards depend on flags read when the list is built; onResult rebuilds the list
        // so a later config change is reflected.
        if (isMpesaOnDemandEnabled()) {
            serviceCards.add(new ServiceCard(249, R.drawable.ic_list, getString(R.string.service_show_balance)));
        }
        if (isImtEnabled()) {
            serviceCards.add(new ServiceCard(259, R.drawable.ic_people, getString(R.string.service_pay_to)));
        }
        return serviceCards;
    }

    @Override
    public void onResume() {
        // The scan result is handled before super.onResume(), then cleared, so a second resume
        // does not parse the same Barcode again.
        Analytics.trackScreenById(60);
        if (pendingScanResult != null) {
            handleScanResult(pendingScanResult);
            pendingScanResult = null;
        }
        super.onResume();
    }

    /**
     * The input is lowercased and must match Patterns.WEB_URL as a whole, so text with a URL
     * inside other text does not count.
     */
    private boolean isWebUrl(String input) {
        boolean isURL;

        isURL = Patterns.WEB_URL.matcher(input.toLowerCase()).matches();

        return isURL;
    }

    /**
     * Method to handle scan result
     *
     * @param result Barcode result
     */
    private void handleScanResult(Barcode result) {
        // Holds at most one entry, keyed by account type, and is only filled and sent in the
        // key/value branch below.
        HashMap<Integer, HashMap<String, String>> dataMap = new HashMap<>();
        // An empty scan still reports an empty code to the server before the error message is
        // shown; every failure path below does the same.
        if (TextUtils.isEmpty(result.displayValue)) {
            fetchQrCode("");
            showMessage("Invalid QR Code scanned.");
        } else if (isWebUrl(result.displayValue)) {
            // URLs are reported as the scanned code and then opened through view action 3, with
            // the source fragment name passed along.
            fetchQrCode(result.displayValue);
            Bundle retainedData = new Bundle();
            retainedData.putString("URL", result.displayValue);
            retainedData.putString("NAME", "MpesaHomeFragment");
            navigator.onViewAction(3, this.rootView, retainedData);
        } else {
            // Both "|" and ":" act as separators. For example "Buy Goods|123456|Amount|100"
            // becomes [Buy Goods, 123456, Amount, 100]; String.split also drops trailing empty
            // fields, so "SM:12:" yields two items.
            List<String> items = Arrays.asList(result.displayValue.replace("|", ":").split(":"));
            if (items.size() < 2) {
                fetchQrCode("");
                showMessage("Invalid QR Code scanned.");
            } else if (items.get(0).trim().equals("SM") && !AppUtils2.isValidLength(items.get(1).trim())) {
                fetchQrCode("");
                showMessage("Invalid QR Code scanned.");
            } else if (AppUtils2.isSpecialServiceCode(items)) {
                QRPayItem payItem = new QRPayItem();
                // A first field outside these four labels leaves the kind unset while the item is
                // still sent on.
                switch (items.get(0).trim()) {
                    case "BG":
                        payItem.setKind(AppSettings2.ServiceCode.BG);
                        break;
                    case "WA":
                        payItem.setKind(AppSettings2.ServiceCode.WA);
                        break;
                    case "PB":
                        payItem.setKind(AppSettings2.ServiceCode.PB);
                        break;
                    case "SM":
                        payItem.setKind(AppSettings2.ServiceCode.SM);
                        break;
                }
                if (items.size() > 1) {
                    payItem.setTitle(items.get(1));
                }
                if (items.size() > 2) {
                    payItem.setSubtitle(items.get(2));
                }
                if (items.size() > 3) {
                    payItem.setAmount(items.get(3));
                }
                Bundle retainedData = new Bundle();
                retainedData.putParcelable("QR_PAY_ITEM", payItem);
                navigator.onViewAction(235, null, retainedData);
            } else {
                // The remaining format is label/value pairs, so an odd count is rejected; for
                // example [Buy Goods, 123456, Amount] has three items and fails here.
                if (items.size() < 2 || items.size() % 2 != 0) {
                    fetchQrCode("");
                    showMessage("Invalid QR Code scanned.");
                } else {
                    int serviceType = -1;
                    int accountType = -1;
                    HashMap<String, String> values = new HashMap<>();
                    // Steps two at a time, reading each label at i and its value at i+1; the
                    // even-count check above keeps i+1 in range.
                    for (int i = 0; i < items.size(); i += 2) {
                        switch (items.get(i).trim()) {
                            // With the four-item example this sets BUY_GOODS=123456, reports
                            // 123456 as the code, and selects service and account type 53.
                            case "Buy Goods":
                                values.put("BUY_GOODS", items.get(i + 1).trim());
                                fetchQrCode(items.get(i + 1).trim());
                                serviceType = 53;
                                accountType = 53;
                                break;
                            // A withdraw pair selects service 49 but stores the values under
                            // account type 51, so the two numbers differ here.
                            case "Withdraw Agent":
                                values.put("AGENT", items.get(i + 1).trim());
                                fetchQrCode(items.get(i + 1).trim());
                                serviceType = 49;
                                accountType = 51;
                                break;
                            case "Amount":
                                // Amount and any unknown label only add values; they never choose
                                // a service, so a code made of just these pairs is rejected below.
                                values.put("AMOUNT", items.get(i + 1).trim());
                                break;
                            default:
                                values.put(items.get(i).trim(), items.get(i + 1).trim());
                                break;
                        }
                    }
                    // If several service labels appear, the last one read sets both types, and
                    // values from all pairs are kept.
                    if (serviceType != -1) {
                        dataMap.put(accountType, values);
                        Bundle retainedData = new Bundle();
                        // The target screen receives a map from account type to field values, e.g.
                        // {53: {BUY_GOODS=123456, AMOUNT=100}}, and view action 53 is opened.
                        retainedData.putSerializable("DEFAULT_VALUES", dataMap);
                        navigator.onViewAction(serviceType, null, retainedData);
                    } else {
                        fetchQrCode("");
                        showMessage("Invalid QR Code scanned.");
                    }
                }
            }
        }
    }

    /**
     * Sends the scanned code to the server as the single field "code"; the reply at position 184
     * is only logged, so nothing on screen depends on it.
     */
    void fetchQrCode(String code) {
        HashMap<String, String> values = new HashMap<>();
        values.put("code", code);
        RequestManager.getInstance().sendQrCode(this, values);
    }

    /**
     * Method for building service card array for mpesa homepage
     *
     * @return list of service cards
     */
    private ArrayList<ServiceCard> buildServiceListAlt() {
        ArrayList<ServiceCard> serviceCards = new ArrayList<>();
        serviceCards.add(new ServiceCard(48, R.drawable.ic_shopping_bag, getString(R.string.buy_goods)));
        serviceCards.add(new ServiceCard(49, R.drawable.ic_cash_register, getString(R.string.withdraw_via_agent)));
        serviceCards.add(new ServiceCard(54, R.drawable.ic_payout1, getString(R.string.pay_to_paybill)));
        serviceCards.add(new ServiceCard(53, R.drawable.ic_card_receive, getString(R.string.pay_bill_to_safaricom)));
        serviceCards.add(new ServiceCard(143, R.drawable.ic_send_card, getString(R.string.send_money_btn_label)));
        serviceCards.add(new ServiceCard(58, R.drawable.ic_saction_billmanager, getString(R.string.pochi_la_biashara_short)));
        serviceCards.add(new ServiceCard(59, R.drawable.ic_transaction_b2b, getString(R.string.business_to_business)));
        if (isMpesaOnDemandEnabled()) {
            serviceCards.add(new ServiceCard(249, R.drawable.ic_show_balance_n, getString(R.string.service_show_balance)));
        }
        if (isImtEnabled()) {
            serviceCards.add(new ServiceCard(259, R.drawable.ic_pay_to_n, getString(R.string.service_pay_to)));
        }
        return serviceCards;
    }

    /**
     * Method to handle scan qr code request
     */
    private void startQrScan() {
        // Both analytics calls run before permission is asked, so they are logged even if the user
        // refuses the camera.
        Analytics.trackEvent(Analytics.ClickEvent.SCAN_QR);
        Analytics.trackScreenById(147);

        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Set before navigating so that, if the fragment is rebuilt without a scan result,
                // onBundleReady can report an empty code.
                awaitingScanResult = true;
                Bundle retainedData = new Bundle();
                // The scanner screen is told which fragment to return to, and the Barcode comes
                // back in this fragment's SCAN_RESULT_DATA argument.
                retainedData.putInt("REDIRECT_FRAGMENT", 47);
                navigator.onViewAction(151, null, retainedData);
            }
        }, new String[]{"android.permission.CAMERA"}, 8);
    }

    private void requestMiniStatement() {
        // The true flag is passed through to getFavourites unchanged; both this and the send-money
        // card tap use this call.
        RequestManager.getInstance().getFavourites(this, true);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first, then this switch handles the ids this screen
        // owns; any exception from a handler is logged and swallowed so a bad tap cannot crash the
        // screen.
        super.onClick(view);

        try {
            switch (view.getId()) {
                // quick access
                case R.id.trn_home_scan_qr_view:
                    startQrScan();
                    break;
                case R.id.visible_mpesa_btn_layout:
                    Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT);

                    // Toggling recomputes the arrow and the statement entries with the same
                    // prepaid and registration rule used in onBundleReady.
                    balanceVisible = !balanceVisible;
                    visibilityIcon.setImageDrawable(balanceVisible ? androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.arrow_up_grey) : androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.arrow_down_grey));
                    ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();

                    if (profileInfo != null && profileInfo.isPrepaid() && profileInfo.isMpesaRegistered()) {
                        miniStatementLayout.setVisibility(balanceVisible ? View.VISIBLE : View.GONE);
                        fullStatementLayout.setVisibility(View.GONE);
                    } else {
                        fullStatementLayout.setVisibility(balanceVisible ? View.VISIBLE : View.GONE);
                        miniStatementLayout.setVisibility(View.GONE);
                    }
                    //scroll view to the bottom if balance is visible
                    if (balanceVisible) {
                        // The 50 ms delay lets the just-shown statement layout be laid out before
                        // scrolling, so fullScroll reaches the new bottom.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 50);
                    }
                    break;
                case R.id.mpesa_btn_link_text:
                    showCredentialsDialog();
                    break;
                case R.id.trn_e_voucher:
                    navigator.onViewAction(39, null, null);
                    break;
                case R.id.trn_home_mini_statement:
                    Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT_MINI_STATEMENT);
                    RequestManager.getInstance().getMiniStatement(this);
                    break;
                case R.id.trn_home_full_statement:
                    Analytics.trackEvent(Analytics.ClickEvent.M_PESA_STATEMENT_FULL_STATEMENT);
                    navigator.onViewAction(37, null, null);
                    break;
                // service cards

                case R.id.item_container_view:
                    // Grid cards carry their ServiceCard as the view tag; a missing tag or
                    // navigator makes the tap a no-op.
                    ServiceCard card = (ServiceCard) view.getTag();
                    if (card != null && navigator != null) {
                        // Card index 143 is not passed to the navigator directly:
                        // requestMiniStatement runs first, and its reply decides the navigation.
                        if (card.getIndex() == 143) {
                            requestMiniStatement();
                        } else {
                            navigator.onViewAction(card.getIndex(), null, null);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.error("MpesaHomeFragment", "CardClick Exception", e);
        }
    }

    @Override
    protected void handleResponse(int statusCode, String errorReason) throws Exception {
    }

    @Override
    protected void onDataDownloaded(String data, int position) throws Exception {
        super.onDataDownloaded(data, position);

        switch (position) {
            case 1:
                try {
                    // Customer info is stored and then the whole screen setup reruns so that views
                    // and flags reflect the new data.
                    AppSession.getDefault().setCustomerInfo(data);
                    onBundleReady(null);
                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
            case 14:
                try {
                    // A result code of 0 triggers a follow-up request with an empty action, and
                    // the server's message is shown either way, preferring the value field when it
                    // is not empty.
                    ServerResponse response = new ServerResponse(data);
                    if (response.getCode() == 0) {
                        HashMap<String, String> values = new HashMap<>();
                        values.put("action", "");
                        RequestManager.getInstance().sendRequest(this, values, 1, false, true);
                    }
                    showMessageDialog(TextUtils.isEmpty(response.getValue()) ? response.getMessage() : response.getValue(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                        }
                    });
                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
            case 73:
                try {
                    // Stores the statement data before the check below reads it back from the
                    // session.
                    AppSession.getDefault().setMiniStatementModel(data);
                    // Navigates only when at least one statement was parsed; otherwise a
                    // generic error is shown.
                    if (AppSession.getDefault().getMiniStatementModel() != null && AppSession.getDefault().getMiniStatementModel().getStatements().size() > 0) {
                        navigator.onViewAction(38, null, null);
                    } else {
                        showMessage(getString(R.string.mini_statement_generic_error));
                    }
                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
            case 94:
                try {
                    ServerResponse serverResponse = new ServerResponse(data);
                    // A usable value (not null, empty or "null") starts polling with the retry
                    // count reset to 1; anything else drops back to the check button.
                    pollingMsisdn = serverResponse.getValue();
                    if (pollingMsisdn != null && !pollingMsisdn.equals("") && !pollingMsisdn.equals("null")) {
                        startBalancePolling();
                        balanceRetryCount = 1;
                    } else {
                        balanceRequestPending = false;
                        loadingProgress.setVisibility(View.GONE);
                        balanceText.setVisibility(View.VISIBLE);
                        balanceText.setText("");
                        balanceRefreshView.setEnabled(true);
                        balanceCheckView.setVisibility(View.VISIBLE);
                        balanceDisplayView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
            case 98:
                try {

                    ServerResponse serverResponse = new ServerResponse(data);
                    // Each reply increments the count before checking. Starting from 1, an empty
                    // first reply gives 2 and schedules another poll; an empty second reply gives
                    // 3, which exceeds 2 and ends polling.
                    balanceAmount = serverResponse.getValue();
                    balanceRetryCount++;

                    if (balanceAmount == null || balanceAmount.equals("null") || balanceAmount.equals("")) {

                        if (balanceRetryCount > 2) {
                            balanceRequestPending = false;
                            loadingProgress.setVisibility(View.GONE);
                            balanceText.setVisibility(View.VISIBLE);
                            balanceText.setText("");
                            balanceRefreshView.setEnabled(true);
                            balanceCheckView.setVisibility(View.VISIBLE);
                            balanceDisplayView.setVisibility(View.GONE);
                        } else {
                            startBalancePolling();
                        }
                    } else {
                        balanceRequestPending = false;
                        // A value is shown with the currency prefix and the spinner hidden; the
                        // display view stays visible with refresh enabled.
                        balanceText.setText(currencyCode + " " + balanceAmount);
                        balanceText.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                        balanceRefreshView.setEnabled(true);
                    }

                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
            case 184:
                try {
                    // Only logged; the catch below cannot be reached by a log call in normal use,
                    // but it matches the reset used elsewhere.
                    Logger.debug("MpesaHomeFragment", "QR Scan Request returned");
                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
            case 165:
                try {
                    // Bill data is saved to the session before view action 143 opens, so the next
                    // screen can read it.
                    AppSession.getDefault().setBill(data);
                    navigator.onViewAction(143, null, null);
                } catch (Exception e) {
                    Logger.error("MpesaHomeFragment", "onDataDownloaded", e);
                    balanceRequestPending = false;
                    loadingProgress.setVisibility(View.GONE);
                    balanceText.setVisibility(View.VISIBLE);
                    balanceText.setText("");
                    balanceRefreshView.setEnabled(true);
                    balanceCheckView.setVisibility(View.VISIBLE);
                    balanceDisplayView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Marks the request as pending again and fires a single fetch after 15000 ms with the stored
     * pollingMsisdn; the next scheduling, if any, comes from the position 98 reply.
     */
    private void startBalancePolling() {
        balanceRequestPending = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // Any exception from the fetch is dropped, and nothing resets the loading
                    // state in that case.
                    RequestManager.getInstance().fetchMpesaBalance(MpesaHomeFragment.this, pollingMsisdn);
                } catch (Exception e) {
                }
            }
        }, 15000);
    }

    private void showCredentialsDialog() {
        // Built on the UI thread because it can be called straight from onBundleReady and inflates
        // views and shows a dialog.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.layout_register_mpesa, null, false);
                if (AppUtils2.isEligibleUser()) {
                    ((TextView) view.findViewById(R.id.btn_cancel_register_mpesa_account)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.toolbar_color));
                    ((TextView) view.findViewById(R.id.btn_register_mpesa_account)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.toolbar_color));
                }
                final EditText inputMsisdn = view.findViewById(R.id.mpesa_account_txt);
                inputMsisdn.setSingleLine();
                final EditText inputPassword = view.findViewById(R.id.mpesa_password_txt);
                // Together with the six-character minimum in validateCredentials, this allows 6 to
                // 10 characters, counted after trimming.
                int maxLength = 10;
                inputPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // The cancel button id is passed to MessageDialog, and both callbacks are empty,
                // so closing comes from that button or the register path.
                final MessageDialog messageDialog = new MessageDialog(getActivity(), view, R.id.btn_cancel_register_mpesa_account, new MessageDialog.DialogCallback() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                    }
                });
                // With cancel disabled, back presses and outside taps do not close the dialog.
                messageDialog.getDialog().setCancelable(false);

                view.findViewById(R.id.btn_register_mpesa_account).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msisdn = inputMsisdn.getText().toString().trim();
                        String password = inputPassword.getText().toString().trim();

                        // The dialog closes only after validation passes; on failure it stays open
                        // with a message shown.
                        if (validateCredentials(msisdn, password)) {
                            messageDialog.getDialog().dismiss();
                            RequestManager.getInstance().registerMpesa(MpesaHomeFragment.this, inputMsisdn.getText().toString().trim(), inputPassword.getText().toString().trim());
                        }
                    }
                });
                final ImageView eye = view.findViewById(R.id.reveal_pin_icon);
                eye.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Pressing the eye shows the password in plain text and any release,
                        // cancel or outside event masks it again; returning true consumes these
                        // events so the up event is delivered.
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                if (v.getId() == R.id.reveal_pin_icon) {
                                    inputPassword.setTransformationMethod(null);
                                }
                                return true;

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_UP:
                                if (v.getId() == R.id.reveal_pin_icon) {
                                    inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                }
                                return true;

                            default:
                                break;
                        }
                        return false;
                    }
                });
                inputPassword.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence source, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The focus check means the eye only reacts to typing, showing when the
                        // field has text and hiding when it is emptied.
                        if (inputPassword.hasFocus()) {
                            updateClearIcon(s, eye);
                        }
                    }

                    private void updateClearIcon(CharSequence text, View clearAll) {
                        if (text != null && text.length() > 0) {
                            clearAll.setVisibility(View.VISIBLE);
                        } else {
                            clearAll.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });
    }

    /**
     * Validate the Credentials
     *
     * @param email    Email Id
     * @param password Password
     */
    private boolean validateCredentials(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            if (!ButtonStyler.isValidEmail(email)) {
                showMessage(getString(R.string.incorrect_msisdn_error));
                return false;
            }
            if (password.length() < 6) {
                showMessage(getString(R.string.incorrect_password_error));
                return false;
            }
            return true;
        } else {
            showMessage(getString(R.string.login_error));
            return false;
        }
    }

    @Override
    public void onResult(ServiceConfig serviceConfig) {

        try {
            reloadServices();
        } catch (Exception exception) {
            Logger.error("MpesaHomeFragment", "onVES", exception);
        }
    }
}
