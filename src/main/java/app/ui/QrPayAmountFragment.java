/*
 * Collects and confirms a payment amount for a scanned QR item of kind BG, WA, SM or PB, then
 * hands the payment on. onBundleReady reads the item, fills the recipient views and sends a first
 * mpesaHakikisha lookup whose reply only fills the recipient name. A pay tap validates input; BG,
 * SM and PB go through prevalidate, whose reply shows a charges dialog or a status prompt, and a
 * later lookup reply opens a summary dialog that pays or navigates with a PoaTransaction. For SM
 * with isPoaEnabled, fetched rate tiers drive a live fee hint and a fee-inclusive total.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.QRPayItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Replies come back through handleSuccess and handleResponse, each switched on the numeric reply
 * code as given; parse failures in those branches are caught and most are dropped without any
 * message.
 */
public class QrPayAmountFragment extends BaseFragment {

    public static final String TAG = QrPayAmountFragment.class.getSimpleName();

    /**
     * Shows the recipient name from the first lookup reply; it is blanked when the bundle is ready
     * and stays empty if that reply has no usable name.
     */
    private TextView tillNameView;
    private EditText amountInput;
    /**
     * Charges parsed from a successful 228 reply. startPayment resets it to null, so its access
     * fee and session id reach the summary and payment requests only after the current prevalidate
     * succeeded.
     */
    private ChargesResponse paymentInfo;
    /**
     * Amount, type, code and account saved by startPayment; confirmPayment reads its amount after
     * the prevalidate reply, so it must be set before that reply arrives.
     */
    private PendingPayment pendingPayment;
    /**
     * Holds the PB account number; it is shown only for PB and read again when the summary is
     * built, so edits made after the pay tap still change the summary.
     */
    private EditText accountInput;
    /**
     * The scanned item; its kind picks every branch below, its title fills the number line and
     * summary number row, and its subtitle gives the starting amount.
     */
    private QRPayItem qrPayItem;
    /**
     * Withdrawal tiers from the 187 rates reply; the first tier's min and the last tier's max
     * bound the amount, and the whole list goes to resolveBundleRate for the fee.
     */
    private List<OfferDetails> tierList;
    /**
     * Messages from the same reply; only the first entry's not-available text is used, as the
     * total when no valid fee is found.
     */
    private List<OfferDetails> feeTiers;
    /**
     * Bounds kept as digit strings with commas removed; they stay empty until a 187 reply with
     * tiers arrives, and while empty the parse in validateAmount fails.
     */
    private String minAmount = "";
    private String maxAmount = "";
    private TextView summaryView;
    private TextView feeView;
    /**
     * Amount plus fee from updateTotal, or the not-available text; onPayClicked sends it for SM
     * instead of the typed amount when a fee checkbox is ticked and the fee layout is visible.
     */
    private String totalAmount = "0";
    /**
     * applyGothicTheme hides the first checkbox and shows the second; onPayClicked treats a tick
     * on either one the same way.
     */
    private CheckBox feeCheckFirst;
    private CheckBox feeCheckSecond;
    /**
     * Visible only while the typed amount lies within the tier bounds; its visibility is one of
     * the conditions for sending totalAmount.
     */
    private View feeLayout;
    private View fallbackLayout;
    /**
     * True until the first 96 success reply is handled; that reply only fills the recipient name,
     * and each later 96 reply opens the transaction summary.
     */
    private boolean awaitingResponse = true;
    /**
     * Recipient name from the latest summary reply, passed into each PoaTransaction; onPayClicked
     * clears it for SM before a new request.
     */
    private String accountRef = "";
    /**
     * Amount captured on the last pay tap, used in the summary rows and in sendMoneyConfirm; for
     * SM it may hold totalAmount rather than the typed text.
     */
    private String enteredAmount = "";

