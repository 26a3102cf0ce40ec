/*
 * Shows a screen where the user enters a number, picks a flex bundle offer from a spinner and
 * confirms a purchase for someone else. onActivityCreated resolves the views, limits the input
 * length, applies styling and fills the spinner from the session's stored offer response. onClick
 * validates the input, maps the spinner choice to the selected* fields and opens a confirmation
 * dialog whose confirm button sends the buy request. A success for operation 137 clears the form
 * and shows the server message, while onActivityResult fills the input from a picked contact. The
 * click and result handlers use views that onActivityCreated stores, so it must have run first.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class FlexBuyForOtherFragment extends BaseFragment {

    /**
     * Sent unchanged as the product type in every buy request; nothing in this class reassigns it.
     */
    private String productType = "airtime";
    private EditText amountInput;
    private Spinner targetSpinner;
    /**
     * These three are filled together from one offer in onClick and read later by the dialog's
     * confirm button, so they describe the offer chosen at the last confirm.
     */
    private  String selectedProductCode;
    private  String selectedMsisdn;
    private  String selectedDisplayName;
    /**
     * Kept in the same order used to build the spinner labels, which is what lets onClick turn a
     * spinner position back into an offer.
     */
    private ArrayList<FlexBundleOffer> offerList;
    /**
     * Held in a field so the dialog's own button listeners can reach it and dismiss it.
     */
    private MessageDialog confirmDialog;

    public FlexBuyForOtherFragment() {
        // Retaining the instance keeps the offer list and selected offer fields across
        // configuration changes instead of rebuilding the fragment.
        setRetainInstance(true);
        // The layout is chosen once at construction, so the tablet and phone layouts must both
        // define every id looked up later.
        layoutRes = DeviceUtils.isTablet() ? R.layout.flex_buy_other_tablet : R.layout.flex_buy_other_phone;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.buy_flex_bundle_other_title));

        if (AppSession.getDefault().loadPrepaidSummary().isPrepaid()) {
            navigator.onSelect(1);
        } else {
            navigator.onSelect(2);
        }


        TextView headerText = (TextView) rootView.findViewById(R.id.nationality_header);
        ImageView contactImg = (ImageView) rootView.findViewById(R.id.contactImg);
        amountInput = (EditText) rootView.findViewById(R.id.amountEt);
        targetSpinner = (Spinner) rootView.findViewById(R.id.spinner_target);
        TextView confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        TextView cancelButton = (TextView) rootView.findViewById(R.id.cancel_btn);


        contactImg.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The input's character limit comes from the prepaid model's MSISDN maximum length. With a
        // limit of 12, typing stops at the twelfth character and pasted text is cut to 12.
        int maxDigits = AppSession.getDefault().loadPrepaidModel().getMsisdnMaxLength();

        /*Limit the input field to the configured maximum length*/
        InputFilter[] digitFilter = new InputFilter[1];
        digitFilter[0] = new InputFilter.LengthFilter(maxDigits);

        amountInput.setFilters(digitFilter);

        // Eligible users get the Gothic font and the link and reuse colours on the header, input,
        // buttons and both radios. Other tablet users get tints instead, and non-eligible phones
        // keep the layout defaults.
        if(AppUtils2.isEligibleUser()){
            headerText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            confirmButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            cancelButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            headerText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.linkcolor));
            confirmButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.reuse_color));
            RadioButton airtimeRadio = (RadioButton) rootView.findViewById(R.id.airtime_radio);
            RadioButton dataRadio = (RadioButton) rootView.findViewById(R.id.data_radio);
            airtimeRadio.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            dataRadio.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            airtimeRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.linkcolor));
            dataRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.linkcolor));
        }else if(DeviceUtils.isTablet()){
            rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.change_drawable));
            DeviceUtils.TintHelper.applyTint(findView(R.id.nationality_header),R.color.set_text_color);
            DeviceUtils.TintHelper.applyTint(findView(R.id.amountEt),R.color.tintColor);
            DeviceUtils.TintHelper.applyTint(findView(R.id.amountEt),R.color.tintColor);
            DeviceUtils.TintHelper.applyTint(findView(R.id.airtime_radio),R.color.tintColor);
            DeviceUtils.TintHelper.applyTint(findView(R.id.data_radio),R.color.tintColor);
            DeviceUtils.TintHelper.applyTint(findView(R.id.cancel_btn),R.color.hintColor);
            DeviceUtils.TintHelper.applyTint(findView(R.id.confirm_btn),R.color.hintColor);
        }

        // When the offer list is null or empty no adapter is set, so the spinner has no items to
        // choose from.
        FlexBundleOffer response = AppSession.getDefault().getOfferResponse2();
        offerList = response.getOffers();

        /*Set the values from response to the values to the spinners*/
        if(response.getOffers() == null || response.getOffers().isEmpty() ) {
        }else {

            // Position 0 holds the prompt and each offer follows as name @ param2; an offer named
            // Daily with param2 50 shows as "Daily @ 50".
            List<String> layouts = new ArrayList<>();
            layouts.add(getString(R.string.please_select_spinner));
            for (int i = 0; i < offerList.size(); i++) {
                layouts.add(offerList.get(i).getOfferName() + " @ " + offerList.get(i).getParam2());
            }
            // Only the spinner item layout differs between eligible and other users; the label
            // list is the same.
            if(AppUtils2.isEligibleUser()){
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.target_1spinner_layout, layouts);
                targetSpinner.setAdapter(adapter);
            }else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.target_spinner_layout, layouts);
                targetSpinner.setAdapter(adapter);
            }
        }
    }

    private void launchContactPicker() {
        // ACTION_PICK on contacts, narrowed to the phone content type, lets the user pick one
        // phone number. The result returns to onActivityResult under request code 1000.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, 1000);
    }

    /**
     * Empty input and input that fails isValidLength each show their own error and stop the
     * confirm flow. Only a non-empty value accepted by the length check goes on.
     */
    private boolean validateAmount(String number) {
        if (TextUtils.isEmpty(number)) {
            showError(getString(R.string.amount_empty_error));
            return false;
        } else if (!AppUtils2.isValidLength(number)) {
            showError(getString(R.string.invalid_load_amount));
            return false;
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        try{
            switch (v.getId()) {
                case R.id.cancel_btn:
                    // Cancel leaves the screen through view action 109, the same action used after
                    // a successful purchase.
                    navigator.onViewAction(109,null,null);
                    break;
                case R.id.contactImg:
                    // The picker starts only from the granted callback of the READ_CONTACTS
                    // request, which uses permission request code 2.
                    requestPermission(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            launchContactPicker();

                        }
                    }, new String[]{"android.permission.READ_CONTACTS"}, 2);
                    break;

                case R.id.confirm_btn:
                    String amountToLoad = amountInput.getText().toString().trim();

                    if (validateAmount(amountToLoad)) {

                        // The validated text is normalized and written back into the field, so the
                        // user sees the exact value that is later sent as the amount.
                        amountToLoad = AppUtils2.normalizeMsisdn(amountToLoad);
                        amountInput.setText(amountToLoad);

                        // The selected label text is used to detect the prompt row and is later
                        // shown in the confirm dialog.
                        String offersType = targetSpinner.getSelectedItem().toString();

                        if(offersType.equals(getString(R.string.please_select_spinner))){
                            showError(getString(R.string.choose_offer));
                        }else{
                            // The first spinner entry is the prompt, so offers are shifted by one
                            selectedMsisdn = offerList.get(targetSpinner.getSelectedItemPosition()-1).getParam2();
                            selectedProductCode = offerList.get(targetSpinner.getSelectedItemPosition()-1).getCode();
                            selectedDisplayName = offerList.get(targetSpinner.getSelectedItemPosition()-1).getOfferDescription();
                            showConfirmDialog(offersType,amountToLoad);
                        }


                    }


                    break;
            }
        }catch (Exception e){
            Logger.logError("FlexBuyForOtherFragment",
                    "onClick", e);
        }

    }


    @Override
    protected void handleSuccess(String responseText, int operationId) throws Exception {
        super.handleSuccess(responseText, operationId);
        // Only operation 137 is handled here; every other id is left to the base class.
        if (operationId == 137) {
            try {
                ServerResponse responseParser = new ServerResponse(responseText);

                // The input is cleared and the spinner is reset to the prompt before the dialog
                // opens, so the form is empty whatever the user does next.
                amountInput.setText("");
                targetSpinner.setSelection(0);

                showMessageDialog(responseParser.getMessage(), new DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.cancel();
                        // Confirming the result message leaves the screen with the same action as
                        // Cancel.
                        navigator.onViewAction(109,null,null);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for the contact picker's request code is used, so a cancelled
        // pick leaves the input as it was.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ContactModel contactModel = ButtonStyler.readContact(getActivity(), data);
           if(contactModel != null) {
               // The picked number is first converted to international form and then normalized,
               // and that result replaces the input text.
               String number = ButtonStyler.toInternationalPhone(contactModel.getPhoneNumber());

               contactModel.setPhoneNumber(number);

               String fullNumber = AppUtils2.normalizeMsisdn(number);
               amountInput.setText(fullNumber);


                // Moves the cursor to the end of the inserted number so further typing appends to
                // it.
                amountInput.setSelection(amountInput.getText().length());

            }
        }


    }

    /**
     * onClick passes the selected spinner label as phoneNumberSelected and the entered text as
     * amount. The label goes into phone_view and the offer description into load_amount_view,
     * while amount is used only in the buy request.
     */
    private void showConfirmDialog(String phoneNumberSelected, final String amount) {
        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.report_data_issue,null,false);
        TextView phoneNumberText = childView.findViewById(R.id.phone_view);
        phoneNumberText.setText(phoneNumberSelected);
        TextView amountText = childView.findViewById(R.id.load_amount_view);
        amountText.setText(selectedDisplayName);
        if (AppUtils2.isEligibleUser()) {
            TextView buyHeader = childView.findViewById(R.id.header_buy_text_txtview);
            TextView bodyText = childView.findViewById(R.id.body_header_part1_txtview);

            buyHeader.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            bodyText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            phoneNumberText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            TextView cancelBtn = childView.findViewById(R.id.cancel_btn);
            TextView okBtn = childView.findViewById(R.id.confirm_btn);
            cancelBtn.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            okBtn.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            View vieww = childView.findViewById(R.id.confirm_btn);
            vieww.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.reuse_color));

        }

        confirmDialog = new MessageDialog(getActivity(), childView, 0, null);
        // The dialog cannot be closed by back or by an outside touch, so it closes only through
        // its two buttons.
        confirmDialog.getDialog().setCancelable(false);

        childView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.getDialog().dismiss();

            }
        });

        childView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts. The request uses the selected
                // fields stored in onClick plus the amount captured when this dialog was built.
                confirmDialog.getDialog().dismiss();

                RequestManager.getInstance().buyFlexBundle(FlexBuyForOtherFragment.this, selectedMsisdn,productType,selectedProductCode,amount);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the fragment resumes, not only the first time it is
        // shown.
        Analytics.trackScreenById(101);
    }
}
