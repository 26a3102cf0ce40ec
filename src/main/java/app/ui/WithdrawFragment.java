/*
 * Drives a cash withdrawal screen in two modes, agent (type 51) and ATM (type 52), picked by two
 * radio buttons that onCheckedChanged keeps exclusive. onBundleReady binds the views and may
 * prefill them from a DEFAULT_VALUES argument; Continue runs onClick and then continueWithdrawal,
 * which stores the type and the trimmed inputs and calls RequestManager.mpesaHakikisha if
 * validateWithdrawal passes. In handleSuccess, code 96 parses a recipient name and opens
 * showConfirmation, whose positive button runs startWithdrawal, while code 14 clears the inputs.
 * startWithdrawal navigates with a PoaTransaction or calls RequestManager.withdrawCash, reading
 * the type, phone, amount and name fields set earlier.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.custom.MSISDNEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the checked-change listener of both radios and as the click listener of the
 * Continue button, so those events reach onCheckedChanged and onClick.
 */
public class WithdrawFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private TextView continueButton;
    private RadioButton agentRadio, atmRadio;
    private EditText amountField;
    private MSISDNEditText msisdnField;
    private View atmHighlight, agentHighlight;
    /**
     * Empty until the first Continue click. Each click overwrites them with trimmed field text
     * unless the field is null, and later steps read these copies, not the live fields.
     */
    private String phoneNumber = "", amount = "";
    /**
     * Holds the type chosen at the last Continue click. handleSuccess and startWithdrawal read it later, so
     * it must be set before validation is requested.
     */
    private int transactionType; // 51 = agent, 52 = ATM
    /**
     * True when a DEFAULT_VALUES argument was present at onBundleReady; it makes "QRCode" rather
     * than "MPESA" the channel passed to withdrawCash.
     */
    private boolean qrCodeMode = false;
    /**
     * Holds the most recent confirmation dialog. Each dialog's button listeners dismiss that
     * dialog itself, and a newer dialog replaces the reference.
     */
    public MessageDialog confirmDialog;
    /**
     * Set by a code-96 response. It stays "" unless that response had code 0 and usable data, and
     * it feeds both the dialog and the PoaTransaction.
     */
    private String recipientName = "";
    /**
     * Assigned only in startWithdrawal when isPoaEnabled() is true. For a type other than 51 or 52
     * it keeps its earlier value, possibly null, and that value still goes into the bundle.
     */
    PoaTransaction transaction;

    public WithdrawFragment() {
        layoutRes = R.layout.dfw_layout;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        navigator.onSelect(1);
        showActivityMessage(getString(R.string.label_cash_withdrawal));

        // Every view field is bound here. onClick and onCheckedChanged use the radios,
        // msisdnField, amountField and agentHighlight without null checks, so they must not fire
        // before this runs.
        continueButton = rootView.findViewById(R.id.dmck_continue);
        msisdnField = rootView.findViewById(R.id.mpesa_agent_number_et);
        amountField = rootView.findViewById(R.id.edittext_mpesa_withdraw_amount);
        atmHighlight = rootView.findViewById(R.id.radiobutton_atm_number_bottom_border);
        agentHighlight = rootView.findViewById(R.id.radiobutton_agent_number_bottom_border);
        agentRadio = rootView.findViewById(R.id.radiobutton_agent_number_rb);
        atmRadio = rootView.findViewById(R.id.radiobutton_atm_number_rb);

        // Listeners are attached before agentRadio.setChecked(true). If that call changes the
        // state, it runs the agent branch of onCheckedChanged: the hint becomes AGENT NUMBER, the
        // amount field is enabled and the highlight turns blue. With the order reversed, this
        // setup would be skipped.
        atmRadio.setOnCheckedChangeListener(this);
        agentRadio.setOnCheckedChangeListener(this);
        continueButton.setOnClickListener(this);

        agentRadio.setChecked(true);

        if(hasArguments() && getArguments().containsKey("DEFAULT_VALUES")){
            HashMap<Integer, HashMap<String, String>> defaults = (HashMap<Integer, HashMap<String, String>>) getArguments().getSerializable("DEFAULT_VALUES");
            // Any "DEFAULT_VALUES" argument switches the request channel to "QRCode" in startWithdrawal,
            // even when the map is null or has no agent entry.
            qrCodeMode = true;

            // Only the entry under key 51 is read, and a missing AGENT or AMOUNT key leaves that
            // field empty. For example, {51: {AGENT: x}} sets the number to x and the amount to
            // empty.
            if(defaults != null && defaults.containsKey(51)){
                Map<String, String> agentMap = defaults.get(51);

                msisdnField.setText(agentMap.containsKey("AGENT") ? agentMap.get("AGENT") : "");
                amountField.setText(agentMap.containsKey("AMOUNT") ? agentMap.get("AMOUNT") : "");
            }
        }
        else
            qrCodeMode = false;

        msisdnField.setMSISDNPasteHandled(true);
    }

    @Override
    public void onClick(View clicked) {
        if(clicked.getId() == R.id.dmck_continue){
            // type stays -1 when neither radio is checked. The ATM test runs second, so ATM would
            // win if both were checked.
            int type = -1;

            if(agentRadio.isChecked()){
                Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_CONTINUE_CLICK);
                type = 51;
            }

            if(atmRadio.isChecked()){
                Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_CONTINUE_CLICK);
                type = 52;
            }

            continueWithdrawal(type);
        }
    }

    /**
     * Runs the withdrawal flow: it stores the type, reads the trimmed
     * fields, and requests server validation only if the local checks pass.
     */
    private void continueWithdrawal(int type){
        transactionType = type;
        // decision is true unless ATM is checked, and it is read from the radio, not from type.
        // ATM mode disables the amount field, so amount checks run only when ATM is not checked.
        boolean decision = !atmRadio.isChecked();

        // When a field is null, the value from the previous click is reused.
        if(msisdnField != null)
            phoneNumber = msisdnField.getText().toString().trim();

        if(amountField != null)
            amount = amountField.getText().toString().trim();

        if(validateWithdrawal(this, phoneNumber, amount, transactionType, decision))
            RequestManager.getInstance().mpesaHakikisha(this, phoneNumber, amount, true);
    }

    /**
     * Returns false after showing at most one error. The checks run in order: empty phone, then,
     * only when shouldExempt is true, empty amount, non-positive amount, below the minimum and
     * above the maximum. It is static and uses fragment only for its activity and showError.
     */
    public static boolean validateWithdrawal(BaseFragment fragment, String phone, String amount, int type, boolean shouldExempt){
        Activity activity = fragment.getActivity();
        // Starts empty. If loading the configuration throws, including when getParam27Value() is
        // null, the catch leaves it empty.
        String limits[] = new String[]{};

        try{
            ConfigResponse configuration = AppSession.getDefault().loadPrepaidModel();
            limits = configuration != null && !configuration.getParam27Value().isEmpty() ? configuration.getParam27Value().split(",") : new String[]{};
        }catch (Exception e){}

        // The phone was trimmed, so blank input counts as empty. For a type other than 51 or 52 no
        // message is shown, but false is still returned.
        if(TextUtils.isEmpty(phone)){
            if(type == 51)
                fragment.showError(activity.getString(R.string.error_welcome_string_27));
            else if(type == 52)
                fragment.showError(activity.getString(R.string.error_welcome_string_28));

            return false;
        }

        // When shouldExempt is false, the amount is accepted without any checks.
        if(shouldExempt){
            if(TextUtils.isEmpty(amount)){
                fragment.showError(activity.getString(R.string.error_welcome_string_31));
                return false;
            }

            if(!AppUtils2.isPositiveNumber(amount)){
                fragment.showError(activity.getString(R.string.error_welcome_string_32));
                return false;
            }

            // limits holds three comma-separated values; index 1 is the minimum, index 2 the maximum
            if(limits == null || limits.length != 3 || Double.parseDouble(amount) < Double.parseDouble(limits[1])){
                // With limits "x,100,70000" and amount "50", 50 < 100 shows error 44 followed by "
                // 100". With empty or short limits the length test alone fails here, and the
                // minimum is appended only if index 1 exists. A non-numeric limit makes
                // Double.parseDouble throw NumberFormatException out of this method.
                fragment.showError(activity.getString(R.string.error_welcome_string_44) + (limits.length > 1 ? " " + limits[1] : ""));
                return false;
            }

            // Reached only when limits has three entries, so limits[2] exists. With the example
            // limits above, "80000" shows error 45 followed by " 70000".
            if(limits.length != 3 || Double.parseDouble(amount) > Double.parseDouble(limits[2])){
                fragment.showError(activity.getString(R.string.error_welcome_string_45) + " " + limits[2]);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void handleSuccess(String response, int code) throws Exception {
        try{
            ServerResponse json;
            String substringFavName = "";

            switch (code){
                // Clears both inputs and shows the response data in a retry dialog, falling back
                // to the message when the data is empty.
                case 14:
                    json = new ServerResponse(response);

                    if(amountField != null)
                        amountField.setText("");

                    if(msisdnField != null)
                        msisdnField.setText("");

                    showRetryDialog(TextUtils.isEmpty(json.getData()) ? json.getMessage(): json.getData(), -1, null);
                    break;
                case 96:
                    json = new ServerResponse(response);

                    String parts[];

                    if(json.getCode() == 0 && json.getData() != null && !json.getData().equalsIgnoreCase("null")){
                        recipientName = json.getData();
                        // The data holds the name and the favourite name separated by '$'
                        parts = recipientName.split("\\$");

                        // For data "A B$Fav", the name becomes "A B" and the favourite name "Fav".
                        // Data without '$' leaves the favourite name empty, and a part equal to
                        // "null" becomes "".
                        if (parts.length > 0)
                            recipientName = parts[0].trim();
                        if (parts.length > 1)
                            substringFavName = parts[1].trim();
                        if (recipientName.equals("null"))
                            recipientName = "";
                        if (substringFavName.equals("null"))
                            substringFavName = "";
                    }
                    else if(json.getCode() == 9){
                        recipientName = "";
                    }
                    else{
                        recipientName = "";
                    }

                    // For agent withdrawals, code 9 shows the server message instead of the
                    // dialog. Every other code, failures included, opens the confirmation, with an
                    // empty name on failure. ATM withdrawals always get the confirmation.
                    if(transactionType == 51){
                        if(json.getCode() == 0){
                            showConfirmation(this, phoneNumber, recipientName, amount, transactionType, substringFavName);
                        }
                        else if(json.getCode() == 9)
                            showError(json.getMessage());
                        else
                            showConfirmation(this, phoneNumber, recipientName, amount, transactionType, substringFavName);
                    }
                    else
                        showConfirmation(this, phoneNumber, recipientName, amount, transactionType, substringFavName);

                    break;
            }
        }catch (Exception e){
            Logger.error("DPMpesaWithdrawFragment", "onDataDownloaded", e);
        }
    }

    /**
     * The recipientName and amount parameters shadow the fields of the same names, so the dialog
     * text comes from the arguments.
     */
    public void showConfirmation(BaseFragment fragment, String msisdn, String recipientName, String amount, int type, String favouriteName){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dfw_confirm_dialog, null, false);

        TextView poaName = view.findViewById(R.id.tvRecipientFavouriteName);
        poaName .setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView recipientNumber = view.findViewById(R.id.tvRecipientNumber);
        recipientNumber.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView title = view.findViewById(R.id.title_tv);
        title.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView mpesaLabel = view.findViewById(R.id.mpesa_label_tv);
        mpesaLabel.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView name = view.findViewById(R.id.name_tv);
        name.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView name_value = view.findViewById(R.id.name_value_tv);
        name_value.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView agent_layout_no_tv = view.findViewById(R.id.agent_layout_no_tv);
        agent_layout_no_tv.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView phone = view.findViewById(R.id.tvPhoneNumber);
        phone.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView agent_no_tv = view.findViewById(R.id.agent_no_tv);
        agent_no_tv.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView amount_value = view.findViewById(R.id.amount_value_tv);
        amount_value.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView amount_tv = view.findViewById(R.id.amount_tv);
        amount_tv.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView amount_tv_value = view.findViewById(R.id.amount_tv_value);
        amount_tv_value.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView withdrawal_fee_tv = view.findViewById(R.id.withdrawal_fee_tv);
        withdrawal_fee_tv.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView withdrawal_fee_tv_value = view.findViewById(R.id.withdrawal_fee_tv_value);
        withdrawal_fee_tv_value.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView service_fee_tv = view.findViewById(R.id.service_fee_tv);
        service_fee_tv.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView service_fee_tv_value = view.findViewById(R.id.service_fee_tv_value);
        service_fee_tv_value.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView account_number_tv = view.findViewById(R.id.account_number_tv);
        account_number_tv.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        TextView account_number_tv_value = view.findViewById(R.id.account_number_tv_value);
        account_number_tv_value.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));

        // Agent mode shows the agent, number, fee and amount layouts. A type other than 51 or 52
        // sets up only the fonts and the CONTINUE label.
        if(type == 51){
            view.findViewById(R.id.agent_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.agent_no_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.agent_withdrawal_fee_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.agent_service_fee_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.amount_layout).setVisibility(View.VISIBLE);

            ((TextView)view.findViewById(R.id.title_tv)).setText(getActivity().getString(R.string.recipient_details));
            ((TextView)view.findViewById(R.id.name_tv)).setText(getActivity().getString(R.string.recipient_name));

            // When the currency sign is null, getDisplayName() takes its place. With sign S and
            // amount "500", both amount views read "S 500".
            String currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();

            ((TextView)view.findViewById(R.id.amount_value_tv)).setText(String.format("%s %s", currency == null ? this.getDisplayName() : currency, amount));

            if(!TextUtils.isEmpty(recipientName))
                ((TextView)view.findViewById(R.id.name_value_tv)).setText(recipientName);

            ((TextView)view.findViewById(R.id.agent_layout_no_tv)).setText(getActivity().getString(R.string.agent_phone_number));
            ((TextView)view.findViewById(R.id.tvPhoneNumber)).setText(msisdn);

            ((TextView)view.findViewById(R.id.amount_tv)).setText(R.string.amount);
            ((TextView)view.findViewById(R.id.amount_tv_value)).setText(String.format("%s %s", currency == null ? this.getDisplayName() : currency, amount));
            poaName.setText(favouriteName);
        }
        else if(type == 52){
            // ATM mode hides the agent number label and shows the number, a space and the name on
            // one line, which ends in a space when the name is empty.
            view.findViewById(R.id.agent_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.agent_no_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.agent_layout_no_tv).setVisibility(View.GONE);
            view.findViewById(R.id.agent_withdrawal_fee_layout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.title_tv)).setText(getActivity().getString(R.string.account_details));

            ((TextView)view.findViewById(R.id.name_tv)).setText(getActivity().getString(R.string.account_holder) + ":");
            ((TextView)view.findViewById(R.id.name_value_tv)).setText(msisdn + " " + recipientName);
        }

        ((TextView)view.findViewById(R.id.positive_tv)).setText("CONTINUE");

        final MessageDialog dialog = new MessageDialog(getActivity(), view, 0, null);
        confirmDialog = dialog;
        // With cancelling turned off, both button listeners below dismiss the dialog themselves.
        dialog.getDialog().setCancelable(false);

        view.findViewById(R.id.positive_tv)
                .setOnClickListener(new View.OnClickListener() {

                    // startWithdrawal runs before dismiss and reads the fields set at the last
                    // Continue click, not this method's parameters. The captured type parameter
                    // only picks the analytics event.
                    public void onClick(View v) {
                        if (type == 51)
                            Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_SEND_CLICK);
                        else if (type == 52)
                            Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_SEND_CLICK);

                        startWithdrawal();
                        dialog.getDialog().dismiss();
                    }
                });

        view.findViewById(R.id.negative_tv)
                .setOnClickListener(new View.OnClickListener() {

                    // Cancel sends nothing and leaves the inputs and stored fields as they are.
                    public void onClick(View v) {
                        if (type == 51)
                            Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_CANCEL_CLICK);
                        else if (type == 52)
                            Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_CANCEL_CLICK);

                        dialog.getDialog().dismiss();
                    }
                });
    }

    /**
     * When isPoaEnabled() is true, the withdrawal is handed off by navigation, with the
     * transaction in the bundle under "poa_transaction". Otherwise withdrawCash is called directly
     * with the stored type, number and amount, and with the channel chosen by qrCodeMode.
     */
    private void startWithdrawal(){
        if(isPoaEnabled()){
            if (transactionType== 51){
                transaction = new PoaTransaction(PoaTransactionType.FROM_AGENT, amount,
                        phoneNumber, recipientName, "", 49, "");
            }else if(transactionType== 52){
                transaction = new PoaTransaction(PoaTransactionType.FROM_ATM, amount,
                        phoneNumber, recipientName, "", 49, "");
            }
            Bundle sendData= new Bundle();
            sendData.putSerializable("poa_transaction", transaction);
            navigator.onViewAction(283, null, sendData);
        }else{
            RequestManager.getInstance().withdrawCash(
                    this, transactionType, phoneNumber, amount, qrCodeMode ? "QRCode" : "MPESA", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.radiobutton_atm_number_rb:
                if(isChecked){
                    Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_CLICK);
                    msisdnField.setHint("ATM NUMBER");
                    // The amount field is disabled but keeps its text. validateWithdrawal skips
                    // the amount checks in ATM mode, yet continueWithdrawal still reads that text
                    // and sends it.
                    amountField.setEnabled(false);
                    agentHighlight.setVisibility(View.GONE);
                    // agentHighlight is hidden and set to light_gray; the agent branch shows it
                    // again in bright_blue.
                    agentHighlight.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.light_gray));

                    if(agentRadio.isChecked())
                        msisdnField.setText("");

                    // uncheck the other option without triggering its listener
                    agentRadio.setOnCheckedChangeListener(null);
                    agentRadio.setChecked(false);
                    agentRadio.setOnCheckedChangeListener(this);
                }
                break;
            case R.id.radiobutton_agent_number_rb:
                if(isChecked){
                    Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_CLICK);

                    agentHighlight.setVisibility(View.VISIBLE);
                    msisdnField.setHint("AGENT NUMBER");
                    amountField.setEnabled(true);
                    agentHighlight.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.bright_blue));

                    if(atmRadio.isChecked())
                        msisdnField.setText("");

                    // Same silent uncheck as in the ATM branch, so unchecking atmRadio does not
                    // run this method again.
                    atmRadio.setOnCheckedChangeListener(null);
                    atmRadio.setChecked(false);
                    atmRadio.setOnCheckedChangeListener(this);
                }
                break;
        }
    }
}
