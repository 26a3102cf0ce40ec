/*
 * Fragment for buying airtime, either for the signed-in number or for another number that is typed
 * or picked from contacts. onBundleReady wires the views and checks the my-number radio, which
 * fires onCheckedChanged to fill and lock the phone field. On submit, onClick checks the amount
 * against configured bounds. The own-number path then opens a confirm dialog directly, while the
 * other-number path calls buyAirtimeForOther. An operation-96 success in handleSuccess opens the
 * second confirm dialog, and the discount field and EventTracker keys 121217/121218 carry state
 * between these calls.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.custom.MSISDNEditText;
import com.alnoto.selfcare.safaricom.model.ContactModel;

public class BuyAirtimeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the latest dialog built by showOtherNumberConfirm; the own-number dialog is not stored
     * here.
     */
    MessageDialog confirmDialog;
    private RadioButton myNumberRadio;
    private RadioButton otherNumberRadio;
    private TextView submitButton;
    private EditText amountInput;
    private MSISDNEditText phoneInput;
    private View otherNumberPanel;
    /**
     * Discount parsed from an operation-96 success, and reset to empty on any other reply code;
     * shown in both confirm dialogs and copied into the other-number transaction.
     */
    private String discount = "";

    /**
     * Only records the layout resource and sets reloaded; the views are looked up later in
     * onBundleReady.
     */
    public BuyAirtimeFragment() {
        this.layoutRes = R.layout.fr_buy_airtime;
        reloaded = true;
    }

    /**
     * Static so it can be called with any fragment, which receives the error. Emptiness is checked
     * before length, so an empty number never reaches isValidLength; exactly one error is shown on
     * failure.
     */
    public static boolean validateNumber(BaseFragment fragment, String msisdn) {
        boolean ok = true;
        if (TextUtils.isEmpty(msisdn)) {
            fragment.showError(fragment.getString(R.string.recipient_empty));
            ok = false;
        } else {
            if (!AppUtils2.isValidLength(msisdn)) {
                fragment.showError(fragment.getString(R.string.recipient_invalid));
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        String message = getString(R.string.b_airtime_dialog_message);
        showActivityMessage(message);
        navigator.onSelect(1);
        otherNumberPanel = rootView.findViewById(R.id.other_number_panel);
        submitButton = (TextView) rootView.findViewById(R.id.submit);
        phoneInput = (MSISDNEditText) rootView.findViewById(R.id.other_account_number);
        amountInput = (EditText) rootView.findViewById(R.id.other_amount);
        myNumberRadio = (RadioButton) rootView.findViewById(R.id.my_number_radio);
        otherNumberRadio = (RadioButton) rootView.findViewById(R.id.other_number_radio);
        // Both radios share this listener, and onCheckedChanged keeps them mutually exclusive by
        // hand.
        otherNumberRadio.setOnCheckedChangeListener(this);
        myNumberRadio.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        View contactBtn = rootView.findViewById(R.id.pick_contact);
        contactBtn.setOnClickListener(this);
        // Must run after the listeners above are attached, so that onCheckedChanged fires,
        // disables the phone field, fills it with the profile number and hides the other-number
        // panel.
        myNumberRadio.setChecked(true);
        // Caps typed input at the configured MSISDN length; setFilters replaces any filters the
        // field already had.
        int maxLength = AppSession.getDefault().loadPrepaidModel().getMsisdnMaxLength();
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        phoneInput.setFilters(filterArray);
        phoneInput.setMSISDNPasteHandled(true);
    }

    /**
     * Opens the system picker limited to phone-number rows; request code 1000 is the one
     * onActivityResult checks for.
     */
    private void startContactPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(pickIntent, 1000);
    }

    @Override
    public void onClick(View view) {
        String amount;
        boolean ok = true;
        switch (view.getId()) {
            case R.id.pick_contact:
                // The picker only opens once READ_CONTACTS is granted, through
                // requestContactsPermission.
                requestContactsPermission();
                break;
            case R.id.submit:
                String msisdn = phoneInput.getText().toString();
                amount = amountInput.getText().toString();

                // Bounds from config parameter 27, comma separated: index 1 is the minimum and
                // index 2 the maximum, and index 0 is not read here.
                String[] minAmount = new String[0];

                // Any failure while loading or splitting the config leaves the array empty, and
                // the padding below then turns it into usable bounds.
                try {
                    ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
                    // split drops trailing empty pieces, so ",10," yields {"", "10"}, which is
                    // shorter than 3 and gets padded.
                    if (config != null && !config.getParam27Value().isEmpty())
                        minAmount = config.getParam27Value().split(",");
                } catch (Exception e) {

                }

                // Without a configured maximum, no upper limit applies.
                if (minAmount.length < 3) {
                    // Keeps the entries that exist and fills in the rest, e.g. "50,100" becomes
                    // {"50","100",MAX_VALUE}; index 1 is then overwritten below.
                    String[] padded = {"", "", String.valueOf(Double.MAX_VALUE)};
                    System.arraycopy(minAmount, 0, padded, 0, minAmount.length);
                    minAmount = padded;
                }

                // the minimum amount is always 5, whatever the configuration says
                minAmount[1] = "5";

                // Own-number path: the recipient is the profile number that onCheckedChanged
                // placed in the disabled field, so only the amount is validated.
                if (myNumberRadio.isChecked()) {
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_CONTINUE_BUTTON);

                    if (TextUtils.isEmpty(amount)) {
                        showError(getString(R.string.amt_empty));
                        ok = false;
                    } else {
                        if (!AppUtils2.isPositiveNumber(amount)) {
                            showError(getString(R.string.amt_invalid));
                            ok = false;
                        } else {
                            // With config "0,20,1000", the amount "3" fails as below 5 and "1500"
                            // fails as above 1000, while "50" passes; both comparisons parse the
                            // strings as doubles.
                            if (Double.parseDouble(amount) < Double.parseDouble(minAmount[1])) {
                                showError(getString(R.string.min_amt_error) + " " + minAmount[1]);
                                ok = false;
                            } else if (Double.parseDouble(amount) > Double.parseDouble(minAmount[2])) {
                                showError(getString(R.string.max_amt_error) + " " + minAmount[2]);
                                ok = false;
                            }

                            if (ok) {
                                // The discount is passed as the reference text, but that line is
                                // hidden inside the dialog.
                                showMyNumberConfirm(this, discount, msisdn, amount);
                            }
                        }
                    }
                } else {
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_CONTINUE_BUTTON);
                    // Other-number path: the recipient must pass validateNumber first, and it is
                    // normalized and written back to the field even if the amount then fails.
                    if (validateNumber(this, msisdn)) {
                        msisdn = AppUtils2.normalizeMsisdn(msisdn);
                        phoneInput.setText(msisdn);
                        if (TextUtils.isEmpty(amount)) {
                            showError(getString(R.string.amt_empty));
                            ok = false;
                        } else {
                            if (!AppUtils2.isPositiveNumber(amount)) {
                                showError(getString(R.string.amt_invalid));
                                ok = false;
                            } else {
                                if (Double.parseDouble(amount) < Double.parseDouble(minAmount[1])) {
                                    showError(getString(R.string.min_amt_error) + " " + minAmount[1]);
                                    ok = false;
                                } else if (Double.parseDouble(amount) > Double.parseDouble(minAmount[2])) {
                                    showError(getString(R.string.max_amt_error) + " " + minAmount[2]);
                                    ok = false;
                                }

                                if (ok) {
                                    // These keys are written by showOtherNumberConfirm; a null
                                    // read means nothing is stored and is sent as an empty string.
                                    String buyName = EventTracker.getInstance().readValue(121217);
                                    String buyMiddleName = EventTracker.getInstance().readValue(121218);
                                    if (buyName == null) {
                                        buyName = "";
                                    }

                                    if (buyMiddleName == null) {
                                        buyMiddleName = "";
                                    }


                                    // Uses the same bounds checks as the own-number path; the
                                    // confirmation for this path is opened from handleSuccess, not
                                    // here.
                                    RequestManager.getInstance().buyAirtimeForOther(this, msisdn, buyName, buyMiddleName, amount);
                                }
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * Request code 2 tags this permission request; only the granted case is handled here, and it
     * opens the contact picker.
     */
    private void requestContactsPermission() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startContactPicker();
            }
        }, new String[]{Manifest.permission.READ_CONTACTS}, 2);
    }

    /**
     * Builds and shows the own-number confirmation from the same layout that
     * showOtherNumberConfirm uses. The context and strings come from fragment, while navigator,
     * getDisplayName and isPoaEnabled come from this instance.
     */
    public void showMyNumberConfirm(final BaseFragment fragment, String reference, String msisdn, final String amount) {
        final View confirmView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_buy_airtime_v3, null, false);
        TextView message2 = ((TextView) confirmView.findViewById(R.id.amount_text));
        TextView message22 = ((TextView) confirmView.findViewById(R.id.recipient_text));
        confirmView.findViewById(R.id.text_layout2).setVisibility(View.VISIBLE);
        confirmView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
        ((TextView) confirmView.findViewById(R.id.tran_message)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.confirm_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.message_2)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.transaction_fees)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.txn_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.message)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.desc)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.recipient_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.tran_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.amount_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.txn_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.fee_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.fee_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.discount_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.discount_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.payable_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.payable_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.note_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        // Unlike the other-number dialog, this one shows confirm_text and hides desc.
        confirmView.findViewById(R.id.confirm_text).setVisibility(View.VISIBLE);
        String tran_message = String.format("%s for %s :", fragment.getActivity().getString(R.string.detail_confirm), fragment.getActivity().getString(R.string.buy_airtime_own_number));
        ((TextView) confirmView.findViewById(R.id.confirm_text)).setText(tran_message);
        confirmView.findViewById(R.id.message_2).setVisibility(View.GONE);
        confirmView.findViewById(R.id.desc).setVisibility(View.GONE);
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        String currencySign = config.getCurrencySign();
        // A missing currency sign falls back to getDisplayName(); amount "100" with sign S
        // displays "S 100".
        currencySign = currencySign == null ? getDisplayName() : currencySign;
        message2.setText(String.format("%s %s", currencySign, amount));
        message22.setText(String.format("%s %s", AppUtils2.normalizeMsisdn(String.valueOf(msisdn)), reference));
        ((TextView) confirmView.findViewById(R.id.fee_amount)).setText("Ksh0.00");
        ((TextView) confirmView.findViewById(R.id.txn_amount)).setText(R.string.transaction_fees_title);
        // The recipient line is filled and then hidden, so the discount never appears in this
        // dialog.
        message22.setVisibility(View.GONE);
        // Not cancelable, so the dialog only closes through its confirm or cancel button.
        final MessageDialog dialog = new MessageDialog(fragment.getActivity(), confirmView, 0, null);
        dialog.getDialog().setCancelable(false);
        confirmView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_SEND_BUTTON);
                // When isPoaEnabled() is true, the purchase is handed to navigator action 283 as a
                // serialized PoaTransaction under "poa_transaction", using the profile number.
                // Otherwise buyAirtimeWithMpesa is called with an empty third argument.
                if (isPoaEnabled()) {
                    String poaAmount = amount;
                    String poaMsisdn = AppSession.getDefault().loadPrepaidSummary().getMsisdn();
                    PoaTransaction transaction = new PoaTransaction(PoaTransactionType.BUY_AIRTIME_MY_NUMBER, poaAmount, poaMsisdn, "", "", 204, "");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poa_transaction", transaction);
                    navigator.onViewAction(283, null, bundle);
                } else {
                    RequestManager.getInstance().buyAirtimeWithMpesa(fragment, amount, "");
                }

                // Dismissed only after either branch has started its request or navigation.
                dialog.getDialog().dismiss();
            }
        });
        confirmView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_CANCEL_BUTTON);
                dialog.getDialog().dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // Unchecking events are ignored; only the radio that became checked drives the change.
        if (checked) {
            switch (view.getId()) {
                case R.id.my_number_radio:
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_MY_NUMBER_RADIO_BUTTON);

                    phoneInput.setEnabled(false);
                    otherNumberPanel.setVisibility(View.GONE);
                    otherNumberPanel.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
                    // The listener is removed while the other radio is unchecked, so that
                    // programmatic change does not call back into this method, and then it is
                    // restored.
                    otherNumberRadio.setOnCheckedChangeListener(null);
                    otherNumberRadio.setChecked(false);
                    otherNumberRadio.setOnCheckedChangeListener(this);
                    phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // Fills the disabled field with the profile number, or clears it when no
                    // profile is loaded.
                    ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
                    if (profile != null)
                        phoneInput.setText(profile.getMsisdn());
                    else phoneInput.setText("");
                    break;
                case R.id.other_number_radio:
                    Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_RADIO_BUTTON);
                    phoneInput.setEnabled(true);
                    otherNumberPanel.setVisibility(View.VISIBLE);
                    otherNumberPanel.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.transparent_black_3));
                    myNumberRadio.setOnCheckedChangeListener(null);
                    myNumberRadio.setChecked(false);
                    myNumberRadio.setOnCheckedChangeListener(this);
                    // Clears the profile number so the user types or picks a recipient.
                    phoneInput.setText("");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void handleSuccess(String response, int operation) throws Exception {
        String fee = "";
        switch (operation) {
            case 96:
                ServerResponse kycResponse = new ServerResponse(response);
                // Only a zero code with a real reference (neither null nor the text "null") yields
                // a discount and a fee.
                if (kycResponse.getCode() == 0 && kycResponse.getSrRefNumber() != null && !kycResponse.getSrRefNumber().equalsIgnoreCase("null")) {
                    // the reference holds "discount$fee"
                    discount = kycResponse.getSrRefNumber();
                    // E.g. "10$2.50" gives discount "10" and fee "2.50", while "null$null" gives
                    // an empty discount and leaves fee empty.
                    String[] discount_fee = discount.split("\\$");
                    discount = discount_fee[0].trim();
                    String feeValue = discount_fee[1].trim();
                    if (discount.equals("null")) {
                        discount = "";
                    }
                    if (!feeValue.equals("null")) {
                        fee = feeValue;
                    }
                } else if (kycResponse.getCode() == 9) {
                    discount = "";
                } else {
                    discount = "";
                }
                // Recipient and amount are read back from the input fields when the reply arrives,
                // not from the submitted request.
                showOtherNumberConfirm(AppUtils2.formatMsisdnDisplay(phoneInput.getText().toString().trim()), amountInput.getText().toString(), discount, fee, new MessageDialog.DialogCallback() {

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_SEND_BUTTON);
                        // msisdn stays empty, so the recipient is the typed number unless the
                        // my-number radio has been checked since the submit.
                        String msisdn = "";
                        if (isPoaEnabled()) {
                            String poaAmount = amountInput.getText().toString();
                            String poaMsisdn = !myNumberRadio.isChecked() ? phoneInput.getText().toString().trim() : msisdn;
                            PoaTransaction transaction = new PoaTransaction(PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER, poaAmount, poaMsisdn, discount, "", 204, "");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("poa_transaction", transaction);
                            navigator.onViewAction(283, null, bundle);
                        } else {
                            RequestManager.getInstance().buyAirtimeWithMpesa(BuyAirtimeFragment.this, amountInput.getText().toString(), !myNumberRadio.isChecked() ? phoneInput.getText().toString().trim() : msisdn);
                        }

                    }

                    @Override
                    public void onCancel() {
                        Analytics.trackEvent(Analytics.ClickEvent.BUY_AIRTIME_OTHER_NUMBER_CANCEL_BUTTON);
                        // Cancelling calls blockHakikisha with the trimmed recipient number.
                        RequestManager.getInstance().blockHakikisha(BuyAirtimeFragment.this, phoneInput.getText().toString().trim());
                    }
                });
                break;
            case 95:
                // Clears both inputs before the retry dialog. Its text is the reply's reference,
                // or else fee, which is still empty in this branch; any parse error is swallowed
                // and shows nothing.
                try {
                    if (amountInput != null && phoneInput != null) {
                        amountInput.setText("");
                        phoneInput.setText("");
                    }
                    ServerResponse txnResponse = new ServerResponse(response);
                    showRetryDialog(txnResponse.getSrRefNumber() != null && !txnResponse.getSrRefNumber().equalsIgnoreCase("null") ? txnResponse.getSrRefNumber() : fee, -1, null);
                } catch (Exception ignore) {
                }
                break;
        }
    }

    /**
     * Builds the other-number confirmation, where tran_id is the display-formatted recipient.
     * Before showing, it stores "0" under key 121217 and the recipient under 121218, which the
     * next other-number submit in onClick reads back.
     */
    public void showOtherNumberConfirm(String tran_id, String amount, String discount, String fee, final MessageDialog.DialogCallback callback) {
        final View confirmView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_buy_airtime_v3, null, false);
        confirmView.findViewById(R.id.text_layout2).setVisibility(View.VISIBLE);
        confirmView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
        ((TextView) confirmView.findViewById(R.id.tran_message)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.confirm_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.message_2)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.transaction_fees)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.txn_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.message)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.desc)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.recipient_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.tran_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.amount_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.txn_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.fee_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.fee_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.discount_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.discount_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.payable_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.payable_amount)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        ((TextView) confirmView.findViewById(R.id.note_text)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
        TextView message2 = ((TextView) confirmView.findViewById(R.id.amount_text));
        TextView message22 = ((TextView) confirmView.findViewById(R.id.recipient_text));
        EventTracker.getInstance().saveValue(121217, "0");
        EventTracker.getInstance().saveValue(121218, tran_id);
        confirmView.findViewById(R.id.confirm_text).setVisibility(View.VISIBLE);
        // This dialog puts its heading in desc and hides confirm_text, the reverse of
        // showMyNumberConfirm.
        String tran_message = getString(R.string.detail_confirm) + " for " + getString(R.string.buy_airtime_other_number) + " :";
        ((TextView) confirmView.findViewById(R.id.desc)).setText(tran_message);
        ((TextView) confirmView.findViewById(R.id.txn_amount)).setText(R.string.transaction_fees_title);
        ((TextView) confirmView.findViewById(R.id.fee_amount)).setText(fee);
        confirmView.findViewById(R.id.message_2).setVisibility(View.GONE);
        confirmView.findViewById(R.id.confirm_text).setVisibility(View.GONE);
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        String currencySign = config.getCurrencySign();
        currencySign = currencySign == null ? getDisplayName() : currencySign;
        message2.setText(currencySign + " " + amount);
        // The recipient line shows the normalized number followed by the discount, and the
        // discount row is made visible.
        message22.setText(AppUtils2.normalizeMsisdn(String.valueOf(tran_id)) + " " + discount);
        confirmView.findViewById(R.id.discount_layout).setVisibility(View.VISIBLE);
        final MessageDialog dialog = new MessageDialog(getActivity(), confirmView, 0, null);
        // Kept in the field so it stays reachable after this method returns.
        confirmDialog = dialog;
        dialog.getDialog().setCancelable(false);
        confirmView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives null instead of a DialogInterface.
                callback.onConfirm(null);
                dialog.getDialog().dismiss();
            }
        });
        confirmView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, adjustStoredCount(true) runs before the cancel callback fires.
                boolean connected = RequestManager.getInstance().isNetworkAvailable(getActivity());
                if (!connected) {
                    AppUtils2.adjustStoredCount(true);
                }

                callback.onCancel();
                dialog.getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started by startContactPicker (code 1000) with an OK result is handled;
        // a cancelled pick changes nothing.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            final ContactModel contact = ButtonStyler.readContact(getActivity(), data);
            if (contact != null && phoneInput != null) {
                // The picked number is converted to international form and saved back on the
                // contact, then normalized for the field, with the cursor moved to the end.
                String msisdn = ButtonStyler.toInternationalPhone(contact.getPhone());
                contact.setPhone(msisdn);
                phoneInput.setText(AppUtils2.normalizeMsisdn(msisdn));
                phoneInput.setSelection(phoneInput.getText().length());
            }
        }
    }

    @Override
    protected void handleResponse(int operation, String response) throws Exception {
        switch (operation) {
            case 95:
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    new MessageDialog(getActivity(), serverResponse.getMessage());
                } catch (Exception e) {

                }
                break;
        }
    }
}
