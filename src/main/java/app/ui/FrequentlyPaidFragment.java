/*
 * Shows the user's frequently paid bills in a searchable, pull-to-refresh list, and runs the pay,
 * view-statement, edit and delete actions for each bill. onBundleReady binds the views and builds
 * the list from the session's bill source through setupAdapter. Typing narrows the list into
 * displayedBills, and a swipe requests the favourites again. A pay tap runs validateAmount, fills
 * the shared details map and sends a prevalidation request. The replies, handled in handleSuccess
 * and handleResponse by request id, add cost and fee lines to details, open a confirmation dialog,
 * and end in payBill, a lipaNaMpesa call or a navigation carrying a PoaTransaction. The fields
 * amount, shortCode, selectedBill, pendingAccount and details carry one payment across these
 * callbacks, and each pay tap resets them first.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrequentlyPaidFragment extends BaseFragment {
    /**
     * Full list of frequent bills; setupAdapter replaces it with billSource.getFrequentBills(), so
     * it is the list the adapter was built on.
     */
    private ArrayList<BillPaymentData> bills = new ArrayList<>();
    /**
     * Rows the adapter currently shows. After setupAdapter this is the same list object as bills;
     * after a search it is a copy of the filtered rows. Request 164 indexes it with the adapter's
     * selected position, so it must stay in step with the adapter.
     */
    private ArrayList<BillPaymentData> displayedBills = new ArrayList<>();
    private BillPaymentData billSource;
    private BillAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Bill from the last pay tap; a reply to request 95 passes it to the save-bill dialog.
     */
    private BillPaymentData selectedBill;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Charges from the last request 228 reply, cleared on each pay tap. When it is set, its
     * session id goes into the payment and its access fee into details.
     */
    private ChargesResponse pendingAccount;
    private EditText searchField;
    /**
     * Amount text and short code of the bill being paid, kept from the pay tap until payBill or
     * the confirmation dialogs use them.
     */
    private String amount = "";
    private String shortCode = "";

    /**
     * Label and value pairs shown in the confirmation dialogs. Platinum users get keys ending in "
     * :" and others get plain keys, and each confirmation dialog reads the key form that its
     * branch wrote.
     */
    private HashMap<String, String> details = new HashMap<>();

    public FrequentlyPaidFragment() {
        // Tablets get a separate layout resource.
        layoutRes = DeviceUtils.isTablet() ? R.layout.fragment_frequently_paid_bills_b2 : R.layout.fragment_frequently_paid_bills2;
        isReady = true;
        setSkipValidation(true);
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        ProfileInfo model = AppSession.getDefault().loadPrepaidSummary();
        // When prepaid is not enabled, the navigator is told to select item 1, but the rest of the
        // setup still runs.
        if (!model.isPrepaidEnabled()) {
            navigator.onSelect(1);
        }
        swipeRefresh = (SwipeRefreshLayout) findViewSafe(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewSafe(R.id.bills_recycler_view);
        searchField = (EditText) findViewSafe(R.id.bills_search_text);
        // setupAdapter reads its frequent bills from billSource, so billSource must be set before
        // that call.
        billSource = AppSession.getDefault().getBill();
        bills = new ArrayList<>();
        setupAdapter();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //filter
                filterBills(s.toString());
            }
        });

        // The spinner colour follows the same eligible-user check that styles the search field
        // below.
        swipeRefresh.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), AppUtils2.isEligibleUser() ? R.color.matt_red : R.color.green));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshBills();
            }
        });
        if (AppUtils2.isEligibleUser()) {
            this.findViewSafe(R.id.bills_search_text).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.eligible_user_grey));
            ((EditText)this.findViewSafe(R.id.bills_search_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((ImageView)this.findViewSafe(R.id.search_icon)).setImageResource(R.drawable.ic_eligible_search);
        }
    }

    /**
     * Rebuilds the visible rows from bills by a case-insensitive substring match on the bill name.
     * For the query "wat", a bill named "Water Bill" stays. An empty query keeps every bill, since
     * every string contains the empty string.
     */
    private void filterBills(String query) {
        // The event is tracked on every text change, before the empty-list check returns.
        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_SEARCH);

        if (ButtonStyler.isCollectionEmpty(bills)) {
            return;
        }
        String lowercaseQuery = query.toLowerCase();
        List<BillPaymentData> list = new ArrayList<>();
        for (BillPaymentData item : bills) {
            if (item.getBillName().toLowerCase().contains(lowercaseQuery))
                list.add(item);
        }
        // displayedBills is replaced only together with the adapter's rows, so the two stay equal.
        if (null != adapter) {
            adapter.updateList(list);
            displayedBills = new ArrayList<>(list);
            // Jumps to the top so the first match is visible.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The options button carries its bill as the plain tag; a bad tag is logged rather
                // than thrown.
                case R.id.item_action_options:
                    try {
                        BillPaymentData item = (BillPaymentData) view.getTag();
                        showOptionsPopup(view, item);
                    } catch (Exception e) {
                        Logger.logError("FrequentlyPaidBillsFragment", "onClick", e);
                    }
                    break;
                // Both statement buttons carry the bill under R.id.data_item and send its account
                // number and short code for validation.
                case R.id.btn_view_statement:
                case R.id.item_view_statement:
                    try {
                        BillPaymentData item = (BillPaymentData) view.getTag(R.id.data_item);
                        if (item != null) {
                            RequestManager.getInstance().validateAccountNumber(this, item.getAccountNumber(), item.getShortCode());
                        }
                    } catch (Exception e) {
                        Logger.logError("FrequentlyPaidBillsFragment", "onClick", e);
                    }
                    break;
                case R.id.transaction_action_pay:
                    Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_FREQUENTLY_PAID_ITEM_PAY_BUTTON);
                    BillPaymentData item = (BillPaymentData) view.getTag(R.id.data_item);
                    if (item != null) {

                        // The pay button carries its row's amount EditText under R.id.amount. Its
                        // text is stored in amount before validateAmount reads it.
                        amount = ((EditText) view.getTag(R.id.amount)).getText().toString();
                        if (validateAmount()) {
                            final String dueDate = item.getDueDate();
                            shortCode = item.getShortCode();
                            final String accountName = item.getAccountName();
                            final String accountNum = item.getAccountNumber();
                            final String alias = item.getAlias();
                            final String bill = item.getBillName();
                            this.selectedBill = item;
                            // Resets the per-payment state so that charges or details from an
                            // earlier payment do not carry into this one.
                            pendingAccount = null;
                            details.clear();
                            item.setAmount(amount);
                            // Platinum users get labels ending in " :". Request 96 and
                            // showPayConfirmationWithFee rely on that key form.
                            if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
                                details.put("billName", bill);
                                details.put("AccountAlias :", alias);
                                details.put("AccountNumber :", accountNum);
                                details.put("AccountName :", accountName);
                                details.put("Amount :", amount);
                                details.put("DueDate :", dueDate);
                                details.put("ShortCode :", shortCode);
                            } else {
                                details.put("billName", bill);
                                details.put("AccountAlias", alias);
                                details.put("AccountNumber", accountNum);
                                details.put("AccountName", accountName);
                                details.put("Amount", amount);
                                details.put("DueDate", dueDate);
                                details.put("ShortCode", shortCode);
                            }
                            // Sends the amount, the "BillManager" source, the short code and the
                            // account number to the server for prevalidation.
                            RequestManager.getInstance().prevalidate(this, amount, "BillManager", shortCode, accountNum);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logError("FrequentlyPaidBillsFragment", "onClick", e);
        }
    }

    /**
     * Final pay step, reached from the request 228 charges dialog or from a 228 response with
     * option "1". It uses the shortCode and amount saved by the pay tap.
     */
    private void payBill() {
        RequestManager.getInstance().mpesaHakikisha(this, "PayBill", shortCode, amount, true);
    }

    /**
     * Checks amount against a comma-separated range from param27 of the prepaid model; only the
     * first and third parts are used, as minimum and maximum. With "10,500,70000", "50" passes,
     * "5" shows the low-amount message with 10, and "80000" shows the above-amount message with
     * 70000. Non-positive or non-numeric text fails first, and a range without exactly three parts
     * always fails.
     */
    private boolean validateAmount() {
        String[] range = AppSession.getDefault().loadPrepaidModel().getParam27Value().split(",");
        if (!AppUtils2.isPositiveNumber(amount)) {
            showError(getString(R.string.valid_integer_amount));
            return false;
        }
        if (range.length == 3) {
            if (Double.parseDouble(amount) < Double.parseDouble(range[0])) {
                showError(getString(R.string.valid_low_amount) + " " + range[0]);
                return false;
            }
            if (Double.parseDouble(amount) > Double.parseDouble(range[2])) {
                showError(getString(R.string.valid_above_amount) + " " + range[2]);
                return false;
            }
        } else {
            showError(getString(R.string.valid_low_amount) + " " + range[0]);
            return false;
        }
        return true;
    }

    public void showSaveBillDialog(String message, final BillPaymentData bill) {
        // Posts to the UI thread so the dialog can be raised from any thread. The neutral button
        // opens view action 144 with the bill turned into a save-bill model.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.createThemedDialog(getContext(), "", message, "Save Bill", "Close", new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        Bundle args = new Bundle();
                        args.putParcelable("SAVE_BILL_ACCOUNT", ManageBillsFragment.buildSaveBillModel(bill));
                        navigator.onViewAction(144, null, args);
                    }
                }, DialogUtils.ThemeStyle.Theme6);
            }
        });
    }

    /**
     * Confirmation for non-platinum users. On confirm it reads the plain "AccountNumber" key
     * written by onClick and pays with the saved amount and shortCode. When isPoaEnabled is true
     * it hands a PoaTransaction to view action 283; otherwise it calls lipaNaMpesa directly. The
     * request 228 session id is passed when charges exist, and an empty id or the shorter call is
     * used otherwise.
     */
    private void showPayConfirmation() {
        PaymentDialogs.Companion.createPaymentDialog(activity, getString(R.string.enter_amount), getString(R.string.you_are_about_to_transact), shortCode, details, new DialogUtils.EmptyDialogListener() {
            @Override
            public void onNeutralClick() {
                // Nothing happens unless billName is present; onClick and request 96 both write
                // it.
                if (details.containsKey("billName")) {
                    String bill = details.get("billName");
                    String accountNum = null;
                    if (details.containsKey("AccountNumber")) {
                        accountNum = details.get("AccountNumber");
                    }
                    if (isPoaEnabled()) {
                        PoaTransaction poaTransaction;
                        if (pendingAccount != null) {
                            poaTransaction = new PoaTransaction(PoaTransactionType.MANAGE_BILLS, amount, shortCode, bill, pendingAccount.getMpesaOd().getTotalCharges().getSessionId(), 143, accountNum);
                        } else {
                            poaTransaction = new PoaTransaction(PoaTransactionType.MANAGE_BILLS, amount, shortCode, bill, "", 143, accountNum);
                        }

                        Bundle args = new Bundle();
                        args.putSerializable("poa_transaction", poaTransaction);
                        navigator.onViewAction(283, null, args);
                    } else {
                        if (pendingAccount != null) {
                            RequestManager.getInstance().lipaNaMpesa(FrequentlyPaidFragment.this, shortCode, amount, accountNum, "BILLMANAGER", null, "", true, pendingAccount.getMpesaOd().getTotalCharges().getSessionId(), null);
                        } else {
                            RequestManager.getInstance().lipaNaMpesa(FrequentlyPaidFragment.this, shortCode, amount, accountNum, "BILLMANAGER", null, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as showPayConfirmation, used for platinum users. It reads the " :" form of the
     * account number key that the platinum branch of onClick writes.
     */
    private void showPayConfirmationWithFee() {
        BillDialogs.DialogFactory.createPaymentConfirmDialog(activity, getString(R.string.enter_amount), getString(R.string.you_are_about_to_transact), shortCode, details, new DialogUtils.EmptyDialogListener() {
            @Override
            public void onNeutralClick() {
                if (details.containsKey("billName")) {
                    String bill = details.get("billName");
                    String accountNum = null;
                    if (details.containsKey("AccountNumber :")) {
                        accountNum = details.get("AccountNumber :");
                    }
                    if (isPoaEnabled()) {
                        PoaTransaction poaTransaction;
                        if (pendingAccount != null) {
                            poaTransaction = new PoaTransaction(PoaTransactionType.MANAGE_BILLS, amount, shortCode, bill, pendingAccount.getMpesaOd().getTotalCharges().getSessionId(), 143, accountNum);
                        } else {
                            poaTransaction = new PoaTransaction(PoaTransactionType.MANAGE_BILLS, amount, shortCode, bill, "", 143, accountNum);
                        }
                        Bundle args = new Bundle();
                        args.putSerializable("poa_transaction", poaTransaction);
                        navigator.onViewAction(283, null, args);
                    } else {
                        if (pendingAccount != null) {
                            RequestManager.getInstance().lipaNaMpesa(FrequentlyPaidFragment.this, shortCode, amount, accountNum, "BILLMANAGER", null, "", true, pendingAccount.getMpesaOd().getTotalCharges().getSessionId(), null);
                        } else {
                            RequestManager.getInstance().lipaNaMpesa(FrequentlyPaidFragment.this, shortCode, amount, accountNum, "BILLMANAGER", null, null);
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void handleSuccess(String data, int request) throws Exception {
        // Dispatches successful replies by request id. Exceptions are logged here rather than
        // rethrown.
        try {
            switch (request) {
                case 164: {
                    // Stores the reply in the session and reads it back parsed. The fields are
                    // copied onto the row at the adapter's selected position, which is an index
                    // into displayedBills, the possibly filtered rows.
                    AppSession.getDefault().setBillDetails(data);
                    BillPaymentData details = AppSession.getDefault().getBillDetails();
                    if (details != null) {
                        if (adapter != null && bills != null && bills.size() > 0) {
                            int selectedIndex = adapter.getSelectedPosition();
                            // Skips when nothing is selected (-1) or when the index lies past the
                            // shown rows.
                            if (selectedIndex != -1 && selectedIndex < displayedBills.size()) {
                                BillPaymentData item = displayedBills.get(selectedIndex);
                                item.setAccountName(details.getAccountName());
                                item.setAmount(details.getAmount());
                                item.setQueryDate(details.getQueryDate());
                                item.setDueDate(details.getDueDate());
                                adapter.updateListWithExpand(displayedBills);
                            }
                        }

                    }
                    break;
                }
                case 95:
                    try {
                        ServerResponse parser = new ServerResponse(data);
                        // Only a zero code with a real data string, not the text "null", opens the
                        // save-bill prompt for selectedBill.
                        if (parser.getCode() == 0 && parser.getData() != null && !parser.getData().equalsIgnoreCase("null")) {
                            showSaveBillDialog(parser.getData(), selectedBill);
                        }
                    } catch (Exception e) {
                        Logger.logError("FrequentlyPaidBillsFragment", "onDataDownloaded", e);
                    }
                    break;
                case 165: {
                    try {
                        // Stops the pull-to-refresh spinner and re-enables the gesture before the
                        // list is rebuilt.
                        if (swipeRefresh != null){
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setEnabled(true);
                        }
                        // The reply replaces the session's bill data. billSource is read again,
                        // and setupAdapter builds a new adapter from its frequent bills.
                        AppSession.getDefault().setBill(data);
                        billSource = AppSession.getDefault().getBill();
                        bills.clear();
                        setupAdapter();
                    } catch (Exception e) {
                        Logger.logError("FrequentlyPaidBillsFragment", "onDataDownloaded", e);
                    }
                    break;
                }
                case 96:
                    ServerResponse parser = new ServerResponse(data);
                    int statusCode = parser.getCode();
                    String transactionCost = "";
                    String bill = "";
                    if (statusCode == 0 && parser.getData() != null && !parser.getData().equalsIgnoreCase("null")) {
                        String result = parser.getData();
                        // The result is expected as "bill$cost"; for "Water $ 35" bill becomes
                        // "Water" and cost "35". A result with no '$' has no cost.
                        String[] amount = result.split("\\$");
                        bill = amount[0].trim();
                        transactionCost = amount.length > 1 ? amount[1].trim() : "";

                        // The literal text "null" in either part is shown as empty.
                        if (transactionCost.equals("null"))
                            transactionCost = "";
                        if (bill.equals("null"))
                            bill = "";
                    } else {
                        transactionCost = "";
                        bill = "";
                        statusCode = parser.getCode();
                    }
                    // The cost, the bill name and, when charges exist, the access fee prefixed
                    // with getDisplayName() are added in the key form of the user's branch. The
                    // matching confirmation dialog then opens.
                    if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
                        details.put("transactionCost", transactionCost);
                        details.put("billName", bill);
                        if (pendingAccount != null)
                            details.put("Access Fee :", getDisplayName() + " " + pendingAccount.getMpesaOd().getTotalCharges().getAccessFee());

                        showPayConfirmationWithFee();
                    } else {
                        details.put("transactionCost", transactionCost);
                        details.put("billName", bill);
                        if (pendingAccount != null)
                            details.put("Access Fee", getDisplayName() + " " + pendingAccount.getMpesaOd().getTotalCharges().getAccessFee());
                        showPayConfirmation();
                    }

                    break;
                case 168: {
                    // Shows the server message and reloads the bill list once the user confirms.
                    parser = new ServerResponse(data);
                    showInfoDialog(parser.getData(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            refreshBills();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                }
                case 228:
                    try {
                        // Keeps the charges in pendingAccount so the later payment and fee lines
                        // can use its session id. It then shows the principal, access fee and
                        // interest rate, and confirming calls payBill.
                        ChargesResponse response = new ChargesResponse(data);
                        pendingAccount = response;
                        try {
                            if (details != null) {
                                ConfirmDialog2 confirmDialog = new ConfirmDialog2(getContext(), getString(R.string.dialog_confirmed_title),
                                        response.getSrRefNumber(),
                                        createItems(response.getMpesaOd().getTotalCharges().getPrincipalAmount(), response.getMpesaOd().getTotalCharges().getAccessFee()),
                                        formatCurrency(response.getMpesaOd().getTotalCharges().getInterestRate()),
                                        getString(R.string.pay_button_text),
                                        getString(R.string.you_are_about_to_transact),
                                        new ConfirmDialog2.ConfirmDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                payBill();
                                            }
                                        }
                                );
                                confirmDialog.show();
                            }
                        } catch (Exception e) {
                            // Dialog build failures are printed, while parse failures are caught
                            // and logged by the outer handler.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Logger.logError("FrequentlyPaidBillsFragment", "onDataDownloaded", e);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logError("FrequentlyPaidBillsFragment", "onDataDownloaded", e);
        }
    }

    /**
     * Re-reads the frequent bills from billSource and binds a fresh adapter. Because
     * displayedBills is set to the same list, the list shows all bills again, whatever text is in
     * the search field.
     */
    private void setupAdapter() {
        bills = billSource.getFrequentBills();
        displayedBills = bills;
        adapter = new BillAdapter(bills, this, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the favourites list again; called by the swipe gesture and after the request 168
     * info dialog is confirmed.
     */
    private void refreshBills() {
        RequestManager.getInstance().getFavourites(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(142);
    }

    /**
     * Shows an edit/delete popup placed from the bottom-right of the full display. With a width of
     * 1080, a view left edge of 900 and a view width of 100, x is 1080-900-50 = 130 from the right
     * edge. With a height of 1920, a top of 1500 and a view height of 60, y is 1920-1500-180 = 240
     * from the bottom, which places the popup above the button.
     */
    private void showOptionsPopup(View view, final BillPaymentData bill) {
        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_bills_action, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(getContext(), android.R.color.transparent)));
        popup.setFocusable(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics needs API 17, so older devices use getMetrics. Without a window manager,
        // the metrics stay at zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (wm != null) {
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            }
        } else {
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        Rect position = AppUtils2.getViewBounds(view);
        // The popup is shown only when the view's bounds are known, but the listeners below are
        // set either way.
        if (position != null) {
            popup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, displayMetrics.widthPixels - position.left - (view.getWidth() / 2), displayMetrics.heightPixels - position.top - (view.getHeight() * 3));
        }
        popupView.findViewById(R.id.option_edit).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.option_delete).setVisibility(View.VISIBLE);
        // Edit opens view action 144 with the same save-bill model that the save dialog uses.
        popupView.findViewById(R.id.option_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Bundle args = new Bundle();
                args.putParcelable("SAVE_BILL_ACCOUNT", ManageBillsFragment.buildSaveBillModel(bill));
                navigator.onViewAction(144, null, args);
            }
        });

        popupView.findViewById(R.id.option_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                // Builds a danger-styled ConfirmActionDialog whose confirm action calls
                // deleteBill.
                new ConfirmActionDialog(activity,
                        getString(R.string.title_remove_bill_alias),
                        getString(R.string.message_remove_bill_alias),
                        getString(R.string.yes_buttton_text),
                        getString(R.string.cancel_title),
                        ConfirmActionDialog.Style.DANGEROUS,
                        new ConfirmActionDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                deleteBill(bill);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
            }
        });
    }

    /**
     * Sends the bill's account number and short code to updateFavourite.
     */
    private void deleteBill(BillPaymentData bill) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountNumber", bill.getAccountNumber());
        map.put("shortCode", bill.getShortCode());
        RequestManager.getInstance().updateFavourite(this, map);
    }

    @Override
    protected void handleResponse(int request, String data) throws Exception {
        ServerResponse parser = new ServerResponse(data);
        switch (request) {
            case 228:
                switch (parser.getOption()) {
                    case "1":
                        payBill();
                        break;
                    case "2":
                        new ConfirmDialog2(getContext(), getString(R.string.dialog_confirmed_title),
                                parser.getMessage(),
                                "",
                                getString(R.string.deposit_button_text),
                                getString(R.string.done),
                                new ConfirmDialog2.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        navigator.onViewAction(249, null, new Bundle());

                                    }
                                }
                        ).show();
                        break;
                    case "3":
                        if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()))
                            showRetryDialog(parser.getMessage(), 47, null);
                        else
                            showRetryPrompt(parser.getMessage(), 47, null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Every request other than 228 shows the parsed message as an error.
                if (request == 165)
                    swipeRefresh.setRefreshing(false);
                showError(parser.getMessage());
                break;
        }
    }
}
