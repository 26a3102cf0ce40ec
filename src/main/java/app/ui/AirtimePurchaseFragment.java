/*
 * Screen for buying airtime either for the user's own line or for another number, chosen by two
 * radio buttons that show or hide a container and clear the amount. onBundleReady binds the views,
 * applies contact-search arguments and caps the phone length from the prepaid config. onClick
 * checks the amount against limits from that config. For the own line it opens showConfirmDialog.
 * For another number it validates the number and sends a request. Replies come back by request id
 * through handleSuccess and handleResponse, and case 96 opens the other-number confirmation. The
 * phone and amount fields, the radio state and accountname are shared fields, so later callbacks
 * read whatever they hold at that moment.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivity;
import com.alnoto.selfcare.safaricom.model.ContactModel;

/**
 * Extends BaseFragment, from which rootView, navigator, activity, showError and the handleSuccess
 * and handleResponse hooks used below are inherited.
 */
public class AirtimePurchaseFragment extends BaseFragment {

    private View contactPickerButton;
    /**
     * amountInput and amountField both point at the amount_box view. amountInput is bound in
     * onBundleReady and cleared by the radio listeners. amountField is bound only when Continue is
     * pressed, and handleSuccess later clears and reads it.
     */
    private EditText amountInput, phoneField, amountField;
    private TextView titleText;
    private RadioButton otherNumberRadio, myNumberRadio;
    /**
     * A contact passed in through the SEARCH_RESULT_DATA argument. onResume copies its number into
     * phoneField once and then sets this back to null, so the number is applied a single time.
     */
    private ContactModel contactName;
    /**
     * Set only when the arguments carry SEARCH_HAS_DATA as false. onResume then empties and
     * focuses the phone field, asks for the keyboard and turns the flag off again.
     */
    private boolean isFirstTime = false;
    /**
     * Filled from the reply handled in case 96 of handleSuccess and shown as the account name in the
     * confirmations; reset to empty when that reply carries no usable name.
     */
    private String accountname = "";
    /**
     * Sets the layout resource and the header flag that the base class reads when it builds this
     * screen.
     */
    public AirtimePurchaseFragment(){
        layoutRes = R.layout.activity_buy_airtime;
        showHeader = true;
    }
    /**
     * Binds every view from rootView, so rootView must already be inflated. It then applies the
     * search arguments, wires both radio listeners, restricts the phone length and styles eligible
     * users, and finally routes the picker and Continue clicks to onClick.
     */
    @Override

