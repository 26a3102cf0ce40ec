/*
 * Drives a two-section payment screen, one section for bill payments with an account reference and
 * one for till purchases. A continue tap validates the input and sends a prevalidation request,
 * and replies come back by service id to handleSuccess or handleResponse. There a charges reply
 * opens a confirmation whose confirm sends another request, and a later reply opens the send
 * dialog that submits the payment. The fields isPayBillMode, pendingPayment and lookupResult carry
 * one payment across these asynchronous steps, so the continue handler must set them before any
 * reply arrives. Saved paybills and tills are fetched into the two spinners, and the spinner rows
 * fill the inputs or delete an entry.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

import app.ui.Analytics.ClickEvent;
import app.ui.DialogUtils.EmptyDialogListener;
import app.ui.DialogUtils.DialogStyle;
import app.ui.DialogUtils.ThemeStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All four option and continue cards are registered with this fragment, so their taps reach the
 * switch in onClick(View).
 */
public class LipaMpesaFragment extends BaseFragment implements View.OnClickListener {

    private CardView payBillCard, buyGoodsCard;
    private EditText payBillNumberInput, tillAmountInput, tillNumberInput, payBillAmountInput, payBillAccountInput;
    private ImageView payBillIcon, tillIcon;
    /**
     * isPayBillMode picks the section that validation, the confirmation dialogs and the final
     * request act on, and the continue handlers set it. At most one of the two expanded flags is
     * true after any option-card tap. isQrCode changes the channel sent with the payment.
     */
    private boolean isPayBillMode = true, isPayBillExpanded = false, isTillExpanded = false, isQrCode = false;
    /**
     * Holds the parsed charges for the payment in progress. It is cleared at each new payment, and
     * while it is null the cost row and the reference number are left out.
     */
    private ChargesResponse lookupResult;
    /**
     * Set by startPayment and read again when the charges reply is confirmed, so a later continue
     * tap replaces it.
     */
    private PendingPayment pendingPayment;
    /**
     * Search result handed in through the arguments. It stays here until onResume has a non-empty
     * text to put into an input.
     */
    private EitherText pendingSearch;
    private TextView payBillLabel, tillLabel;
    /**
     * Keeps only the latest send dialog so that onPause can dismiss it.
     */
    private MessageDialog confirmDialog;
    /**
     * Parsed from a comma-separated config value. It is kept across calls and is used only when it
     * has exactly three parts.
     */
    private String[] amountLimits;
    /**
     * Favourites as they were last parsed from the session, and handed to the setup methods that
     * build the spinner rows.
     */
    ArrayList<FavouritePayBills> savedPayBills;
    ArrayList<TillInfo> savedTills;

    /**
     * Row models the adapters display. The click and delete listeners index into them by position,
     * so they are rebuilt whenever the adapters are.
     */
    ArrayList<PayBillEntry> payBillItems;
    ArrayList<TillItem> tillItems;

    FontSpinner tillSpinner, payBillSpinner;

    /**
     * Sets the layout resource and the ready flag that BaseFragment holds before any view lookup
     * in onBundleReady.
     */
    public LipaMpesaFragment() {
        layoutRes = R.layout.lipa_mpesa_fragment;
        isReady = true;
    }