    /**
     * Sets fields inherited from BaseFragment (layout to inflate, ready flag, skip-validation
     * setting); all view binding waits for onBundleReady.
     */
    public QrPayAmountFragment() {
        this.layoutRes = R.layout.fragment_qr_pay_amount;
        this.isReady = true;
        setSkipValidation(true);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; only the action button starts a payment.
        super.onClick(view);
        if (view.getId() == R.id.btnButtonAction) {
            onPayClicked();
        }
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        // When the prepaid summary is not loaded, view action 1 is requested, but the method still
        // goes on with the QR item.
        AppSession session = AppSession.getDefault();
        if(!session.loadPrepaidSummary().isLoaded())
            navigator.onViewAction(1, null, null);

        // The item is read only when the argument key exists; without it, or with a null kind, the
        // method returns before any view is bound, leaving every view field null.
        if(getArguments() != null && getArguments().containsKey("QR_PAY_ITEM")) {
            qrPayItem = getArguments().getParcelable("QR_PAY_ITEM");
        }
        if(qrPayItem == null || qrPayItem.getKind() == null) return;

        TextView headerView = rootView.findViewById(R.id.tvRecipientTitle);
        TextView instructionView = rootView.findViewById(R.id.tvRecipientHint);
        TextView tillNumberView = rootView.findViewById(R.id.tvRecipientHintValue);
        tillNameView = rootView.findViewById(R.id.tvRecipientValue);
        amountInput = rootView.findViewById(R.id.edittext_lipanampesa_amount);
        accountInput = rootView.findViewById(R.id.edittext_paybill_account);
        TextView actionButton = rootView.findViewById(R.id.btnButtonAction);

        feeCheckFirst = rootView.findViewById(R.id.cbFeeCheckFirst);
        feeCheckSecond = rootView.findViewById(R.id.cbFeeCheckSecond);
        feeView = rootView.findViewById(R.id.tvFeeHint);
        summaryView = rootView.findViewById(R.id.tvAmountHint);
        feeLayout = rootView.findViewById(R.id.llInfoFee);
        fallbackLayout = rootView.findViewById(R.id.llCalculationFallback);

        // Sets header, instruction and button text per kind; WA also switches the account field to
        // plain text input, and PB shows the account field prefilled from the item's getAmount
        // value.
        switch (qrPayItem.getKind()) {
            case BG:
                headerView.setText(getString(R.string.bill_buy_goods));
                instructionView.setText(getString(R.string.bill_lipa_instruction));
                actionButton.setText(getString(R.string.bill_scan_pay));
                break;
            case WA:
                headerView.setText(getString(R.string.bill_agent));
                instructionView.setText(getString(R.string.bill_withdraw_instruction));
                actionButton.setText(getString(R.string.bill_scan_withdraw));
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case SM:
                headerView.setText(getString(R.string.bill_to_send));
                instructionView.setText(getString(R.string.bill_send_instruction));
                actionButton.setText(getString(R.string.bill_scan_send));
                break;
            case PB:
                headerView.setText(getString(R.string.bill_buy_goods));
                instructionView.setText(getString(R.string.bill_paybill_instruction));
                actionButton.setText(getString(R.string.bill_scan_pay));

                accountInput.setText(qrPayItem.getAmount());
                accountInput.setVisibility(View.VISIBLE);
                break;
        }

        // The name is blanked until the first lookup reply; the title fills the number line and
        // the subtitle prefills the amount, with a null or empty value shown as an empty string.
        tillNameView.setText("");
        tillNumberView.setText(TextUtils.isEmpty(qrPayItem.getTitle()) ? "" : qrPayItem.getTitle());
        amountInput.setText(TextUtils.isEmpty(qrPayItem.getSubtitle()) ? "" : qrPayItem.getSubtitle());

        actionButton.setOnClickListener(this);

        // applyGothicTheme touches feeCheckFirst, feeCheckSecond and feeView, so it must run after
        // they are bound above.
        if (AppUtils2.isEligibleUser())
            applyGothicTheme();

        if (qrPayItem != null) {
            // Sends the first lookup for the scanned recipient with the subtitle as amount, or "0"
            // when it is empty; its 96 reply is taken by the awaitingResponse branch in
            // handleSuccess. SM also passes the two values read from EventTracker, null replaced
            // by empty.
            awaitingResponse = true;
            String lastFour = EventTracker.getInstance().readValue(121217);
            String wholeNumber = EventTracker.getInstance().readValue(121218);
            if (lastFour == null) lastFour = "";
            if (wholeNumber == null) wholeNumber = "";
            if (qrPayItem != null) {
                String amount = "0";
                if (!TextUtils.isEmpty(qrPayItem.getSubtitle()))
                    amount = qrPayItem.getSubtitle();
                switch (qrPayItem.getKind()) {
                    case BG:
                        RequestManager.getInstance().mpesaHakikisha(this, "BuyGoods", qrPayItem.getTitle(), amount, true);
                        break;
                    case WA:
                        RequestManager.getInstance().mpesaHakikisha(this, qrPayItem.getTitle(), amount, true);
                        break;
                    case SM:
                        RequestManager.getInstance().mpesaHakikisha(this, qrPayItem.getTitle(), true, lastFour, wholeNumber, amount);
                        break;
                    case PB:
                        RequestManager.getInstance().mpesaHakikisha(this, "PayBill", qrPayItem.getTitle(), amount, true);
                        break;
                }
            }
        } else {
            awaitingResponse = false;
        }

        // Only SM with isPoaEnabled asks for rate tiers, so the fee hint, total and amount watcher
        // are set up only in that case.
        if (qrPayItem != null && qrPayItem.getKind() == AppSettings2.ServiceCode.SM && isPoaEnabled())
            requestOptions();
    }