    public void onBundleReady(Bundle bundle) {
        contactPickerButton = rootView.findViewById(R.id.contact_picker);
        titleText = rootView.findViewById(R.id.btnContinue);
        phoneField = rootView.findViewById(R.id.phoneNoEditText);
        amountInput = rootView.findViewById(R.id.amount_box);
        myNumberRadio = rootView.findViewById(R.id.rdCustomer);
        otherNumberRadio = rootView.findViewById(R.id.rdOthers);
        FrameLayout container = rootView.findViewById(R.id.layout_container);
        navigator.onSelect(1);
        setToolbarTitle(getString(R.string.buy_airtime));
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, which keeps
        // the focused input in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Own number is checked before the listeners below are attached. As a result this default
        // fires no analytics event and does not clear the amount.
        myNumberRadio.setChecked(true);
        //contact search data
        if(this.getArguments() != null && this.getArguments().containsKey("SEARCH_HAS_DATA"))
        {
            // A true SEARCH_HAS_DATA means a contact came from search. A false value marks a first
            // visit, which onResume uses to clear and focus the phone field.
            if(this.getArguments().getBoolean("SEARCH_HAS_DATA")){
                if(this.getArguments().containsKey("SEARCH_RESULT_DATA"))
                    contactName = (ContactModel) getArguments().getParcelable("SEARCH_RESULT_DATA");
                // The argument is overwritten with null so that a later pass over the same
                // arguments does not apply the old contact again. It is written even when the key
                // was absent.
                getArguments().putSerializable("SEARCH_RESULT_DATA",null);
            }
            else{
                isFirstTime = true;
            }
        }

        // Acts only on the button that became checked. It records the choice, shows
        // layout_container and clears any amount typed so far.
        otherNumberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_RADIO_BUTTON);
                    container.setVisibility(View.VISIBLE);
                    amountInput.setText("");
                }
            }
        });

        // Counterpart of the listener above: hides the container again and clears the amount.
        // Because the two buttons are exclusive, only one of these listeners acts per switch.
        myNumberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_RADIO_BUTTON);
                    container.setVisibility(View.GONE);
                    amountInput.setText("");
                }
            }
        });

        // limit the phone number to the configured maximum length
        InputFilter[] FilterArray = new InputFilter[1];
        // LengthFilter drops characters beyond maxLength, whether typed or pasted. With a maximum
        // of 10, an eleventh digit is not accepted.
        ConfigResponse configData = AppSession.getDefault().loadPrepaidModel();
        int maxLength = configData.getMsisdnMaxLength();
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneField.setFilters(FilterArray);

        // Eligible users get an alternate look: a Gothic font on the inputs and buttons, a
        // different title colour, alternate radio drawables and another Continue background.
        if (AppUtils2.isEligibleUser()){
            ((TextView) rootView.findViewById(com.google.android.material.R.id.title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(com.google.android.material.R.id.title)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_selected_yellow));
            titleText.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.sheng_nav_bar));

            otherNumberRadio.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            otherNumberRadio.setButtonDrawable(R.drawable.sh_selector_radio_button);
            myNumberRadio.setButtonDrawable(R.drawable.sh_selector_radio_button);
            otherNumberRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_secondary));
            myNumberRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_secondary));
            myNumberRadio.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            phoneField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            titleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

        }

        // Both clicks go to this fragment's onClick, which dispatches by view id.
        contactPickerButton.setOnClickListener(this);
        titleText.setOnClickListener(this);

    }

    /**
     * Lets the base class see the click first, then dispatches on the view id.
     */
    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contact_picker:
                // Contacts are opened only after READ_CONTACTS is granted. The phone field is
                // looked up again before the picker starts, so onActivityResult writes into the
                // view that is current then.
                checkAndRequestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        phoneField = rootView.findViewById(R.id.phoneNoEditText);
                        pickContact();
                    }
                }, new String[]{android.Manifest.permission.READ_CONTACTS}, 2);
                break;
            // Keeps the two radios exclusive by hand and hides the contact picker for own number.
            // The null check skips all of it when the button is not found.
            case R.id.rdCustomer:
                RadioButton customer = (RadioButton) rootView.findViewById(R.id.rdCustomer);
                RadioButton other = (RadioButton) rootView.findViewById(R.id.rdOthers);
                View resultPicker = rootView.findViewById(R.id.contact_picker);
                if (customer != null){
                    customer.setChecked(true);
                    other.setChecked(false);
                    resultPicker.setVisibility(View.GONE);
                }
                break;
            // Same as the case above, but the other-number choice shows the contact picker.
            case R.id.rdOthers:
                RadioButton me = (RadioButton) rootView.findViewById(R.id.rdCustomer);
                RadioButton others = (RadioButton) rootView.findViewById(R.id.rdOthers);
                View contactPicker = rootView.findViewById(R.id.contact_picker);
                if (me != null){
                    me.setChecked(false);
                    others.setChecked(true);
                    contactPicker.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnContinue:
                myNumberRadio = (RadioButton) rootView.findViewById(R.id.rdCustomer);
                // amountField is bound here on first use and stays set, so the reply handlers can
                // clear and read it afterwards.
                amountField = rootView.findViewById(R.id.amount_box);
                if (phoneField == null){
                    phoneField = rootView.findViewById(R.id.phoneNoEditText);
                }
                String mobileNo = phoneField.getText().toString();
                String amount = amountField.getText().toString();
                // Limits arrive as one comma-separated string. Index 1 is read as the minimum and
                // index 2 as the maximum; index 0 is not read. Any failure while loading or
                // splitting leaves the array empty.
                String[] arr = new String[0];
                try {
                    ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
                    if (configResponse != null && !configResponse.getAmountLimits().isEmpty()) {
                        arr = configResponse.getAmountLimits().split(",");
                    }
                } catch (Exception e) {
                }
                // Without a configured maximum, no upper limit applies.
                if (arr.length < 3) {
                    // Short arrays are copied into a three-slot default so that indexes 1 and 2
                    // always exist. For "10,20" this gives {"10","20",MAX_VALUE}, and after index
                    // 1 is overwritten the bounds become 5 and MAX_VALUE. An empty array gives
                    // {"","",MAX_VALUE}.
                    String[] padded = {"", "", String.valueOf(Double.MAX_VALUE)};
                    System.arraycopy(arr, 0, padded, 0, arr.length);
                    arr = padded;
                }
                // the minimum amount is always 5
                arr[1] = "5";
                // The own-number path needs no phone check. The amount must be present, then
                // positive, then within the bounds. The first check that fails shows its message
                // and stops the click. For example, with limits "1,5,1000" an amount of 3 fails
                // the minimum and shows the message followed by " 5".
                if(myNumberRadio.isChecked()){
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_CONTINUE_BUTTON);
                    if(TextUtils.isEmpty(amount)){
                        showError(getString(R.string.validation_required));
                        return;
                    }
                    else if(!AppUtils2.isPositiveNumber(amount)){
                        showError(getString(R.string.enter_valid_amount));
                        return;
                    }
                    else if (Double.parseDouble(amount) < Double.parseDouble(arr[1])) {
                        showError(getString(R.string.validation_min_amount_msg)+" "+arr[1]);
                        return;
                    }
                    else if (Double.parseDouble(amount) > Double.parseDouble(arr[2])) {
                        showError(getString(R.string.validation_max_amount_msg)+" "+arr[2]);
                        return;
                    }
                    // The dialog gets accountname as it currently stands. That value stays empty
                    // unless a case 96 reply has filled it earlier.
                    showConfirmDialog(AirtimePurchaseFragment.this, accountname, mobileNo, amount);
                    return;
                }
                else{
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_CONTINUE_BUTTON);
                    // The number is validated, normalized and written back into the field before
                    // the amount checks run. The field therefore shows the normalized form even
                    // when the amount then fails.
                    if(validateInput(AirtimePurchaseFragment.this, mobileNo)){
                        mobileNo = AppUtils2.normalizeMsisdn(mobileNo);
                        phoneField.setText(mobileNo);
                        if(TextUtils.isEmpty(amount)){
                            showError(getString(R.string.validation_required));
                            return;
                        }
                        else if(!AppUtils2.isPositiveNumber(amount)){
                            showError(getString(R.string.enter_valid_amount));
                            return;
                        }
                        else if (Double.parseDouble(amount) < Double.parseDouble(arr[1])) {
                            showError(getString(R.string.validation_min_amount_msg)+" "+arr[1]);
                            return;
                        }
                        else if (Double.parseDouble(amount) > Double.parseDouble(arr[2])) {
                            showError(getString(R.string.validation_max_amount_msg)+" "+arr[2]);
                            return;
                        }

                        // Two values are read from EventTracker by numeric key. Missing values are
                        // sent as empty strings rather than null.
                        String momIdType =  EventTracker.getInstance().readValue(121217);
                        String kycValue = EventTracker.getInstance().readValue(121218);
                        Logger.debug("sssHakik", ""+momIdType);
                        if(kycValue == null) kycValue = "";
                        if(momIdType == null) momIdType = "";
                        // Sends the other-number request. No confirmation opens here; the
                        // other-number confirmation is opened by case 96 of handleSuccess.
                        RequestManager.getInstance().buyAirtimeForOther(this, mobileNo,momIdType,kycValue,amount);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, and reports on whichever fragment is passed in. It shows the first failing message
     * and returns false. It returns true only for a non-empty number that AppUtils2.isValidLength
     * accepts.
     */
    public static boolean validateInput(BaseFragment mActivity, String mobileNo){
        if (TextUtils.isEmpty(mobileNo)) {
            mActivity.showError(mActivity.getString(R.string.enter_valid_phone_number));
        } else if (!AppUtils2.isValidLength(mobileNo)) {
            mActivity.showError(mActivity.getString(R.string.validation_length_less_than_10));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Opens the system picker limited to phone-number entries. The result returns to
     * onActivityResult under request code 1000, which must match the check there.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 1000);
    }

    /**
     * Receiving the contact after it was picked from the contacts list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the picker's code 1000 is handled. A cancel or any other
        // code leaves the field unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ContactModel contact = ButtonStyler.readContact(getActivity(), data);
            if (contact != null) {
                if (phoneField != null) {
                    // The number is converted to international form, stored back on the contact
                    // and then normalized for display. The caret is moved to the end of the text.
                    String number = ButtonStyler.toInternationalPhone(contact.getMobileNo());
                    contact.setMobileNo(number);
                    phoneField.setText(AppUtils2.normalizeMsisdn(number));
                    phoneField.setSelection(phoneField.getText().length());
                }
            }
        }
    }

    /**
     * Builds the own-number confirmation from the process_confirm layout: a fixed title, the
     * amount with a currency sign, a zero balance line, and Send and Cancel. The dialog is not
     * cancelable by the back key, so one of the two buttons must close it. Send either hands a
     * PoaTransaction to the navigator or requests the purchase directly, and dismisses the dialog
     * in both cases.
     */
    public void showConfirmDialog(final BaseFragment mActivity, String name, String phone, final String amount) {
        View view = LayoutInflater.from(mActivity.getActivity()).inflate(R.layout.process_confirm, null, false);
        TextView textViewAmount = (TextView) view.findViewById(R.id.textViewAmount);
        TextView textViewPhoneName = (TextView) view.findViewById(R.id.textViewPhoneName);
        view.findViewById(R.id.section_main).setVisibility(View.VISIBLE);
        view.findViewById(R.id.buttonSendButton).setVisibility(View.VISIBLE);
        // Eligible users get the Gothic font on the layout's texts and buttons, plus alternate
        // colours on the method label and Send button.
        if (AppUtils2.isEligibleUser()){
            ((TextView) view.findViewById(R.id.textViewMethod)).setTextColor(androidx.core.content.ContextCompat.getColor(mActivity.getActivity(), R.color.text_selected_yellow));
            view.findViewById(R.id.buttonConfirmSend).setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity.getActivity(), R.color.sheng_nav_bar));

            ((TextView) view.findViewById(R.id.textViewMethod)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtCurrentBlnc)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtTime)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtTransaction)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.buttonConfirmSendText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.buttonConfirmCancelText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtBlnc)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.textViewPhoneName)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtMessage)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.textViewAmount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtDate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtAgent)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtStoreName)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtShopNo)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtTillNo)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtRef)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtTillNoValue)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.txtRefValue)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.buttonConfirmCancel)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.buttonConfirmSend)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        // The time and balance rows are hidden, and the title is fixed to buying for oneself,
        // whatever phone value was passed in.
        view.findViewById(R.id.txtCurrentBlnc).setVisibility(View.VISIBLE);
        String title = mActivity.getString(R.string.buy_airtime) + " for "+mActivity.getString(R.string.Myself);
        ((TextView) view.findViewById(R.id.txtCurrentBlnc)).setText(title);
        view.findViewById(R.id.txtTime).setVisibility(View.GONE);
        view.findViewById(R.id.txtBlnc).setVisibility(View.GONE);
        // Falls back to the str_kes string when the config carries no currency sign. For example,
        // a null sign and amount "50" gives that string, a space, then 50.
        String currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
        if(currency == null) currency = getString(R.string.str_kes);
        textViewAmount.setText(currency+" "+amount);
        // The phone and name line is filled here but hidden just below, so it does not appear in
        // this dialog.
        textViewPhoneName.setText(AppUtils2.normalizeMsisdn(String.valueOf(phone)) + " " + name);
        ((TextView) view.findViewById(R.id.txtAgent)).setText(getString(R.string.str_kes)+" 0.00");
        ((TextView) view.findViewById(R.id.txtDate)).setText(R.string.balance);
        textViewPhoneName.setVisibility(View.GONE);


        final MessageDialog dialog = new MessageDialog(mActivity.getActivity(), view, 0, null);
        dialog.getDialog().setCancelable(false);
        view.findViewById(R.id.buttonConfirmSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_SEND_BUTTON);
                // With POA enabled, nothing is sent from here. A PoaTransaction carrying the
                // amount and the session's own phone number goes to the navigator under action
                // 283.
                if (isPoaEnabled()){
                    PoaTransaction poaTransaction = new PoaTransaction(PoaTransactionType.BUY_AIRTIME_MY_NUMBER,
                            amount, AppSession.getDefault().loadPrepaidSummary().getPhoneNumber(), "", "", 54, "");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poa_transaction", poaTransaction);
                    navigator.onViewAction(283, null, bundle);
                }
                else {
                    RequestManager.getInstance().buyAirtimeWithMpesa(mActivity, amount,"");
                }
                // Dismissed after either branch has been started; any result arrives later through
                // the reply handlers.
                dialog.getDialog().dismiss();
            }
        });
        view.findViewById(R.id.buttonConfirmCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_CANCEL_BUTTON);
                dialog.getDialog().dismiss();
            }
        });

    }
    /**
     * Handles successful replies by request id. Ids other than 95 and 96 fall through and do
     * nothing.
     */
    @Override
    protected void handleSuccess(String response, int requestId) throws Exception {
        switch (requestId){
            // Clears both fields only when both are bound. It then shows a prompt with the reply's
            // reference number, or empty text when that is missing or the literal "null". A
            // parsing failure is swallowed, and no prompt appears.
            case 95:

                try {
                    if(amountField !=null && phoneField !=null) {
                        amountField.setText("");
                        phoneField.setText("");
                    }
                    ServerResponse res = new ServerResponse(response);
                    String message = (res.getSrRefNumber() != null && !res.getSrRefNumber().equalsIgnoreCase("null")) ? res.getSrRefNumber() : "";

                    showRetryPrompt(message, 47, null);
                }   catch (Exception ignored){
                }
                break;

            // A code 0 reply carries a reference of the form name$expiry. Both parts are trimmed,
            // and a literal "null" becomes empty. For example, " X $ null" gives name "X" and an
            // empty expiry.
            case 96:
                String expirydate = "";
                ServerResponse response2 = new ServerResponse(response);
                if (response2.getCode() == 0 && response2.getSrRefNumber() != null && !response2.getSrRefNumber().equalsIgnoreCase("null")) {
                    accountname = response2.getSrRefNumber();
                    String[] accountArr = accountname.split("\\$");
                    accountname = accountArr[0].trim();
                    expirydate = accountArr[1].trim();
                    if (accountname.equals("null")) accountname = "";
                    if (expirydate.equals("null")) expirydate = "";
                }
                else if(response2.getCode() == 9){
                    accountname = "";
                }
                else{
                    accountname = "";
                }

                ((BaseActivity)getActivity()).confirmTransaction(phoneField.getText().toString().trim(),amountField.getText().toString(), accountname, expirydate,new MessageDialog.DialogCallback() {

                    @Override
                    public void onConfirm(DialogInterface dlg) {
                        Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_SEND_BUTTON);
                        // The recipient number is passed only while another number is still
                        // selected; otherwise an empty string goes in its place. With POA enabled,
                        // the transaction goes to the navigator instead of a direct request.
                        if (AirtimePurchaseFragment.this.isPoaEnabled()){
                            PoaTransaction poaTransaction = new PoaTransaction(PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER,
                                    amountField.getText().toString(), !myNumberRadio.isChecked() ? phoneField.getText().toString().trim() : "",
                                    accountname, "", 54, "");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("poa_transaction", poaTransaction);
                            navigator.onViewAction(283, null, bundle);
                        }
                        else {
                            RequestManager.getInstance().buyAirtimeWithMpesa(AirtimePurchaseFragment.this, amountField.getText().toString(), !myNumberRadio.isChecked() ? phoneField.getText().toString().trim() : "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_CANCEL_BUTTON);
                        // Cancelling sends blockHakikisha for the current phone number rather than
                        // just closing.
                        RequestManager.getInstance().blockHakikisha(AirtimePurchaseFragment.this, phoneField.getText().toString().trim());
                    }
                });
                break;
        }
    }
    /**
     * For request 95, shows the server's message in a dialog. Parse failures are ignored, and
     * other ids do nothing.
     */
    @Override
    protected void handleResponse(int requestId, String response) throws Exception {
        switch (requestId){
            case 95:
                try {
                    ServerResponse response2 = new ServerResponse(response);
                    new MessageDialog(getActivity(), response2.getMessage());
                } catch (Exception e) {}
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. A searched contact's number is written once and then dropped.
        if(contactName !=null) {
            if (phoneField != null) {
                // Unlike the picker path, this number is shown in international form without
                // normalizeMsisdn.
                String number = ButtonStyler.toInternationalPhone(contactName.getMobileNo());
                phoneField.setText(number);
                phoneField.setSelection(phoneField.getText().length());
            }
            contactName = null;
        }
        if (isFirstTime) {
            if(phoneField !=null) {
                phoneField.setText("");
                phoneField.requestFocus();
                // SHOW_IMPLICIT asks for the keyboard without forcing it. The manager is
                // null-checked before use.
                InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(manager !=null)
                    manager.showSoftInput(phoneField, InputMethodManager.SHOW_IMPLICIT);
            }
            // The flag is only true here, so flipping it sets it false and this block runs on the
            // first resume only.
            isFirstTime = !isFirstTime;
        }

        // Tracked on every resume, including the return from the contact picker.
        Analytics.trackScreenById(58);
    }

}