    /**
     * Wires every view and listener, applies any prefilled values from the arguments, and restyles
     * the views for eligible users.
     */
    @Override
    public void onBundleReady(Bundle arguments) {
        // The instanceof test also rejects null. Nulling the key afterwards keeps a later run of
        // this method from picking up the same search result again.
        Serializable serializable = getArguments().getSerializable("SEARCH_RESULT_DATA");
        if (serializable != null && serializable instanceof EitherText) {
            pendingSearch = (EitherText) serializable;
            getArguments().putSerializable("SEARCH_RESULT_DATA", null);
        }
        showActivityMessage(getString(R.string.text_9257));
        navigator.onSelect(1);
        // Pan mode moves the window up for the keyboard instead of resizing it, which keeps the
        // expandable cards laid out as they are.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Starts with empty lists each time, and the favourites replies replace them later.
        savedPayBills = new ArrayList<>();
        savedTills = new ArrayList<>();

        payBillItems = new ArrayList<>();
        tillItems = new ArrayList<>();


        final CardView payBillOption = rootView.findViewById(R.id.pay_bill_option_card);
        buyGoodsCard = rootView.findViewById(R.id.buy_goods_expandable_card);
        payBillCard = rootView.findViewById(R.id.pay_bill_expandable_card);
        payBillIcon = rootView.findViewById(R.id.pay_bill_i);
        tillIcon = rootView.findViewById(R.id.buy_goods_i);
        final CardView buyGoodsOption = rootView.findViewById(R.id.buy_goods_option_card);
        final CardView payBillContinue = rootView.findViewById(R.id.pay_bill_continue_card);
        final CardView buyGoodsContinue = rootView.findViewById(R.id.buy_goods_continue_card);

        // These look up the same two ids as payBillIcon and tillIcon, so hiding them below also
        // hides the icons that onClick recolours.
        final ImageView payBillIconImage =  rootView.findViewById(R.id.pay_bill_i);
        final ImageView tillIconImage =  rootView.findViewById(R.id.buy_goods_i);

        payBillLabel = rootView.findViewById(R.id.pay_bill_title);
        final TextView payBillDivider = rootView.findViewById(R.id.pay_bill_vertical_divider);

        tillLabel = rootView.findViewById(R.id.buy_goods_title);
        final TextView buyGoodsDivider = rootView.findViewById(R.id.buy_goods_vertical_divider);

        payBillNumberInput = rootView.findViewById(R.id.pay_bill_merchant_number);




        tillAmountInput = rootView.findViewById(R.id.buy_goods_amount);
        tillNumberInput = rootView.findViewById(R.id.buy_goods_merchant_number);
        payBillAmountInput = rootView.findViewById(R.id.pay_bill_amount);
        payBillAccountInput = rootView.findViewById(R.id.pay_bill_account_number);


        // findViewSafe returns a View, hence the cast. The spinners are used right away without a
        // null check, so the layout must contain both ids.
        tillSpinner = (FontSpinner) findViewSafe(R.id.till_spinner);
        payBillSpinner = (FontSpinner) findViewSafe(R.id.paybill_spinner);

        payBillSpinner.setIconVisible(true);
        payBillSpinner.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_FREQUENT_BILL_SEARCH);
                ButtonStyler.hideKeyboard(getActivity());
                // Keeps whatever number is typed under EventTracker key 121214 before leaving for
                // the search screen.
                EventTracker.getInstance().saveValue(121214, payBillNumberInput.getText().toString());
                Bundle arguments = new Bundle();
                // The paybill icon passes 0 and the till icon passes 1 as bill_till_position. Both
                // pass 53 as the redirect, and navigator action 55 receives the bundle.
                arguments.putInt("bill_till_position", 0);
                arguments.putInt("bill_till_redirect", 53);
                navigator.onViewAction(55, null, arguments);
            }
        });

        payBillSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBillSpinner.dismissPopup();
                // Tapping the spinner collapses it and fetches the saved list again; the reply
                // arrives in handleSuccess under 170 (paybills) or 171 (tills) and rebuilds the
                // adapter.
                RequestManager.getInstance().getFavouritePaybills(LipaMpesaFragment.this, true, false);
            }
        });

        tillSpinner.setIconVisible(true);

        tillSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tillSpinner.dismissPopup();
                // Same pattern as the paybill spinner: the popup closes and the saved tills are
                // fetched again, and the reply rebuilds this spinner's adapter.
                RequestManager.getInstance().getFavouriteGoods(LipaMpesaFragment.this, true, false);
            }
        });

        tillSpinner.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_FREQUENT_TILL_NO_SEARCH);
                ButtonStyler.hideKeyboard(getActivity());
                EventTracker.getInstance().saveValue(121214, tillNumberInput.getText().toString());
                Bundle arguments = new Bundle();
                arguments.putInt("bill_till_position", 1);
                arguments.putInt("bill_till_redirect", 53);
                navigator.onViewAction(55, null, arguments);
            }
        });

        Drawable dividerDrawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider_light);
        // A single divider decoration instance is added to both spinners.
        SpinnerDivider pricesDivider = new SpinnerDivider(getContext(), dividerDrawable, LinearLayoutManager.VERTICAL);
        tillSpinner.addItemDecoration(pricesDivider);
        payBillSpinner.addItemDecoration(pricesDivider);


        // The two option cards toggle their sections and the two continue cards start a payment,
        // all through onClick(View).
        payBillOption.setOnClickListener(this);
        buyGoodsOption.setOnClickListener(this);
        payBillContinue.setOnClickListener(this);
        buyGoodsContinue.setOnClickListener(this);

        /*
         * Prefill the till fields from default values passed in the arguments;
         * such payments are then sent as QR code payments
         * */
        if (hasArguments() && getArguments().containsKey("DEFAULT_VALUES")) {
            // The arguments are cast to a map without a check, keyed by an integer. Only the entry
            // under 53 is used, and it supplies the till number and amount.
            HashMap<Integer, Map<String, String>> values = (HashMap<Integer, Map<String, String>>) getArguments().getSerializable("DEFAULT_VALUES");
            if (values != null && values.containsKey(53)) {
                Map<String, String> tempValues = values.get(53);

                // A missing key leaves the field blank instead of passing null to setText.
                tillNumberInput.setText(tempValues.containsKey("BUY_GOODS") ? tempValues.get("BUY_GOODS") : "");
                tillAmountInput.setText(tempValues.containsKey("AMOUNT") ? tempValues.get("AMOUNT") : "");
                isQrCode = true;
                // selectTillMode only shows the till card and does not set isTillExpanded. The
                // next tap on the buy-goods option therefore flips the flag to true, keeps the
                // card open and clears the prefilled fields.
                selectTillMode();
            } else
                isQrCode = false;
        } else
            isQrCode = false;


        // Eligible users get white text, the regular font, hidden section icons and forward icons
        // on the spinners.
        if(AppUtils2.isEligibleUser()){
            payBillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            tillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));

            buyGoodsDivider.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            tillLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            payBillDivider.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            payBillLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            payBillNumberInput.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            payBillNumberInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            tillAmountInput.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            tillAmountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            tillNumberInput.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            tillNumberInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            payBillAmountInput.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            payBillAmountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            payBillAccountInput.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            payBillAccountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            payBillDivider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_opacity));
            buyGoodsDivider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_opacity));
            payBillSpinner.setIconDrawable(R.drawable.forward);
            tillSpinner.setIconDrawable(R.drawable.forward);
            payBillIconImage.setVisibility(View.GONE);
            tillIconImage.setVisibility(View.GONE);
            // Both expanded flags still hold their field defaults here unless something set them
            // earlier, so on a fresh instance this selects the down caret.
            payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    isPayBillExpanded ? androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_up_1) :
                            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_down_1) , null);

            tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    isTillExpanded ? androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_up_1) :
                            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_down_1) , null);
        }


        // Sets both hints at the end of setup. The same method runs again whenever a result dialog
        // for service 208 or 209 closes.
        setSpinnerHints();
    }

    /**
     * Hard-coded hint texts shared by setup and the result-dialog close handlers.
     */
    void setSpinnerHints() {
        tillSpinner.setHint("Frequent Till Numbers");
        payBillSpinner.setHint("Frequent Paybill Numbers");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_goods_continue_card:
                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CONTINUE_BUTTON);

                ButtonStyler.hideKeyboard(getActivity());

                // The flag must be set before validateInput, because validation picks its
                // empty-number message from it. It also decides how the later replies and the
                // confirmation requests treat this payment.
                isPayBillMode = false;

                String buyGoodsTillNumber = tillNumberInput.getText().toString().trim();
                String buyGoodsAmount = tillAmountInput.getText().toString().trim();

                // Till payments carry an empty reference, and the till number goes into the third
                // argument of startPayment.
                if (validateInput(buyGoodsTillNumber, buyGoodsAmount))
                    startPayment(buyGoodsAmount, "BuyGoods", buyGoodsTillNumber, "");
                break;

            case R.id.pay_bill_continue_card:
                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_CONTINUE_BUTTON);

                ButtonStyler.hideKeyboard(getActivity());

                isPayBillMode = true;

                String paybillNumber = payBillNumberInput.getText().toString().trim();
                String paybillAmount = payBillAmountInput.getText().toString().trim();

                String paybillAccountNumber = payBillAccountInput.getText().toString().trim();

                // A paybill with an empty account number still passes, since validateInput checks
                // only the number and the amount.
                if (validateInput(paybillNumber, paybillAmount))
                    startPayment(paybillAmount, "PayBill", paybillNumber, paybillAccountNumber);
                break;

            case R.id.buy_goods_option_card:
                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES);

                // Both icons go gray first and only the till icon turns purple if the section
                // opens, so the paybill icon stays gray either way.
                tillIcon.setImageResource(R.drawable.icn_till_gray);
                payBillIcon.setImageResource(R.drawable.icn_paybill_gray);

                ButtonStyler.hideKeyboard(getActivity());

                // Each tap toggles the till section, so a second tap closes it. The paybill
                // section is closed below in both cases.
                isTillExpanded = !isTillExpanded;

                // All five inputs are cleared on every toggle, so any typed or prefilled values
                // are lost when a section opens or closes. isQrCode is not changed here.
                payBillNumberInput.setText("");
                payBillAccountInput.setText("");
                tillNumberInput.setText("");
                tillAmountInput.setText("");
                payBillAmountInput.setText("");

                if (isTillExpanded) {

                    tillSpinner.setHint("Frequent Till Numbers");

                    tillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary));

                    tillIcon.setImageResource(R.drawable.icn_till_purple);

                    buyGoodsCard.setVisibility(View.VISIBLE);
                    if(AppUtils2.isEligibleUser()){
                        tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_up_1), null);
                    } else {
                        tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_up), null);
                    }

                } else {
                    tillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray));
                    buyGoodsCard.setVisibility(View.GONE);
                    if(AppUtils2.isEligibleUser()){
                        tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_down_1), null);
                    } else {
                        tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_down), null);
                    }

                }

                // Closing the paybill section here keeps at most one section open after the tap.
                isPayBillExpanded = false;
                payBillCard.setVisibility(View.GONE);
                if(AppUtils2.isEligibleUser()){
                    payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_down_1), null);
                } else {
                    payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_down), null);
                }
                break;

            case R.id.pay_bill_option_card:
                Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL);

                ButtonStyler.hideKeyboard(getActivity());

                // Mirrors the buy-goods case: it toggles this section, clears every input and
                // closes the till section after the branch.
                isPayBillExpanded = !isPayBillExpanded;

                payBillNumberInput.setText("");
                payBillAccountInput.setText("");
                tillNumberInput.setText("");
                tillAmountInput.setText("");
                payBillAmountInput.setText("");

                // The icons are reset before the branch, and the purple paybill icon is applied
                // only when the section opens.
                tillIcon.setImageResource(R.drawable.icn_till_gray);
                payBillIcon.setImageResource(R.drawable.icn_paybill_gray);

                if (isPayBillExpanded) {

                    payBillSpinner.setHint("Frequent Paybill Numbers");

                    payBillIcon.setImageResource(R.drawable.icn_paybill_purple);
                    payBillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    payBillCard.setVisibility(View.VISIBLE);
                    if(AppUtils2.isEligibleUser()){
                        payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_up_1), null);
                    } else {
                        payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_up), null);
                    }

                } else {
                    payBillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray));
                    payBillCard.setVisibility(View.GONE);
                    if(AppUtils2.isEligibleUser()){
                        payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_down_1), null);
                    } else {
                        payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_down), null);
                    }
                }

                // Closing the till section here keeps the two sections from being open together.
                isTillExpanded = false;
                buyGoodsCard.setVisibility(View.GONE);
                if(AppUtils2.isEligibleUser()){
                    tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_down_1), null);
                } else {
                    tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_down), null);
                }
                break;
        }
    }

    /*
     * Start payment process
     * Look up the charges for the payment before asking the user to confirm it
     * */
    private void startPayment(String amount, String type, String accountNumber, String reference) {
        // Clearing the old charges first means the dialogs and the send step cannot use the
        // charges from an earlier payment if this lookup fails.
        lookupResult = null;
        // The merchant number goes into the accountNumber slot, and the paybill account number or
        // an empty string goes into the reference.
        pendingPayment = new PendingPayment(amount, type, accountNumber, reference);
        RequestManager.getInstance().prevalidate(this, amount, type, accountNumber, reference);
    }

    /**
     * Returns true only when the number is non-empty and the amount is a positive number that lies
     * within the configured limits. On each failure it shows a message and returns false.
     */
    private boolean validateInput(String identifier, String amount) {

        try {
            // The limits are reloaded on every call. If loading throws or the value is empty,
            // amountLimits keeps whatever the previous call stored.
            ConfigResponse paramsResponse = AppSession.getDefault().loadPrepaidModel();
            if (paramsResponse != null && !paramsResponse.getParam27Value().isEmpty()) {
                amountLimits = paramsResponse.getParam27Value().split(",");
            }

        } catch (Exception ignored) {
        }

        // The empty-number check is the same in both modes and only the message differs. These
        // failures use a MessageDialog, while the amount failures below use showError.
        if (isPayBillMode) {
            if (identifier.isEmpty()) {
                new MessageDialog(getActivity(), getString(R.string.text_9255));
                return false;
            }
        } else {
            if (identifier.isEmpty()) {
                new MessageDialog(getActivity(), getString(R.string.text_9271));
                return false;
            }
        }

        if (TextUtils.isEmpty(amount)) {
            showError(getString(R.string.text_9243));
            return false;
        }

        // This runs after the emptiness check, so a blank amount gets the first message rather
        // than this one.
        if (!AppUtils2.isPositiveNumber(amount)) {
            showError(getString(R.string.text_2172));
            return false;
        }

        /*
         * Check if amount limits have been provided and validate the amount accordingly
         * */
        if (amountLimits != null && amountLimits.length == 3 && Double.parseDouble(amount) < Double.parseDouble(amountLimits[0])) {
            // For example, with a limit value of "10,100,150000" split into three parts, an amount
            // of 5 fails here with the message followed by " 10". An amount of 200000 fails the
            // next check with " 150000", and the middle part is never read.
            showError(getString(R.string.text_9256) + " " + amountLimits[0]);
            return false;
        } else if (amountLimits != null && amountLimits.length == 3 && Double.parseDouble(amount) > Double.parseDouble(amountLimits[2])) {
            showError(getString(R.string.text_9254) + " " + amountLimits[2]);
            return false;
        }

        return true;

    }

    /**
     * Builds the final send dialog from an inflated layout, fills it with the number, names,
     * amount, cost and account, and attaches the send and cancel actions.
     */
    private void showConfirmation(final String identifier, final String merchantName, final String amount, final String accountNumber, String receipientName) {

        View sendMoneyDialog = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_lipa_mpesa_send, null, false);


        // These rows are made visible in every case. The operation-code row is then hidden again
        // for till payments further down.
        sendMoneyDialog.findViewById(R.id.service_package_name).setVisibility(View.VISIBLE);

        sendMoneyDialog.findViewById(R.id.service_package_amount).setVisibility(View.VISIBLE);

        sendMoneyDialog.findViewById(R.id.service_package_operation_code).setVisibility(View.VISIBLE);


        sendMoneyDialog.findViewById(R.id.service_package_account_keyword).setVisibility(View.VISIBLE);


        final ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        // The currency sign comes from the prepaid model, and getDisplayName is the fallback
        // whenever that sign is null.
        final String currency = prepaidModel != null ? prepaidModel.getCurrencySign() : null;

        // Eligible users get white and bold title text and the regular font on every label and
        // button of the dialog.
        if(AppUtils2.isEligibleUser()){

            ((TextView) sendMoneyDialog.findViewById(R.id.text_dialog_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
            sendMoneyDialog.findViewById(R.id.send_money).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black_opacity));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_dialog_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) sendMoneyDialog.findViewById(R.id.till_paybill_balance_name)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_number_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_merchant_name)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_merchant_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_number)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.recipient_number_two)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_account_number)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.response_hakikisha_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.text_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_transaction_cost_name)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_transaction_cost_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_recipient_key)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_recipient_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_name_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_amount_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_operation_code_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_activate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.send_money_cancel)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) sendMoneyDialog.findViewById(R.id.send_money)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

        }

        TextView serviceOperation = sendMoneyDialog.findViewById(R.id.text_merchant_name);
        TextView resultAmount = sendMoneyDialog.findViewById(R.id.text_amount);
        TextView numberLabel = sendMoneyDialog.findViewById(R.id.text_number_label);
        TextView accountCode = sendMoneyDialog.findViewById(R.id.text_account_number);
        TextView merchantLabel = sendMoneyDialog.findViewById(R.id.text_merchant_label);
        sendMoneyDialog.findViewById(R.id.service_package_recipient).setVisibility(View.VISIBLE);
        ((TextView) sendMoneyDialog.findViewById(R.id.text_number)).setText(identifier);

        // The transaction cost row is shown only after a charges reply, and it displays the access
        // fee after the currency.
        if (lookupResult != null) {
            sendMoneyDialog.findViewById(R.id.service_package_transaction_cost).setVisibility(View.VISIBLE);
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_transaction_cost_name)).setText(R.string.text_9281);
            String mCurrency = currency != null ? currency : getDisplayName();
            ((TextView) sendMoneyDialog.findViewById(R.id.service_package_transaction_cost_amount)).setText(mCurrency + " " + lookupResult.getMpesaOd().getTotalCharges().getAccessFee());
        }

        ((TextView) sendMoneyDialog.findViewById(R.id.service_package_recipient_key)).setText(R.string.text_31004);
        ((TextView) sendMoneyDialog.findViewById(R.id.service_package_recipient_value)).setText(receipientName);


        serviceOperation.setText(merchantName);

        // For example, a currency of "X" and an amount of "250" display as "X 250".
        resultAmount.setText(String.format("%s %s", currency == null ? getDisplayName() : currency, amount));
        // Only paybill mode sets the account text and shows the operation-code row, and each mode
        // sets its own labels.
        if (isPayBillMode) {
            accountCode.setText(accountNumber);
            numberLabel.setText(R.string.text_9238);
            merchantLabel.setText(R.string.string_go_back);
            sendMoneyDialog.findViewById(R.id.service_package_operation_code).setVisibility(View.VISIBLE);
        } else {
            numberLabel.setText(R.string.text_9242);
            merchantLabel.setText(R.string.text_4098);
            sendMoneyDialog.findViewById(R.id.service_package_operation_code).setVisibility(View.GONE);
        }

        // The reference is kept so that onPause can dismiss the dialog. Because it cannot be
        // cancelled, only the send or cancel buttons close it.
        final MessageDialog dialog = new MessageDialog(getActivity(), sendMoneyDialog, Gravity.NO_GRAVITY, null);
        confirmDialog = dialog;
        dialog.getDialog().setCancelable(false);

        sendMoneyDialog.findViewById(R.id.send_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * Either hand the payment over to the send money page or pay directly;
                 * payments prefilled from default values are tagged as QR code payments
                 * */
                if (isPayBillMode) {
                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_SEND_BUTTON);
                } else {
                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_SEND_BUTTON);
                }


                // When isPoaEnabled is true, no request is sent from here. The payment is packed
                // into a PoaTransaction that goes to view action 283 with an empty reference if no
                // charges are held. The till path leaves the account empty.
                if (isPoaEnabled()) {
                    PoaTransaction poaTransaction = new PoaTransaction(isPayBillMode ? PoaTransactionType.PAY_BILL : PoaTransactionType.BUY_GOODS, amount, identifier, merchantName
                            , lookupResult == null ? "" : lookupResult.getMpesaOd().getTotalCharges().getSrRefNumber(), 53, isPayBillMode ? accountNumber : "");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poa_transaction", poaTransaction);
                    navigator.onViewAction(283, null, bundle);
                } else {
                    // The charges overload adds the reference number from the charges reply. Both
                    // overloads send "QRCode" for prefilled payments or "MPESA" otherwise, and
                    // "BuyGoods" or an empty type by mode.
                    if (lookupResult != null)
                        RequestManager.getInstance().lipaNaMpesa(LipaMpesaFragment.this, identifier, amount, isPayBillMode ? accountNumber : "", isQrCode ? "QRCode" : "MPESA", null, isPayBillMode ? "" : "BuyGoods", true, lookupResult.getMpesaOd().getTotalCharges().getSrRefNumber(), null);
                    else
                        RequestManager.getInstance().lipaNaMpesa(LipaMpesaFragment.this, identifier, amount, isPayBillMode ? accountNumber : "", isQrCode ? "QRCode" : "MPESA", null, isPayBillMode ? "" : "BuyGoods", null);
                }

                // The dialog closes after whichever path ran, and the result of the request
                // arrives later through the reply handlers.
                dialog.getDialog().dismiss();
            }
        });

        // Cancel only closes the dialog. pendingPayment and lookupResult stay set until the next
        // continue tap.
        sendMoneyDialog.findViewById(R.id.send_money_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPayBillMode) {
                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_PAY_BILL_CANCEL_BUTTON);
                } else {
                    Analytics.trackEvent(Analytics.ClickEvent.LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CANCEL_BUTTON);
                }
                dialog.getDialog().dismiss();
            }
        });
    }

    /**
     * Rebuilds the paybill rows and a new adapter from the favourites list. It is called each time
     * the favourites reply is handled.
     */
    private void setupPayBills(ArrayList<FavouritePayBills> payBills) {
        payBillItems = new ArrayList<>();
        // A null or empty list gives an empty adapter, and the popup below then stays closed.
        if (payBills != null && payBills.size() > 0) {
            for (int i = 0; i < payBills.size(); i++) {
                payBillItems.add(new PayBillEntry(payBills.get(i).getPayBillName(),
                        payBills.get(i).getPayBillNo(), payBills.get(i).getAccountNo()));
            }
        }


        final PayBillAdapter payBillAdapter = new PayBillAdapter();
        payBillAdapter.setItems(payBillItems);
        // Each call replaces the listener. The guard reads the list passed to this call, while the
        // row values come from payBillItems.
        payBillSpinner.setItemClickListener(new FontSpinner.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!ButtonStyler.isCollectionEmpty(payBills)) {
                    // The row's type fills the paybill number and its value fills the account
                    // number. deletePayBill sends the same two values as shortCode and
                    // accountNumber.
                    payBillNumberInput.setText(payBillItems.get(position).getType());
                    payBillAccountInput.setText(payBillItems.get(position).getValue());
                }
            }
        });

        payBillAdapter.setListener(new PayBillAdapter.DeleteListener() {
            @Override
            public void onSelect(final int position) {
                // The position is captured when the row is tapped. The listener's onNeutralClick
                // reads payBillItems at that position when the delete runs.
                DialogUtils.createThemedDialog(getContext(), "Confirmation", "Are you sure you would like to delete this Paybill?", "Yes", "Cancel", new EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {

                        deletePayBill(payBillItems.get(position));
                    }
                }, ThemeStyle.Theme3);
            }
        });

        payBillSpinner.setAdapter(payBillAdapter);
        // The popup opens only when there is at least one entry, so fetching an empty list shows
        // nothing.
        if (payBillAdapter.getContentCount() > 0)
            payBillSpinner.showPopup();
    }

    /**
     * Same structure as setupPayBills for tills. The till number is passed twice when each row is
     * built, and the third value is the one read back.
     */
    private void setupTills(ArrayList<TillInfo> tills) {
        tillItems = new ArrayList<>();
        if (tills != null && tills.size() > 0) {
            for (int i = 0; i < tills.size(); i++) {
                tillItems.add(new TillItem(tills.get(i).getTillName(),
                        tills.get(i).getTillNo(), tills.get(i).getTillNo()));
            }
        }


        final TillAdapter tillAdapter = new TillAdapter();
        tillAdapter.setItems(tillItems);
        tillSpinner.setItemClickListener(new FontSpinner.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the till number is filled, and the amount input is left as it is.
                if (tills != null && tills.size() > 0)
                    tillNumberInput.setText(tillItems.get(position).getThirdValue());


            }
        });

        tillAdapter.setListener(new TillAdapter
                .DeleteListener() {
            @Override
            public void onSelect(final int position) {
                DialogUtils.createThemedDialog(getContext(), "Confirmation", "Are you sure you would like to delete this till?", "Yes", "Cancel", new EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        // Deletes the row at the captured position through deleteTill once the
                        // dialog reports onNeutralClick.
                        deleteTill(tillItems.get(position));

                    }
                }, ThemeStyle.Theme3);
            }
        });

        tillSpinner.setAdapter(tillAdapter);
        if (tillAdapter.getContentCount() > 0)
            tillSpinner.showPopup();
    }

    /**
     * Sends the row's account number and short code in a string map through
     * RequestManager.getTransactionLimits with this fragment as the callback.
     */
    private void deletePayBill(PayBillEntry payBillEntry) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("accountNumber", payBillEntry.getValue());
        stringStringHashMap.put("shortCode", payBillEntry.getType());

        RequestManager.getInstance().getTransactionLimits(LipaMpesaFragment.this, stringStringHashMap);


    }


    /**
     * Sends only the till's short code in the map, through RequestManager.getTransactionHistory.
     */
    private void deleteTill(TillItem tillData) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("shortCode", tillData.getThirdValue());

        RequestManager.getInstance().getTransactionHistory(LipaMpesaFragment.this, stringStringHashMap);

    }


    /**
     * Dispatches successful replies by service id. The raw reply text arrives in the parameter
     * named error, and ids with no case are ignored.
     */
    @Override
    protected void handleSuccess(String error, int serviceId) throws Exception {
        switch (serviceId) {

            //get fav tills
            case 171:

                // The raw reply is stored in the session and read back as a parsed object, whose
                // favourites rebuild the till spinner.
                AppSession.getDefault().setTillSourceItem(error);
                savedTills = AppSession.getDefault().getTillSourceItem().getFavourites();
                setupTills(savedTills);
                break;
            case 170:
                // Same round trip through the session for paybills, and the parsed list rebuilds
                // the paybill spinner.
                AppSession.getDefault().setPayBillItem(error);
                savedPayBills = AppSession.getDefault().getPayBillItem().getPayBills();
                setupPayBills(savedPayBills);
                break;

            case 96:
                // The inputs are read again when the reply arrives, so any edits made after the
                // continue tap appear in the dialog.
                String identifier , merchantName, amount , accountNumber;
                if (isPayBillMode) {
                     identifier = payBillNumberInput.getText().toString().trim();
                     amount = payBillAmountInput.getText().toString().trim();
                     accountNumber = payBillAccountInput.getText().toString().trim();
                } else {
                     identifier = tillNumberInput.getText().toString().trim();
                     amount = tillAmountInput.getText().toString().trim();
                     accountNumber = "";
                }

                ServerResponse resp = new ServerResponse(error);
                // A code of 0 and a message other than the text "null" are both needed before
                // names are taken from the message.
                if (resp.getCode() == 0 && resp.getMessage() != null && !resp.getMessage().equalsIgnoreCase("null")) {
                    String[] tempData = resp.getMessage().split("\\$");
                    // The message is split on a literal '$' (escaped because split takes a regex);
                    // the first part is taken as the merchant name and the second, when present, as
                    // the recipient name.
                    merchantName = tempData[0].trim();
                    // For example, the message "Shop A$Jane" gives the merchant "Shop A" and the
                    // recipient "Jane", while "Shop A" alone gives an empty recipient. A part
                    // equal to "null" becomes an empty string.
                    String recipientName = tempData.length > 1 ? tempData[1].trim() : "";

                    showConfirmation(identifier, merchantName.equals("null") ? "" : merchantName, amount, accountNumber, recipientName.equals("null") ? "" : recipientName);

                } else if (resp.getCode() == 9) {
                    showConfirmation(identifier, "", amount, accountNumber,"");
                } else {
                    showConfirmation(identifier, "", amount, accountNumber,"");
                }
                break;


            case 228:

                // The charges are parsed outside the try block, so a parse failure leaves this
                // method by throwing. After parsing, lookupResult holds the charges even if the
                // dialog below fails.
                lookupResult = new ChargesResponse(error);

                try {
                    // With no pending payment no dialog opens. The title is chosen from the stored
                    // type, and the items are built from the principal amount and the access fee.
                    if (pendingPayment != null) {

                        ConfirmDialog2 confirmationDialog;
                        confirmationDialog = new ConfirmDialog2(getContext(), pendingPayment.getType()
                                .equalsIgnoreCase("BuyGoods") ? getString(R.string.text_9234) : getString(R.string.text_9237),
                                lookupResult.getSrRefNumber(), createItems(lookupResult.getMpesaOd().getTotalCharges().getPrincipalAmount(),
                                lookupResult.getMpesaOd().getTotalCharges().getAccessFee()), formatCurrency(lookupResult.getMpesaOd().
                                getTotalCharges().getInterestRate()), getString(R.string.text_9239), getString(R.string.text_8936), new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming sends the follow-up request for the payment that
                                // pendingPayment holds when the button is pressed.
                                confirmPendingPayment(pendingPayment);
                            }
                        });
                        confirmationDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Clears every input once this reply arrives, then shows the server message in a timed
            // dialog with id 47. A parse failure skips the dialog only.
            case 95:
                payBillNumberInput.setText("");
                payBillAccountInput.setText("");
                tillNumberInput.setText("");
                tillAmountInput.setText("");
                payBillAmountInput.setText("");

                try {
                    ServerResponse serverResponse = new ServerResponse(error);
                    showTimedDialog(serverResponse.getMessage(), 47);
                } catch (Exception ignored) {

                }

                break;
            // The bill and till list is stored in the session, and the search screen opens at
            // position 0 only when it has at least one till offer.
            case 3:
                try {
                    BillOffers billTillList;
                    AppSession.getDefault().setBillTillList(error);
                    billTillList = AppSession.getDefault().getBillTillList();

                    if (billTillList != null && billTillList.getTillNoOffers().size() > 0) {
                        Bundle arguments = new Bundle();
                        arguments.putInt("bill_till_position", 0);
                        arguments.putInt("bill_till_redirect", 53);
                        navigator.onViewAction(55, null, arguments);
                    }


                } catch (Exception ignored) {

                }

                break;
            // Shows the server message in a styled dialog whose close button resets the spinner
            // hints. Any exception is logged rather than thrown.
            case 208:
                try {
                    ServerResponse serverResponse = new ServerResponse(error);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getMessage(), "Close",
                            new EmptyDialogListener() {
                                @Override
                                public void onNegativeClick() {
                                    setSpinnerHints();
                                }
                            }, DialogStyle.Theme4);

                } catch (Exception ex) {
                    Logger.logError("LipaMpesaFragment", "onDataDownloaded", ex);
                }

                break;

                // Handled the same way as 208, with the dialog showing the reply's message.
                case 209: {
                try {
                    ServerResponse serverResponse = new ServerResponse(error);

                     DialogUtils.createStyledDialog(getContext(), "", serverResponse.getMessage(), "Close",
                             new EmptyDialogListener() {
                                 @Override
                                 public void onNegativeClick() {
                                     setSpinnerHints();
                                 }
                             }, DialogStyle.Theme4);

                } catch (Exception ex) {
                    Logger.logError("LipaMpesaFragment", "onDataDownloaded", ex);
                }
                break;
            }


        }
    }

    /**
     * Handles failure replies by service id, and shows the error message instead of the normal
     * message.
     */
    @Override
    protected void handleResponse(int serviceId, final String data) {
        switch (serviceId) {
            case 208:

                try {
                    ServerResponse serverResponse = new ServerResponse(data);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getErrorMessage(), "Close",
                            new EmptyDialogListener() {
                                @Override
                                public void onNegativeClick() {
                                    setSpinnerHints();
                                }
                            }, DialogStyle.Theme4);
                } catch (Exception ex) {
                    Logger.logError("LipaMpesaFragment", "onDataDownloaded", ex);
                }

                break;

            case 228:
                try {
                    ServerResponse serverResponse = new ServerResponse(data);
                    String selection = serverResponse.getSelection();
                    // The selection decides the next step. "1" confirms the pending payment
                    // directly, "2" offers to navigate to view action 249, "3" shows a retry
                    // prompt, and any other value does nothing.
                    switch (selection){
                        case "1":

                            confirmPendingPayment(pendingPayment);
                            break;

                        case "2":

                            final ConfirmDialog2 confirmationDialog = new ConfirmDialog2(getContext(), getString(R.string
                                    .text_9292), serverResponse.getErrorMessage(), "",
                                    getString(R.string.text_31111), getString(R.string.text_8292), new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    navigator.onViewAction(249, null, new Bundle());
                                }
                            });
                            confirmationDialog.show();

                            break;

                        case "3":
                            showRetryPromptWithText(serverResponse.getErrorMessage(), 47, getString(R.string.text_8954), null);
                            break;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }


                break;

            case 209:
                try {
                    ServerResponse serverResponse = new ServerResponse(data);
                    DialogUtils.createStyledDialog(getContext(), "", serverResponse.getErrorMessage(), "Close",
                            new EmptyDialogListener() {
                                @Override
                                public void onNegativeClick() {
                                    setSpinnerHints();
                                }
                            }, DialogStyle.Theme4);
                } catch (Exception ex) {
                    Logger.logError("LipaMpesaFragment", "onDataDownloaded", ex);
                }

                break;
            // These ids share one path on failure, which shows the error message in a
            // MessageDialog.
            case 3:
            case 95:
            case 96:
            case 170:
            case 171:
                try {
                    ServerResponse serverResponse = new ServerResponse(data);
                    new MessageDialog(getActivity(), serverResponse.getErrorMessage());
                } catch (Exception ex) {
                    Logger.logError("LipaMpesaFragment", "onDataDownloaded", ex);
                }

                break;

        }
    }

    /**
     * A null payment sends nothing. The type comes from isPayBillMode and not from the payment's
     * own type, and only its number and reference are sent.
     */
    private void confirmPendingPayment(PendingPayment payment) {
        if (payment != null) {
            if (isPayBillMode)
                RequestManager.getInstance().mpesaHakikisha(this, "PayBill", payment.getAccountNumber(), payment.getReference(), true);
            else
                RequestManager.getInstance().mpesaHakikisha(this, "BuyGoods", payment.getAccountNumber(), payment.getReference(), true);
        }
    }

    /**
     * Only the send dialog is tracked, so it is dismissed here if it is still showing. The charges
     * confirmation is not tracked.
     */
    @Override
    public void onPause() {
        if (confirmDialog != null && confirmDialog.getDialog().isShowing())
            confirmDialog.getDialog().dismiss();
        super.onPause();
    }

    /**
     * Applies a pending search result once an input exists. Otherwise it reapplies the visuals of
     * whichever section is marked expanded.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(57);
        if (pendingSearch != null) {
            // isPrimary routes the text to the paybill input and otherwise to the till input. The
            // search is cleared only once applied, so empty text keeps it pending and skips the
            // expanded-section branch.
            if (payBillNumberInput != null && pendingSearch.isPrimary() && !TextUtils.isEmpty(pendingSearch.getText(true))) {
                payBillNumberInput.setText(pendingSearch.getText(true));
                selectPayBillMode();
                pendingSearch = null;
            } else if (tillNumberInput != null && !pendingSearch.isPrimary() && !TextUtils.isEmpty(pendingSearch.getText(false))) {
                tillNumberInput.setText(pendingSearch.getText(false));
                selectTillMode();
                pendingSearch = null;
            }
        } else if (isPayBillExpanded) {
            selectPayBillMode();
        } else if (isTillExpanded) {
            selectTillMode();
        }
    }

    /**
     * Changes only labels, caret and card visibility. It sets no flags or icons, and it leaves the
     * till card as it is.
     */
    private void selectPayBillMode() {
        payBillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary));
        tillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray));
        payBillCard.setVisibility(View.VISIBLE);
        if(AppUtils2.isEligibleUser()){
            payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_up_1), null);
        } else {
            payBillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_up), null);
        }

    }

    /**
     * Like selectPayBillMode but for tills. It also recolours both icons, and it does not set
     * isTillExpanded.
     */
    private void selectTillMode() {
        payBillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray));
        tillLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary));
        tillIcon.setImageResource(R.drawable.icn_till_purple);
        payBillIcon.setImageResource(R.drawable.icn_paybill_gray);
        buyGoodsCard.setVisibility(View.VISIBLE);
        if(AppUtils2.isEligibleUser()){
            tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.icn_caret_up_1), null);
        } else {
            tillLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_up), null);
        }
    }


}
