/*
 * Lets the user pay a business through one of two forms, pay bill or buy goods. A pair of radio
 * buttons chooses the form, and this class keeps them mutually exclusive and shows only the
 * matching section. Fields can be prefilled from fragment arguments (a bill model, a search result
 * applied in onResume, or default till values) and from favourites lists fetched through
 * RequestManager and shown in two FontSpinner popups. A continue click validates the amount
 * against a configured range, stores a PendingPayment and asks RequestManager to prevalidate;
 * server replies arrive in handleSuccess or handleResponse keyed by request type, and they open
 * charge and confirmation dialogs. The radio state is read again at each of these steps, so
 * switching forms mid-flow changes which fields later steps read.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the click listener of both continue buttons and as the checked-change listener of
 * both radio buttons.
 */
public class LipaNaMpesaFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Buy goods till number; filled from default values, a non-primary search result or a till
     * favourite.
     */
    private EditText tillNumberField;
    /**
     * Buy goods amount, range-checked by validatePayment before a payment starts.
     */
    private EditText tillAmountField;
    /**
     * Read as the pay bill short code by the continue click and by the confirmation step; filled
     * from a primary search result, the bill model's short code or a favourite entry's getType.
     */
    private EditText accountNumberField;
    /**
     * Read as the pay bill account number at confirmation; filled from the bill model's account
     * number or a favourite entry's getValue.
     */
    private EditText payBillAmountField;
    /**
     * Read as the pay bill amount: validatePayment range-checks its text and the confirmation
     * shows it as the amount.
     */
    private EditText payBillNumberField;
    private RadioButton payBillRadio;
    private RadioButton buyGoodsRadio;
    /**
     * Set only from the FETCH_BILL_MODEL argument; fillFromBillModel copies it into the pay bill
     * fields.
     */
    private BillPaymentData billModel;
    /**
     * Search result from the arguments; onResume applies it to one form and then clears it, so
     * each result is used once.
     */
    private EitherText searchResult;
    /**
     * Only the entry under key 227 is read, and populateBillDefaults nulls the whole map after
     * applying it.
     */
    private HashMap<Integer, HashMap<String, String>> defaultValues;

    private View buyGoodsSection;
    private View payBillSection;
    private View frequentPaybillButton;
    private View frequentTillButton;
    /**
     * Latest dialog built by showConfirmation; each new confirmation replaces the reference.
     */
    private MessageDialog confirmationDialog;
    /**
     * Arguments of the last startPayment call, kept so that a type-228 reply can resend that
     * payment.
     */
    private PendingPayment pendingPayment;
    // comma-separated amount limits: index 0 is the minimum, index 2 the maximum
    private String[] amountRange;
    /**
     * Charges reply from a type-228 success. Null until then and reset by every startPayment;
     * showConfirmation shows a transaction cost and sends a session id only while it is set.
     */
    private ChargesResponse transactionResult;
    /**
     * Pay bill favourites read back from AppSession on each type-170 success.
     */
    private ArrayList<FavouritePayBills> paybillBillers;
    /**
     * Till favourites read back from AppSession on each type-171 success.
     */
    private ArrayList<TillInfo> tillBillers;
    /**
     * True when the SHOW_BUY_GOODS key is present in the arguments; its value is never read.
     */
    private boolean showBuyGoods = false;
    /**
     * True when the SHOW_PAY_BILLS key is present; SHOW_BUY_GOODS takes priority when both are
     * present.
     */
    private boolean showPayBills = false;


    /**
     * Only picks the layout; views are looked up later in onBundleReady through rootView.
     */
    public LipaNaMpesaFragment() {
        layoutRes = R.layout.fragment_lipa_na_mpesa;
    }

    /**
     * Reads the arguments, binds views and listeners, picks the starting form and prefills fields.
     * The order matters: the radio listeners are attached before any setChecked call, so the
     * starting choice also sets section visibility.
     */
    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.title_lipa_via_mpesa));
        navigator.onSelect(1);
        if (getArguments() != null && getArguments().containsKey("FETCH_BILL_MODEL")) {
            billModel = (BillPaymentData) getArguments().getSerializable("FETCH_BILL_MODEL");
        }

        if (getArguments() != null && getArguments().containsKey("SEARCH_RESULT_DATA")) {
            searchResult = (EitherText) getArguments().getSerializable("SEARCH_RESULT_DATA");
            // Overwriting the argument with null keeps the key but makes a later run of this
            // method read null, so the same result is not applied twice.
            getArguments().putSerializable("SEARCH_RESULT_DATA", null);
        }

        if (getArguments() != null && getArguments().containsKey("DEFAULT_VALUES")) {
            defaultValues = (HashMap<Integer, HashMap<String, String>>) getArguments().getSerializable("DEFAULT_VALUES");
        }

        showBuyGoods = getArguments() != null && getArguments().containsKey("SHOW_BUY_GOODS");
        showPayBills = getArguments() != null && getArguments().containsKey("SHOW_PAY_BILLS");

        buyGoodsSection = rootView.findViewById(R.id.section_buy_goods);
        payBillSection = rootView.findViewById(R.id.section_paybill);
        frequentPaybillButton = rootView.findViewById(R.id.recent_accounts);
        frequentTillButton = rootView.findViewById(R.id.till_recent_accounts);

        tillSpinner = (FontSpinner) rootView.findViewById(R.id.buy_goods_nick_name);
        paybillSpinner = (FontSpinner) rootView.findViewById(R.id.pay_bill_nickname);
        accountNumberField = (EditText) rootView.findViewById(R.id.field_account_number);
        payBillAmountField = (EditText) rootView.findViewById(R.id.field_pay_bill_amount);
        payBillNumberField = (EditText) rootView.findViewById(R.id.field_pay_biller_no);
        tillNumberField = (EditText) rootView.findViewById(R.id.field_buy_goods_till_no);
        tillAmountField = (EditText) rootView.findViewById(R.id.field_buy_goods_amount);

        rootView.findViewById(R.id.button_continue_paybill).setOnClickListener(this);
        rootView.findViewById(R.id.button_continue_buy_goods).setOnClickListener(this);

        // Start empty; populatePaybills and populateTills replace these lists on each favourites
        // reply.
        paybillItems = new ArrayList<>();
        tillItems = new ArrayList<>();

        frequentPaybillButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //find recent accounts

                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_FREQUENT_BILL_SEARCH);

                ButtonStyler.hideKeyboard(getActivity());

                // Stores the current pay bill short code text under a fixed tracker key before
                // navigating to the search.
                EventTracker.getInstance().saveValue(121214, accountNumberField.getText().toString().trim());

                Bundle searchArgs = new Bundle();
                // Position 0 marks a pay bill search; the till button sends 1 with the same
                // redirect value.
                searchArgs.putInt("bill_till_position", 0);
                searchArgs.putInt("bill_till_redirect", 227);
                navigator.onViewAction(55, null, searchArgs);
            }
        });

        paybillSpinner.setTextColor(R.color.black_100);
        paybillSpinner.setHintColor(R.color.grey_50);
        paybillSpinner.setLayoutRes(R.layout.spinner_item_offer_item);
        paybillSpinner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes any open popup and refetches favourites; the list is rebuilt and the
                // popup reopened when a type-170 success arrives with entries.
                paybillSpinner.dismissPopup();
                RequestManager.getInstance().getFavouritePaybills(LipaNaMpesaFragment.this, true, false);
            }
        });

        frequentTillButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //find till accounts

                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_FREQUENT_TILL_NO_SEARCH);

                ButtonStyler.hideKeyboard(getActivity());

                // Stores the pay bill short code field text, not the till field, under the same
                // key the pay bill button uses.
                EventTracker.getInstance().saveValue(121214, accountNumberField.getText().toString().trim());

                Bundle searchArgs = new Bundle();
                searchArgs.putInt("bill_till_position", 1);
                searchArgs.putInt("bill_till_redirect", 227);
                navigator.onViewAction(55, null, searchArgs);
            }
        });

        tillSpinner.setTextColor(R.color.black_100);
        tillSpinner.setHintColor(R.color.grey_50);
        tillSpinner.setLayoutRes(R.layout.spinner_item_offer_item);
        tillSpinner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tillSpinner.dismissPopup();
                // Same pattern as the pay bill spinner, with the list rebuilt on a type-171
                // success.
                RequestManager.getInstance().getFavouriteGoods(LipaNaMpesaFragment.this, true, false);
            }
        });

        // A single divider instance is shared by both spinners.
        Drawable divider = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.drawable_list_divider);
        SpinnerDivider spinnerDivider = new SpinnerDivider(getContext(), divider, 1);
        tillSpinner.addItemDecoration(spinnerDivider);
        paybillSpinner.addItemDecoration(spinnerDivider);

        payBillRadio = (RadioButton) rootView.findViewById(R.id.radio_paybill);
        buyGoodsRadio = (RadioButton) rootView.findViewById(R.id.radio_buy_goods);

        // Attached before the initial setChecked calls below, so the starting choice also runs
        // onCheckedChanged and shows the right section.
        buyGoodsRadio.setOnCheckedChangeListener(this);
        payBillRadio.setOnCheckedChangeListener(this);

        // Priority: SHOW_BUY_GOODS, then SHOW_PAY_BILLS, then pay bill when neither a search
        // result nor defaults arrived, or buy goods when defaults did. With only a search result,
        // nothing is checked here and onResume picks the form.
        if (showBuyGoods) {
            buyGoodsRadio.setChecked(true);
        } else if (showPayBills) {
            payBillRadio.setChecked(true);
        } else {
            if (searchResult == null && defaultValues == null) {
                payBillRadio.setChecked(true);
            } else if (defaultValues != null) {
                buyGoodsRadio.setChecked(true);
            }
        }

        // Both fill steps run after the form is chosen; they only set text and do not change which
        // section is visible.
        fillFromBillModel();

        populateBillDefaults();

        tillSpinner.setHint("Frequent Till Numbers");
        paybillSpinner.setHint("Frequent Paybill Numbers");
    }

    /**
     * Copies the till number and amount stored under key 227 into the buy goods fields, using
     * empty text for a missing entry. It then drops the map, so a second call does nothing.
     */
    private void populateBillDefaults() {

        if (defaultValues != null && defaultValues.containsKey(227)) {
            Map<String, String> values = defaultValues.get(227);

            tillNumberField.setText(values.containsKey("BUY_GOODS") ? values.get("BUY_GOODS") : "");
            tillAmountField.setText(values.containsKey("AMOUNT") ? values.get("AMOUNT") : "");

            defaultValues = null;

        }
    }

    /**
     * Copies the bill model into the pay bill form: the account number into payBillAmountField,
     * the short code into accountNumberField and the account name into payBillNumberField. Each
     * empty or null value clears its field instead, and a null model leaves all three untouched.
     */
    private void fillFromBillModel() {
        if (billModel != null) {
            if (!TextUtils.isEmpty(billModel.getAccountNumber())) {
                payBillAmountField.setText(billModel.getAccountNumber());
            } else {
                payBillAmountField.setText("");
            }
            if (!TextUtils.isEmpty(billModel.getShortCode())) {
                accountNumberField.setText(billModel.getShortCode());
            } else {
                accountNumberField.setText("");
            }

            if (!TextUtils.isEmpty(billModel.getAccountName())) {
                payBillNumberField.setText(billModel.getAccountName());
            } else {
                payBillNumberField.setText("");
            }
        }
    }

    /**
     * Applies a pending search result once the views exist.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A primary result with text fills the short code and selects pay bill; a non-primary one
        // fills the till number and selects buy goods. The result is cleared only when a branch
        // applies, so a result with empty text is kept and checked again on the next resume.
        if (searchResult != null) {

            // The field null checks cover a resume before onBundleReady has bound the views.
            if (accountNumberField != null && searchResult.isPrimary() && !TextUtils.isEmpty(searchResult.getText(true))) {
                accountNumberField.setText(searchResult.getText(true));
                searchResult = null;
                payBillRadio.setChecked(true);

            } else if (tillNumberField != null && !searchResult.isPrimary() && !TextUtils.isEmpty(searchResult.getText(false))) {
                tillNumberField.setText(searchResult.getText(false));
                searchResult = null;
                buyGoodsRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_action_close:

                getFragmentManager().popBackStack();

                break;


            // The pay bill continue reads three fields: the short code from accountNumberField,
            // the amount from payBillNumberField and the account number from payBillAmountField.
            case R.id.button_continue_paybill:

                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_CONTINUE_BUTTON);

                ButtonStyler.hideKeyboard(getActivity());

                String accountNumber = accountNumberField.getText().toString().trim();
                String biller = payBillNumberField.getText().toString().trim();
                String amount = payBillAmountField.getText().toString().trim();

                // canContinue needs a non-empty short code and an in-range amount. startPayment
                // then gets the amount as its first argument, the short code as its account number
                // and the account-number text as its fourth argument.
                if (canContinue(accountNumber, biller)) {
                    startPayment(biller, "PayBill", accountNumber, amount);
                }


                break;

            case R.id.button_continue_buy_goods:

                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CONTINUE_BUTTON);

                ButtonStyler.hideKeyboard(getActivity());

                String tillNumber = tillNumberField.getText().toString().trim();
                String tillAmount = tillAmountField.getText().toString().trim();
                // Buy goods passes the amount first, the till number as the account number, and an
                // empty fourth argument.
                if (canContinue(tillNumber, tillAmount)) {
                    startPayment(tillAmount, "BuyGoods", tillNumber, "");
                }

                break;
        }
    }

    /**
     * Clears any earlier charges reply so a stale cost or session id cannot reach the next
     * confirmation. It records the arguments in pendingPayment for a later resend, then asks
     * RequestManager to prevalidate with the same values.
     */
    private void startPayment(String number, String type, String accountNumber, String amount) {
        transactionResult = null;
        pendingPayment = new PendingPayment(number, type, accountNumber, amount);
        RequestManager.getInstance().prevalidate(this, number, type, accountNumber, amount);
    }

    /**
     * Passes null for the third parameter, which validatePayment never reads.
     */
    private boolean canContinue(String accountNumber, String till) {

        return validatePayment(accountNumber, till, null);
    }


    /**
     * Requires a non-empty identifier and a positive second argument within the configured range;
     * each failure shows its own dialog and returns false. Example: a config value of
     * "10,50,70000" splits into three parts, so an amount of 5 fails the minimum, 80000 fails the
     * maximum and 500 passes.
     */
    private boolean validatePayment(String accountNumber, String till, String amount) {

        // Refreshes amountRange from the session config. An empty config value or any exception
        // keeps whatever range was loaded before.
        try {
            ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
            if (configResponse != null && !configResponse.getParam27Value().isEmpty()) {
                amountRange = configResponse.getParam27Value().split(",");
            }
        } catch (Exception e) {

        }

        // The empty-identifier message depends on which form is selected.
        if (payBillRadio.isChecked()) {
            if (accountNumber.isEmpty()) {
                new MessageDialog(getActivity(), getString(R.string.message_enter_pay_bill_no));
                return false;
            }

        } else {
            if (accountNumber.isEmpty()) {
                new MessageDialog(getActivity(), getString(R.string.message_enter_buy_goods));
                return false;
            }

        }

        // Empty amounts get their own message; non-numeric or non-positive text such as "abc" or
        // "-5" falls to the invalid-amount branch below.
        if (TextUtils.isEmpty(till)) {
            showError(getString(R.string.message_enter_amount));
            return false;
        } else if (AppUtils2.isPositiveNumber(till)) {

            // A missing range, or one without exactly three parts, counts as a minimum failure, so
            // the maximum check below only runs with a three-part range. The message shows the
            // first part, or nothing when there is no range.
            if (amountRange == null || amountRange.length != 3 || Double.parseDouble(till) < Double.parseDouble(amountRange[0])) {
                showError(getString(R.string.dialog_min_amount) + " " + (amountRange != null && amountRange.length > 0 ? amountRange[0] : ""));
                return false;
            }

            if (Double.parseDouble(till) > Double.parseDouble(amountRange[2])) {
                showError(getString(R.string.dialog_max_amount) + " " + amountRange[2]);
                return false;
            }

            return true;

        } else {
            showError(getString(R.string.dialog_invalid_amount));
            return false;
        }

    }

    /**
     * Dispatches successful replies by request type. Each case works on whichever form the radios
     * select when the reply arrives.
     */
    @Override
    protected void handleSuccess(String response, int type) throws Exception {

        switch (type) {

            // Clears the selected form's fields, then shows the server data in a retry dialog
            // tagged 198; a reply that fails to parse shows nothing.
            case 95:

                if (payBillRadio.isChecked()) {

                    accountNumberField.setText("");
                    payBillAmountField.setText("");
                    payBillNumberField.setText("");

                } else {

                    tillNumberField.setText("");
                    tillAmountField.setText("");

                }
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    showRetryDialog(serverResponse.getData(), 198, null);
                } catch (Exception e) {
                }
                break;

            // Rereads the selected form's fields to build the confirmation. Only pay bill supplies
            // an account number; buy goods leaves it empty.
            case 96: {

                String shortcode = "";
                String amount = "";
                String accountNumber = "";
                if (payBillRadio.isChecked()) {

                    shortcode = accountNumberField.getText().toString().trim();
                    amount = payBillNumberField.getText().toString().trim();
                    accountNumber = payBillAmountField.getText().toString().trim();
                } else {

                    shortcode = tillNumberField.getText().toString().trim();
                    amount = tillAmountField.getText().toString().trim();

                }
                ServerResponse serverResponse = new ServerResponse(response);

                // Only code 0 with data that is neither null nor the text "null" supplies a name
                // and number. Every other reply, code 9 included, opens the same confirmation
                // without them.
                if (serverResponse.getCode() == 0 && serverResponse.getData() != null && !serverResponse.getData().equalsIgnoreCase("null")) {

                    // data holds the entity name and, when present, the mobile number separated
                    // by '$'
                    String[] responseObjs = serverResponse.getData().split("\\$");

                    // Example: data "SHOP$null" splits into "SHOP" and "null"; the literal "null"
                    // becomes empty, so the name is SHOP and no recipient number is shown. Data
                    // without a '$' gives only the name.
                    String entityName = responseObjs[0].trim();
                    String mobileNo = responseObjs.length > 1 ? responseObjs[1].trim() : "";

                    entityName = entityName.equals("null") ? "" : entityName;
                    mobileNo = mobileNo.equals("null") ? "" : mobileNo;

                    showConfirmation(payBillRadio.isChecked(), shortcode, entityName, amount, accountNumber, mobileNo);

                } else if (serverResponse.getCode() == 9) {
                    showConfirmation(payBillRadio.isChecked(), shortcode, "", amount, accountNumber, "");
                } else {
                    showConfirmation(payBillRadio.isChecked(), shortcode, "", amount, accountNumber, "");
                }

                break;
            }

            // Stores the raw reply in AppSession and reads the parsed list back from it before
            // rebuilding the spinner.
            case 170:

                AppSession.getDefault().setPayBillItem(response);
                paybillBillers = AppSession.getDefault().getPayBillItem().getPayBills();
                populatePaybills(paybillBillers);

                break;

            case 171:

                // Same pattern as type 170, for till favourites.
                AppSession.getDefault().setTillSourceItem(response);
                tillBillers = AppSession.getDefault().getTillSourceItem().getFavourites();
                populateTills(tillBillers);
                break;

            // Shows the server data in a single-button dialog; closing it restores both spinner
            // hints. Type 209 below behaves the same way.
            case 208:
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getData(), "Close", new DialogUtils.EmptyDialogListener() {

                        @Override
                        public void onNegativeClick() {
                            resetSpinnerHints();
                        }
                    }, DialogUtils.DialogStyle.Theme4);
                } catch (Exception e) {
                    Logger.error("DPLipaNaMpesaFragment", "onDataDownloaded", e);
                }
                break;

            case 209:
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getData(), "Close", new DialogUtils.EmptyDialogListener() {

                        @Override
                        public void onNegativeClick() {
                            resetSpinnerHints();
                        }
                    }, DialogUtils.DialogStyle.Theme4);
                } catch (Exception e) {
                    Logger.error("DPLipaNaMpesaFragment", "onDataDownloaded", e);
                }
                break;

            // Keeps the charges reply, so a later confirmation shows the cost and sends its
            // session id. If a payment is pending, it shows principal, access fee and interest
            // rate in a ConfirmDialog2 whose confirm resends that payment, titled by the pending
            // type.
            case 228:
                transactionResult = new ChargesResponse(response);
                try {
                    if (pendingPayment != null) {
                        // This local shadows the confirmationDialog field, which stays unchanged;
                        // any exception while building the dialog is printed and no dialog
                        // appears.
                        ConfirmDialog2 confirmationDialog = new ConfirmDialog2(getContext(), pendingPayment.getType().equalsIgnoreCase("BuyGoods") ? getString(R.string.send_money_buy_goods_confirm) : getString(R.string.send_money_pay_bill_confirm), transactionResult.getSrRefNumber(), createItems(transactionResult.getMpesaOd().getTotalCharges().getPrincipalAmount(), transactionResult.getMpesaOd().getTotalCharges().getAccessFee()), formatCurrency(transactionResult.getMpesaOd().getTotalCharges().getInterestRate()), getString(R.string.dialog_cancel), getString(R.string.dialog_confirm), new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                resendPayment(pendingPayment);
                            }
                        });
                        confirmationDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

    }

    /**
     * Handles unsuccessful replies by request type.
     */
    @Override
    protected void handleResponse(int requestType, String response) throws Exception {

        switch (requestType) {

            // For these types the server error message is shown in a plain dialog; a reply that
            // fails to parse is only logged.
            case 3:
            case 95:
            case 96:
            case 170:
            case 171:
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    new MessageDialog(getActivity(), serverResponse.getErrorMessage());
                } catch (Exception e) {
                    Logger.error("DPLipaNaMpesaFragment", "onDataDownloaded", e);
                }
                break;

            case 228:

                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    // The reply's action picks the next step: 1 resends the pending payment
                    // directly, 2 offers a dialog whose confirm navigates with action 249, 3 shows
                    // a retry dialog tagged 47, and any other action does nothing.
                    switch (serverResponse.getAction()) {

                        case "1":

                            resendPayment(pendingPayment);

                            break;

                        case "2":

                            ConfirmDialog2 confirmationDialog = new ConfirmDialog2(getContext(), getString(R.string.dialog_no_internet_header), serverResponse.getErrorMessage(), "", getString(R.string.button_buy_airtime), getString(R.string.button_buy_bundles), new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    navigator.onViewAction(249, null, new Bundle());

                                }
                            });
                            confirmationDialog.show();

                            break;

                        case "3":

                            showRetryDialog(serverResponse.getErrorMessage(), 47, null);

                            break;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same as the success handling of 208 and 209, but it shows the error message instead
            // of the data.
            case 208:
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getErrorMessage(), "Close", new DialogUtils.EmptyDialogListener() {

                        @Override
                        public void onNegativeClick() {
                            resetSpinnerHints();
                        }
                    }, DialogUtils.DialogStyle.Theme4);
                } catch (Exception e) {
                    Logger.error("DPLipaNaMpesaFragment", "onDataDownloaded", e);
                }
                break;

            case 209:
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getErrorMessage(), "Close", new DialogUtils.EmptyDialogListener() {

                        @Override
                        public void onNegativeClick() {
                            resetSpinnerHints();
                        }
                    }, DialogUtils.DialogStyle.Theme4);

                } catch (Exception e) {
                    Logger.error("DPLipaNaMpesaFragment", "onDataDownloaded", e);
                }
                break;

        }
    }

    /**
     * Sends the saved account number and amount to mpesaHakikisha. The type string comes from the
     * current radio state, not from the saved payment's type, and a null payment sends nothing.
     */
    private void resendPayment(PendingPayment savedPending) {
        if (savedPending != null) {
            if (payBillRadio.isChecked()) {
                RequestManager.getInstance().mpesaHakikisha(this, "PayBill", savedPending.getAccountNumber(), savedPending.getAmount(), true);
            } else {
                RequestManager.getInstance().mpesaHakikisha(this, "BuyGoods", savedPending.getAccountNumber(), savedPending.getAmount(), true);
            }
        }
    }

    /**
     * Restores the hint text that onBundleReady set, after a delete-result dialog closes.
     */
    void resetSpinnerHints() {

        tillSpinner.setHint("Frequent Till Numbers");
        paybillSpinner.setHint("Frequent Paybill Numbers");

    }

    /**
     * Builds a non-cancelable confirmation from a custom layout and wires its buttons. Confirm
     * either hands the payment to a POA flow, sends lipaNaMpesa with the charges session id when a
     * charges reply exists, or sends it without one.
     */
    private void showConfirmation(boolean isPayBill, String shortCode, String entityName, String amount, String accountNumber, String recepientNo) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View confirmLayout = inflater.inflate(R.layout.item_confirmation_dialog, null, false);
        confirmLayout.findViewById(R.id.section_pay_bill_account_number).setVisibility(View.VISIBLE);
        confirmLayout.findViewById(R.id.row_pay_bill_business_name).setVisibility(View.VISIBLE);
        confirmLayout.findViewById(R.id.section_pay_bill_total).setVisibility(View.VISIBLE);
        confirmLayout.findViewById(R.id.row_service_charges).setVisibility(View.VISIBLE);
        // Where this sign is null, the cost and amount rows show getDisplayName() in its place.
        String currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
        ((TextView) confirmLayout.findViewById(R.id.label_account_number)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_service_charges)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_pay_bill_number)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.until_business_name)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_business_until)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_business_number)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_business_name)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_confirm_account_number)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_amount_label)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_header_transaction_cost)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_transaction_cost)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_discarge_header)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_disclaimer)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_account_name)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_mpesa_account_name)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.label_recepient_no)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmLayout.findViewById(R.id.field_recepient_no)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));



        // Kept in locals because the form-specific text below is set on them.
        TextView fieldAccountName = (TextView) confirmLayout.findViewById(R.id.until_business_name);
        TextView fieldAmount = (TextView) confirmLayout.findViewById(R.id.field_amount);
        TextView tillPaybillLabel = (TextView) confirmLayout.findViewById(R.id.label_pay_bill_number);
        TextView fieldAccountNumber = (TextView) confirmLayout.findViewById(R.id.field_confirm_account_number);
        TextView labelUntil = (TextView) confirmLayout.findViewById(R.id.label_business_until);


        // The recipient row is always shown; its number is written into field_disclaimer and is
        // empty when the reply had none.
        confirmLayout.findViewById(R.id.row_recepient_no).setVisibility(View.VISIBLE);
        ((TextView) confirmLayout.findViewById(R.id.field_business_number)).setText(shortCode);

        // The cost row appears only when a charges reply has arrived since the last startPayment.
        if (transactionResult != null) {
            confirmLayout.findViewById(R.id.row_transaction_cost).setVisibility(View.VISIBLE);
            ((TextView) confirmLayout.findViewById(R.id.field_header_transaction_cost)).setText(R.string.label_transaction_cost);

            ((TextView) confirmLayout.findViewById(R.id.field_transaction_cost)).setText((currency != null ? currency : getDisplayName()) + " " + transactionResult.getMpesaOd().getTotalCharges().getAccessFee());
        }
        ((TextView) confirmLayout.findViewById(R.id.field_discarge_header)).setText(R.string.title_declaration);

        ((TextView) confirmLayout.findViewById(R.id.field_disclaimer)).setText(recepientNo);

        fieldAccountName.setText(entityName);
        fieldAmount.setText((currency == null ? getDisplayName() : currency) + " " + amount);
        fieldAccountNumber.setText(accountNumber);

        // Pay bill keeps the total section visible and labels a business number; buy goods hides
        // it and labels a till number.
        if (isPayBill) {

            tillPaybillLabel.setText("Pay Bill To: ");
            labelUntil.setText(R.string.label_simulator_business_number);
            confirmLayout.findViewById(R.id.section_pay_bill_total).setVisibility(View.VISIBLE);

        } else {

            tillPaybillLabel.setText("Pay To : ");
            labelUntil.setText("Till No :");
            confirmLayout.findViewById(R.id.section_pay_bill_total).setVisibility(View.GONE);

        }

        // Each dialog's button listeners dismiss that dialog itself; the field holds the latest.
        final MessageDialog dialog = new MessageDialog(getActivity(), confirmLayout, 0, null);
        // Only the latest dialog is kept in the field; each button below dismisses its own dialog
        // through the captured local.
        confirmationDialog = dialog;

        // Not cancelable, so only the two buttons below close it.
        dialog.getDialog().setCancelable(false);

        View confirmButton = confirmLayout.findViewById(R.id.button_confirm_bundle_purchase);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isPayBill) {

                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_SEND_BUTTON);

                } else {

                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_SEND_BUTTON);

                }

                // With POA enabled, no request is sent here. A PoaTransaction with the type,
                // amount, short code, name, the session id (empty without a charges reply) and,
                // for pay bill only, the account number goes to the navigator under action 283.
                if (isPoaEnabled()) {

                    PoaTransaction transaction = new PoaTransaction(isPayBill ? PoaTransactionType.PAY_BILL : PoaTransactionType.BUY_GOODS, amount, shortCode, entityName, transactionResult == null ? "" : transactionResult.getMpesaOd().getTotalCharges().getSessionId(), 53, isPayBill ? accountNumber : "");
                    Bundle argBundle = new Bundle();
                    argBundle.putSerializable("poa_transaction", transaction);
                    navigator.onViewAction(283, null, argBundle);
                } else if (transactionResult != null) {
                    RequestManager.getInstance().lipaNaMpesa(LipaNaMpesaFragment.this, shortCode, amount, isPayBill ? accountNumber : "", "MPESA", null, isPayBill ? "" : "BuyGoods", true, transactionResult.getMpesaOd().getTotalCharges().getSessionId(), null);
                } else {
                    RequestManager.getInstance().lipaNaMpesa(LipaNaMpesaFragment.this, shortCode, amount, isPayBill ? accountNumber : "", "MPESA", null, isPayBill ? "" : "BuyGoods", null);
                }
                // Reached after any of the three paths, so the dialog always closes once confirm
                // is pressed.
                dialog.getDialog().dismiss();
            }
        });

        View cancelButton = confirmLayout.findViewById(R.id.button_cancel_bundle_purchase);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isPayBill) {

                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_CANCEL_BUTTON);

                } else {

                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CANCEL_BUTTON);

                }

                dialog.getDialog().dismiss();
            }
        });
    }

    /**
     * Entries in the pay bill spinner, in the same order as the billers they were built from.
     */
    private ArrayList<PayBillEntry> paybillItems;
    /**
     * Both spinners are bound in onBundleReady; their adapters are replaced on every favourites
     * reply.
     */
    FontSpinner paybillSpinner;
    FontSpinner tillSpinner;

    /**
     * Rebuilds the entries from the fetched billers in order, installs a new adapter with item and
     * delete listeners, and opens the popup only when there is content. Both listeners read the
     * paybillItems field at click time, so they see the list built by the latest call.
     */
    private void populatePaybills(ArrayList<FavouritePayBills> billers) {

        paybillItems = new ArrayList<>();

        if (billers != null && billers.size() > 0) {
            for (int i = 0; i < billers.size(); i++) {

                paybillItems.add(new PayBillEntry(billers.get(i).getPayBillName(), billers.get(i).getPayBillNo(), billers.get(i).getAccountNo()));

            }
        }

        PayBillAdapter adapter = new PayBillAdapter();
        adapter.setItems(paybillItems);

        paybillSpinner.setItemClickListener(new FontSpinner.ItemClickListener() {

            @Override
            public void onItemClick(int position) {

                // The guard skips an empty or null list. With entries, position indexes
                // paybillItems, which matches billers one for one.
                if (billers != null && billers.size() > 0) {

                    // getType fills the short code field and getValue the account number field,
                    // the same pair deletePaybill sends as shortCode and accountNumber.
                    accountNumberField.setText(paybillItems.get(position).getType());
                    payBillAmountField.setText(paybillItems.get(position).getValue());
                }
            }
        });

        adapter.setListener(new PayBillAdapter.DeleteListener() {

            @Override
            public void onSelect(int position) {

                DialogUtils.createThemedDialog(getContext(), "Confirmation", "Are you sure you would like to delete this Paybill?", "Yes", "Cancel", new DialogUtils.EmptyDialogListener() {

                    @Override
                    public void onNeutralClick() {

                        // Deletion runs only after the Yes choice in the confirmation dialog.
                        deletePaybill(paybillItems.get(position));
                    }
                }, DialogUtils.ThemeStyle.Theme3);
            }
        });

        paybillSpinner.setAdapter(adapter);

        if (adapter.getContentCount() > 0) {
            paybillSpinner.showPopup();
        }

    }

    /**
     * Entries in the till spinner, in the same order as the till favourites they were built from.
     */
    private ArrayList<TillItem> tillItems;

    /**
     * Same pattern as populatePaybills. Each TillItem carries the till number twice, and its third
     * value is what both the item click and the delete use.
     */
    private void populateTills(ArrayList<TillInfo> tillSourceItems) {

        tillItems = new ArrayList<>();

        if (tillSourceItems != null && tillSourceItems.size() > 0) {
            for (int i = 0; i < tillSourceItems.size(); i++) {

                tillItems.add(new TillItem(tillSourceItems.get(i).getTillName(), tillSourceItems.get(i).getTillNo(), tillSourceItems.get(i).getTillNo()));

            }
        }

        TillAdapter adapter = new TillAdapter();
        adapter.setItems(tillItems);

        tillSpinner.setItemClickListener(new FontSpinner.ItemClickListener() {

            @Override
            public void onItemClick(int position) {

                if (tillSourceItems != null && tillSourceItems.size() > 0) {

                    // Only the till number is copied; the amount field is left as it was.
                    tillNumberField.setText(tillItems.get(position).getThirdValue());
                }
            }
        });

        adapter.setListener(new TillAdapter.DeleteListener() {

            @Override
            public void onSelect(int position) {

                DialogUtils.createThemedDialog(getContext(), "Confirmation", "Are you sure you would like to delete this till?", "Yes", "Cancel", new DialogUtils.EmptyDialogListener() {

                    @Override
                    public void onNeutralClick() {

                        deleteTill(tillItems.get(position));
                    }
                }, DialogUtils.ThemeStyle.Theme3);
            }
        });

        tillSpinner.setAdapter(adapter);

        if (adapter.getContentCount() > 0) {
            tillSpinner.showPopup();
        }
    }

    /**
     * Sends the entry's account number and short code in a map through
     * RequestManager.getTransactionLimits. The local lists are not changed here.
     */
    private void deletePaybill(PayBillEntry selectedBiller) {

        final HashMap<String, String> request = new HashMap<>();
        request.put("accountNumber", selectedBiller.getValue());
        request.put("shortCode", selectedBiller.getType());

        RequestManager.getInstance().getTransactionLimits(LipaNaMpesaFragment.this, request);
    }

    /**
     * Sends only the till number, under shortCode, through RequestManager.getTransactionHistory.
     */
    private void deleteTill(TillItem tillItem) {

        final HashMap<String, String> request = new HashMap<>();
        request.put("shortCode", tillItem.getThirdValue());

        RequestManager.getInstance().getTransactionHistory(LipaNaMpesaFragment.this, request);
    }


    /**
     * Keeps the two radios mutually exclusive and shows the matching section. Uncheck events are
     * ignored; the other radio's listener is removed around its setChecked(false), so that change
     * does not call back into this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            switch (buttonView.getId()) {

                case R.id.radio_paybill:

                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL);

                    // Re-attaching right after keeps this radio responsive to later user taps.
                    buyGoodsRadio.setOnCheckedChangeListener(null);
                    buyGoodsRadio.setChecked(false);
                    buyGoodsRadio.setOnCheckedChangeListener(this);
                    payBillSection.setVisibility(View.VISIBLE);
                    buyGoodsSection.setVisibility(View.GONE);
                    break;

                case R.id.radio_buy_goods:

                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES);

                    payBillRadio.setOnCheckedChangeListener(null);
                    payBillRadio.setChecked(false);
                    payBillRadio.setOnCheckedChangeListener(this);
                    payBillSection.setVisibility(View.GONE);
                    buyGoodsSection.setVisibility(View.VISIBLE);
                    break;

            }


        }

    }
}