    /**
     * Switches the recipient views, amount, account field and button to the Gothic face, darkens
     * the recipient panel, and shows the second fee checkbox in place of the first.
     */
    private void applyGothicTheme() {
        ((TextView) rootView.findViewById(R.id.tvRecipientTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((TextView) rootView.findViewById(R.id.tvRecipientValue)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((TextView) rootView.findViewById(R.id.tvRecipientHint)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((TextView) rootView.findViewById(R.id.tvRecipientHintValue)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((EditText) rootView.findViewById(R.id.edittext_lipanampesa_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((EditText) rootView.findViewById(R.id.edittext_paybill_account)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        ((TextView) rootView.findViewById(R.id.btnButtonAction)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        rootView.findViewById(R.id.infoRecipientView).setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_dark_indigo_two));

        feeCheckFirst.setVisibility(View.GONE);
        feeCheckSecond.setVisibility(View.VISIBLE);
        feeView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
    }

    /**
     * Clears earlier charges, records the payment so confirmPayment can reuse its amount, then
     * asks the server to prevalidate; the reply comes back as code 228 to handleSuccess or
     * handleResponse.
     */
    private void startPayment(String amount, String type, String code, String accountNumber, String receiverMsisdn) {
        paymentInfo = null;
        pendingPayment = new PendingPayment(amount, type, code, accountNumber);
        RequestManager.getInstance().prevalidate(this, amount, type, code, accountNumber, receiverMsisdn);
    }

    private void onPayClicked() {
        // The trimmed input is captured before the switch; SM may overwrite it below, the other
        // kinds send it as typed.
        enteredAmount = amountInput.getText().toString().trim();
        // A tap with no item does nothing. Each kind checks its recipient first (PB also its
        // account), showing a MessageDialog and stopping on failure, and then checks the amount
        // range.
        if (null != qrPayItem)
            switch (qrPayItem.getKind()) {
                case BG:
                    if (TextUtils.isEmpty(qrPayItem.getTitle())) {
                        new MessageDialog(getActivity(), getString(R.string.error_paybill));
                        return;
                    }
                    // Amount validation
                    if (!AppUtils2.validateAmountInRange(this, enteredAmount))
                        return;

                    startPayment(enteredAmount, "BuyGoods", qrPayItem.getTitle(), "", null);
                    break;
                case WA:
                    if (TextUtils.isEmpty(qrPayItem.getTitle())) {
                        new MessageDialog(getActivity(), getString(R.string.error_withdraw_agent_no));
                        return;
                    }
                    if (!AppUtils2.validateAmountInRange(this, enteredAmount))
                        return;

                    // WA skips prevalidate and sends a lookup with the typed amount; once the
                    // first 96 reply has been handled, this reply opens the summary directly.
                    RequestManager.getInstance().mpesaHakikisha(this, qrPayItem.getTitle(), enteredAmount, true);
                    break;
                case SM:
                    accountRef = "";
                    // Example: with 100 typed and a fee of 7, totalAmount is "107" and is sent
                    // when a checkbox is ticked and the fee layout is visible; otherwise the typed
                    // "100" is sent.
                    if (isPoaEnabled() && feeLayout.getVisibility() == View.VISIBLE &&
                            (feeCheckFirst.isChecked() || feeCheckSecond.isChecked()))
                        enteredAmount = totalAmount;
                    else
                        enteredAmount = amountInput.getText().toString().trim();

                    // Destination validation
                    if (!AppUtils2.validatePhoneNumber(this, qrPayItem.getTitle())) return;

                    // Amount validation
                    if (!AppUtils2.validateAmountInRange(this, enteredAmount)) return;

                    // For SM the item title serves as both the code and the receiver number.
                    startPayment(enteredAmount, "SendMoney", qrPayItem.getTitle(), "", qrPayItem.getTitle());
                    break;
                case PB:
                    if (TextUtils.isEmpty(qrPayItem.getTitle())) {
                        new MessageDialog(getActivity(), getString(R.string.error_paybill));
                        return;
                    }
                    if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                        new MessageDialog(getActivity(), getString(R.string.error_paybill_account));
                        return;
                    }

                    // Amount validation
                    if (!AppUtils2.validateAmountInRange(this, enteredAmount)) return;

                    // PB is the only kind that passes an account number to prevalidate.
                    startPayment(enteredAmount, "PayBill", qrPayItem.getTitle(), accountInput.getText().toString().trim(), null);
                    break;
            }
    }

    @Override
    protected void handleSuccess(String message, int errorCode) {
        // Codes other than 95, 14, 96, 187 and 228 are ignored here.
        switch (errorCode) {
            case 95:
                try {
                    ServerResponse response = new ServerResponse(message);
                    // Tablets get a retry dialog, other devices a timed dialog, both showing the
                    // reply data.
                    if (DeviceUtils.isTablet())
                        showRetryDialog(response.getData(), 198, null);
                    else
                        showTimedDialog(response.getData(), 47);
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
            case 14:
                try {
                    ServerResponse response = new ServerResponse(message);
                    // Falls back to the reply message when the data is empty.
                    String responseText = TextUtils.isEmpty(response.getData()) ? response.getMessage() : response.getData();
                    if (DeviceUtils.isTablet())
                        showRetryDialog(responseText, 198, null);
                    else
                        showRetryPromptWithText(responseText, 47, "CLOSE", null);
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
            case 96:
                try {
                    if (awaitingResponse) {
                        // First reply only resolves the recipient name
                        awaitingResponse = false;
                        ServerResponse response = new ServerResponse(message);
                        String recipientName = "";
                        // Data is read only when the reply code is 0; a literal "null" in the
                        // whole data or in the name part leaves the name empty. Example: "ABC
                        // STORE$10" gives "ABC STORE".
                        if (response.getCode() == 0 && response.getData() != null
                                && !response.getData().equalsIgnoreCase("null")) {
                            String name = response.getData().split("\\$")[0].trim();
                            if (!name.equals("null")) {
                                recipientName = name;
                            }
                        }
                        tillNameView.setText(recipientName);
                    } else if (qrPayItem != null) {
                        showTransactionSummary(message);
                    }
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
            case 187:
                try {
                    // Ignored unless isPoaEnabled; the model is stored in AppSession and read back
                    // to reach the tier lists.
                    if (isPoaEnabled()) {
                        AppSession.getDefault().setOffersModel(message);
                        OfferDetails offer = AppSession.getDefault().getOffersModel();
                        if (offer != null && offer.getOffer() != null && offer.getOffer().getMpesaInfo() != null) {
                            tierList = offer.getOffer().getMpesaInfo().getWithdrawals();
                            feeTiers = offer.getOffer().getMpesaInfo().getMessages();
                            if (tierList != null && !tierList.isEmpty()) {
                                // Example: a first tier with min "1" and a last tier with max
                                // "150,000" give minAmount "1" and maxAmount "150000".
                                maxAmount = tierList.get(tierList.size() - 1).getMax().trim().replace(",", "");
                                minAmount = tierList.get(0).getMin().trim().replace(",", "");
                            }
                            // The watcher is attached only after the bounds are set, so typing is
                            // checked against them; the fee layout starts hidden and any amount
                            // already in the field is checked at once.
                            amountInput.addTextChangedListener(amountWatcher);
                            feeLayout.setVisibility(View.GONE);
                            showAmountHint(minAmount, maxAmount);
                            if (!TextUtils.isEmpty(amountInput.getText()))
                                validateAmount(amountInput.getText().toString().trim());
                        }
                    }
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
            case 228:
                try {
                    // Charges are parsed into paymentInfo before the dialog is built, so the
                    // summary and payment requests later read the same access fee and session id.
                    paymentInfo = new ChargesResponse(message);

                    String subtitle = "";
                    // WA has no case here, so it would keep an empty subtitle.
                    switch (qrPayItem.getKind()) {
                        case BG:
                            subtitle = getString(R.string.txt_merchant_buygoods);
                            break;
                        case PB:
                            subtitle = getString(R.string.txt_merchant_paybill);
                            break;
                        case SM:
                            subtitle = getString(R.string.txt_merchant_sendmoney);
                            break;
                    }

                    try {
                        // The dialog shows the reference number, rows from principal and access
                        // fee, and the formatted interest rate; confirming sends the same request
                        // that status "1" sends in handleResponse.
                        ConfirmDialog2 dlg = new ConfirmDialog2(getContext(), subtitle,
                                paymentInfo.getSrRefNumber(),
                                createItems(paymentInfo.getMpesaOd().getTotalCharges().getPrincipalAmount(),
                                        paymentInfo.getMpesaOd().getTotalCharges().getAccessFee()),
                                formatCurrency(paymentInfo.getMpesaOd().getTotalCharges().getInterestRate()),
                                getString(R.string.btn_send_money),
                                getString(R.string.txt_cancel),
                                new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                switch (qrPayItem.getKind()) {
                                    case BG:
                                    case PB:
                                        confirmPayment(pendingPayment);
                                        break;
                                    case SM:
                                        sendMoneyConfirm();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dlg.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the second lookup, whose 96 reply opens the summary; nothing is sent when paymentItem
     * is null.
     */
    private void confirmPayment(PendingPayment paymentItem) {
        if (paymentItem != null) {
            // Sent as "BuyGoods" for buy goods and "PayBill" otherwise, using the amount saved
            // when the payment started.
            RequestManager.getInstance().mpesaHakikisha(this,
                    qrPayItem.getKind() == AppSettings2.ServiceCode.BG ? "BuyGoods" : "PayBill",
                    qrPayItem.getTitle(), paymentItem.getAmount(), true);
        }
    }

    /**
     * Repeats the SM lookup with enteredAmount, which may include the fee, and the two
     * EventTracker values with null replaced by empty; its 96 reply opens the summary.
     */
    private void sendMoneyConfirm() {
        String lastFour = EventTracker.getInstance().readValue(121217);
        String wholeNumber = EventTracker.getInstance().readValue(121218);
        if (lastFour == null) lastFour = "";
        if (wholeNumber == null) wholeNumber = "";
        RequestManager.getInstance().mpesaHakikisha(this, qrPayItem.getTitle(), true, lastFour, wholeNumber, enteredAmount);
    }

    @Override
    public void onResume() {
        // Records a screen id chosen by item kind; nothing is tracked without an item.
        super.onResume();
        if (qrPayItem != null) {
            switch (qrPayItem.getKind()) {
                case BG:
                    Analytics.trackScreenById(167);
                    break;
                case WA:
                    Analytics.trackScreenById(169);
                    break;
                case SM:
                    Analytics.trackScreenById(166);
                    break;
                case PB:
                    Analytics.trackScreenById(168);
                    break;
            }
        }
    }

    @Override
    protected void handleResponse(int responseCode, String message) throws Exception {
        // Codes 14 and 96 are dropped without a message, 187 hides the fee layout, and any other
        // code shows the reply message as an error.
        switch (responseCode) {
            case 14:
            case 96:
                break;
            case 228:
                try {
                    if (qrPayItem != null) {
                        switch (qrPayItem.getKind()) {
                            case BG:
                            case PB:
                            case SM:
                                ServerResponse srsp = new ServerResponse(message);
                                // Status "1" goes on to confirmation, "2" offers to scan another
                                // code, "3" shows the message with a continue button; any other
                                // status leaves result at -1 and nothing happens.
                                final int RQ_OK = 0;
                                final int RQ_SCAN_AGAIN = 1;
                                final int RQ_CONTINUE = 2;
                                int result = -1;
                                switch (srsp.getStatus()) {
                                    case "1":
                                        result = RQ_OK;
                                        break;
                                    case "2":
                                        result = RQ_SCAN_AGAIN;
                                        break;
                                    case "3":
                                        result = RQ_CONTINUE;
                                        break;
                                }
                                switch (result) {
                                    case RQ_OK:
                                        switch (qrPayItem.getKind()) {
                                            case BG:
                                            case PB:
                                                // Same calls as the confirm button of the charges
                                                // dialog in handleSuccess.
                                                confirmPayment(pendingPayment);
                                                break;
                                            case SM:
                                                sendMoneyConfirm();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case RQ_SCAN_AGAIN:
                                        new ConfirmDialog2(getContext(), getString(R.string.txt_mounthly_calc_error),
                                                srsp.getMessage(), "", getString(R.string.txt_scan_another_code), getString(R.string.btn_cancel), new ConfirmDialog2.ConfirmDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                // Navigates with view action 249 and an empty
                                                // bundle.
                                                navigator.onViewAction(249, null, new Bundle());
                                            }
                                        }).show();
                                        break;
                                    case RQ_CONTINUE:
                                        showRetryPromptWithText(srsp.getMessage(), 47, getString(R.string.txt_continue), null);
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 187:
                try {
                    // Without rates the fee layout stays hidden, so SM sends the typed amount.
                    feeLayout.setVisibility(View.GONE);
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
            default:
                try {
                    // If the message cannot be parsed, no error is shown.
                    ServerResponse response = new ServerResponse(message);
                    showError(response.getMessage());
                } catch (Exception ex) {
                    // ignore data error
                }
                break;
        }
    }

    private void showTransactionSummary(String message) {
        try {
            // Expects the data as name and cost split by '$'. Example: "ABC STORE$15.00" gives
            // target "ABC STORE" and cost "15.00"; the name also becomes accountRef for the
            // PoaTransaction.
            ServerResponse sr = new ServerResponse(message);
            String target = "";
            String costPrice = "";
            if (sr.getCode() == 0 && sr.getData() != null && !sr.getData().equalsIgnoreCase("null")) {
                // Data with no '$' has no cost.
                String[] tokens = sr.getData().split("\\$");
                target = tokens[0].trim();
                costPrice = tokens.length > 1 ? tokens[1].trim() : "";
                if (target.equals("null")) {
                    target = "";
                }
                accountRef = target;
                if (costPrice.equals("null")) {
                    costPrice = "";
                }
            }
            String accountNo = null;
            // LinkedHashMap keeps insertion order, so the rows appear in the order they are put.
            LinkedHashMap<String, String> items = new LinkedHashMap<>();
            // When this sign is null, each amount row falls back to the formatted currency sign.
            String currencySign = AppSession.getDefault().loadPrepaidModel().getCurrencySign();

            switch (qrPayItem.getKind()) {
                case BG:
                    items.put("Pay to:", target);
                    items.put("Till No:", qrPayItem.getTitle());
                    items.put("Amount:", String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), enteredAmount));
                    // The access fee row appears only when a 228 reply set paymentInfo; the WA
                    // case never adds it.
                    if (paymentInfo != null)
                        items.put(getString(R.string.label_lookup_access_fee),
                                String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), paymentInfo.getMpesaOd().getTotalCharges().getAccessFee()));
                    // The cost is shown as received, without a currency sign, and empty when the
                    // data held no cost.
                    items.put("Transaction Cost:", String.format("%s", costPrice));
                    break;

                case WA:
                    items.put("Withdraw Cash From:", target);
                    items.put("Agent No:", qrPayItem.getTitle());
                    items.put("Amount:", String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), enteredAmount));
                    items.put("Transaction Cost:", String.format("%s", costPrice));
                    break;

                case SM:
                    items.put("Send to:", target);
                    items.put("Mobile No:", qrPayItem.getTitle());
                    items.put("Amount:", String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), enteredAmount));
                    if (paymentInfo != null)
                        items.put(getString(R.string.label_lookup_access_fee),
                                String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), paymentInfo.getMpesaOd().getTotalCharges().getAccessFee()));
                    items.put("Transaction Cost:", String.format("%s", costPrice));
                    break;

                case PB:
                    // Only PB sets accountNo; for the other kinds it stays null in the dialog
                    // call.
                    accountNo = accountInput.getText().toString().trim();
                    items.put("Pay Bill to:", target);
                    items.put("Business No:", qrPayItem.getTitle());
                    items.put("Account No:", accountNo);
                    items.put("Amount:", String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), enteredAmount));
                    if (paymentInfo != null)
                        items.put(getString(R.string.label_lookup_access_fee),
                                String.format("%s %s", currencySign != null ? currencySign : AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign(), paymentInfo.getMpesaOd().getTotalCharges().getAccessFee()));
                    items.put("Transaction Cost:", String.format("%s", costPrice));
                    break;
            }

            // The dialog receives the item title as target, not the resolved name; the name
            // reaches the PoaTransaction only through accountRef. Any exception in this method
            // ends it with no dialog.
            showSummaryDialog(items, qrPayItem.getTitle(), enteredAmount, accountNo);
        } catch (Exception e) {
        }
    }

    /**
     * The confirm listener packs a PoaTransaction and navigates with view action 283 when
     * isPoaEnabled, or else sends the payment request for the kind, adding the session id only
     * when paymentInfo is set. The other listener acts only for SM, calling blockHakikisha with
     * the target.
     */
    private void showSummaryDialog(LinkedHashMap<String, String> items, final String target, final String amount, final String accountNo) {
        MessageDialog.showDetailsDialog(this, items,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != qrPayItem) {
                            switch (qrPayItem.getKind()) {
                                case BG:
                                    if (isPoaEnabled()) {
                                        // The session id is empty when no charges were fetched;
                                        // the last argument is empty for every kind except PB.
                                        PoaTransaction poaTransaction = new PoaTransaction(
                                                PoaTransactionType.BUY_GOODS,
                                                amount,
                                                target,
                                                accountRef,
                                                paymentInfo != null ? paymentInfo.getMpesaOd().getTotalCharges().getSessionId() : "",
                                                235, "");

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("poa_transaction", poaTransaction);
                                        navigator.onViewAction(283, null, bundle);
                                    } else {
                                        // For BG the item's getAmount value and the "BuyGoods"
                                        // type are passed along with the "QRCode" source.
                                        if (paymentInfo != null)
                                            RequestManager.getInstance().lipaNaMpesa(QrPayAmountFragment.this, target, amount, "", "QRCode", qrPayItem.getAmount(), "BuyGoods", true, paymentInfo.getMpesaOd().getTotalCharges().getSessionId(), null);
                                        else
                                            RequestManager.getInstance().lipaNaMpesa(QrPayAmountFragment.this, target, amount, "", "QRCode", qrPayItem.getAmount(), "BuyGoods", null);
                                    }
                                    break;
                                case WA:
                                    if (isPoaEnabled()) {
                                        PoaTransaction poaTransaction = new PoaTransaction(
                                                PoaTransactionType.FROM_AGENT,
                                                amount,
                                                target,
                                                accountRef,
                                                paymentInfo != null ? paymentInfo.getMpesaOd().getTotalCharges().getSessionId() : "",
                                                235, "");

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("poa_transaction", poaTransaction);
                                        navigator.onViewAction(283, null, bundle);
                                    } else {
                                        // WA sends withdrawCash with code 51 and never passes a
                                        // session id.
                                        RequestManager.getInstance().withdrawCash(QrPayAmountFragment.this,
                                                51, target, amount, "QRCode", qrPayItem.getAmount());
                                    }
                                    break;
                                case SM:
                                    if (isPoaEnabled()) {
                                        PoaTransaction poaTransaction = new PoaTransaction(
                                                PoaTransactionType.SEND_TO_ONE,
                                                amount,
                                                target,
                                                accountRef,
                                                paymentInfo != null ? paymentInfo.getMpesaOd().getTotalCharges().getSessionId() : "",
                                                235, "");

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("poa_transaction", poaTransaction);
                                        navigator.onViewAction(283, null, bundle);
                                    } else {
                                        if (paymentInfo != null)
                                            RequestManager.getInstance().sendMoney(QrPayAmountFragment.this, target, amount, qrPayItem.getAmount(),
                                                    "QRCode", true, paymentInfo.getMpesaOd().getTotalCharges().getSessionId());
                                        else
                                            RequestManager.getInstance().sendMoney(QrPayAmountFragment.this, target, amount, qrPayItem.getAmount(), "QRCode");
                                    }
                                    break;
                                case PB:
                                    if (isPoaEnabled()) {
                                        PoaTransaction poaTransaction = new PoaTransaction(
                                                PoaTransactionType.PAY_BILL,
                                                amount,
                                                target,
                                                accountRef,
                                                paymentInfo != null ? paymentInfo.getMpesaOd().getTotalCharges().getSessionId() : "",
                                                235, accountNo);

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("poa_transaction", poaTransaction);
                                        navigator.onViewAction(283, null, bundle);
                                    } else {
                                        // PB passes accountNo and empty strings where BG passes
                                        // the item's getAmount value and type.
                                        if (paymentInfo != null)
                                            RequestManager.getInstance().lipaNaMpesa(QrPayAmountFragment.this, target, amount, accountNo, "QRCode", "", "", true, paymentInfo.getMpesaOd().getTotalCharges().getSessionId(), null);
                                        else
                                            RequestManager.getInstance().lipaNaMpesa(QrPayAmountFragment.this, target, amount, accountNo, "QRCode", "", "", null);
                                    }
                            }
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != qrPayItem) {
                            switch (qrPayItem.getKind()) {
                                case SM:
                                    RequestManager.getInstance().blockHakikisha(QrPayAmountFragment.this, target);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Fetches rate tiers; a success arrives as code 187 in handleSuccess and a failure hides the
     * fee layout in handleResponse.
     */
    private void requestOptions() {
        RequestManager.getInstance().getMpesaRates(this, false);
    }

    private void validateAmount(String amount) {
        // Empty input returns early, so clearing the field keeps the last fee layout state and
        // totalAmount.
        if (TextUtils.isEmpty(amount)) return;
        String data = amount.trim();
        // minAmount and maxAmount come from the first and last withdrawal tiers with commas
        // removed (e.g. "1,000" becomes "1000"). When they are empty or the input is not a whole
        // number, parsing fails and the fee layout is hidden.
        try {
            // Example: bounds "50" and "150000" with input "20" hide the fee layout and re-show
            // the hint, while "100" shows it. Either way updateTotal runs, so totalAmount follows
            // out-of-range input too. Bounds parse as int, input as long.
            if (Long.parseLong(data) < Integer.parseInt(minAmount) ||
                    Long.parseLong(data) > Integer.parseInt(maxAmount)) {
                feeLayout.setVisibility(View.GONE);
                showAmountHint(minAmount, maxAmount);
            } else
                feeLayout.setVisibility(View.VISIBLE);

            updateTotal(Long.parseLong(data));
        } catch (NumberFormatException e) {
            feeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attached only by the 187 handler; it skips empty text and validates each non-empty change.
     */
    private TextWatcher amountWatcher = new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                validateAmount(editable.toString().trim());
            }
        }
    };

    /**
     * Builds a two-line styled hint of the bounds with the formatted currency sign; eligible users
     * get Gothic faces, others Montserrat, with the bounds in the heavier face.
     */
    private void showAmountHint(String minAmount, String maxAmount) {
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        ArrayList<SpanItem> items = new ArrayList<>();

        if (AppUtils2.isEligibleUser()) {
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_gray),
                    "Please enter Amount between", FontStyle.GothicRegular));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_dark_grey),
                    "\n" + config.getFormattedCurrencySign() + " " +
                            minAmount, FontStyle.GothicBold));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_gray),
                    " and ", FontStyle.GothicRegular));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_dark_grey),
                    config.getFormattedCurrencySign() + " " + maxAmount,
                    FontStyle.GothicBold));
        } else {
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_gray),
                    "Please enter Amount between", FontStyle.MontserratLight));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_dark_grey),
                    "\n" + config.getFormattedCurrencySign() + " " +
                            minAmount, FontStyle.MontserratRegular));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_gray),
                    " and ", FontStyle.MontserratLight));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_dark_grey),
                    config.getFormattedCurrencySign() + " " + maxAmount,
                    FontStyle.MontserratRegular));
        }
        SpannableStringBuilder summary = SpannableUtils.buildStyledText(items);
        summaryView.setText(summary);
    }

    /**
     * Looks up the fee for the amount in tierList with the withdraw-agent key, shows it when
     * non-empty, and stores the resulting total.
     */
    private void updateTotal(Long amount) {
        String amountString;
        // The not-available text is empty when the message list is missing or empty.
        String notAvailable = (feeTiers == null || feeTiers.isEmpty()) ? "" : feeTiers.get(0).getNotAvailable();
        String fees = AppUtils2.resolveBundleRate(tierList, amount, CostCalculatorFragment.KEY_WITHDRAW_AGENT);

        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        if (!fees.isEmpty())
            showFeeHint(config.getFormattedCurrencySign() + " " + fees);

        // Example: amount 100 and fee "7" give totalAmount "107"; a fee that fails isValidAmount
        // stores the not-available text instead.
        if (AmountValidator.companion.isValidAmount(fees))
            amountString = "" + (amount + Long.parseLong(fees));
        else
            amountString = notAvailable;
        totalAmount = amountString;
    }

    /**
     * Shows the transaction cost label followed by the fee in brackets, styled by the same
     * eligibility split as showAmountHint.
     */
    private void showFeeHint(String fee) {
        ArrayList<SpanItem> items = new ArrayList<>();

        if (AppUtils2.isEligibleUser()) {
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_black),
                    getString(R.string.label_calc_transaction_cost),
                    FontStyle.GothicRegular));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_universal),
                    "(" + fee + ")",
                    FontStyle.GothicRegular));
        } else {
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dark_grey),
                    getString(R.string.label_calc_transaction_cost),
                    FontStyle.MontserratRegular));
            items.add(new SpanItem(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_universal),
                    "(" + fee + ")",
                    FontStyle.MontserratMedium));
        }
        SpannableStringBuilder summary = SpannableUtils.buildStyledText(items);
        feeView.setText(summary);
    }
}
