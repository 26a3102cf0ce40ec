/*
 * Screen for sending a PUK request. Two radio options swap which input layout is visible, and the
 * user enters a number (typed or picked from contacts) and a PUK code. onActivityCreated looks up
 * the views, caps the number length from the session config and checks the second option by
 * default. submitPuk validates both fields before sending through RequestManager. The reply for
 * API 206 arrives in handleSuccess or handleResponse; each shows a dialog and clears both inputs.
 * A touch listener on the eye icon reveals the PUK only while it is pressed.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.custom.MSISDNEditText;
import com.alnoto.selfcare.safaricom.model.ContactModel;

/**
 * Clicks come in through the onClick override, option changes through OnCheckedChangeListener, and
 * the press-and-hold reveal through OnTouchListener.
 */
public class SafaricomPukFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnTouchListener {

    private RadioGroup optionGroup;
    private EditText pukInput;
    private RadioButton firstOption;
    private RadioButton secondOption;
    private LinearLayout firstOptionLayout;
    private LinearLayout secondOptionLayout;
    private AlertDialog alertDialog;
    private MSISDNEditText msisdnInput;
    private ImageView pukVisibilityToggle;


    public SafaricomPukFragment() {
        layoutRes = R.layout.puk_main;
    }
     /**
      * When false, the fragment sets the activity title itself. A true HANDLE_HEADER argument
      * skips that.
      */
     boolean handleHeader = false;
    private TextView msisdnLabel;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle even when the key is absent.
        if (getArguments().containsKey("HANDLE_HEADER")) {
            handleHeader = getArguments().getBoolean("HANDLE_HEADER");
        }

        if (!handleHeader) {
            showActivityMessage(getString(R.string.human_title_safaricom_puk));
        }
        msisdnInput = (MSISDNEditText) findViewSafe(R.id.SafaricomMasterPuk_EditText1);
        pukInput = (EditText) findViewSafe(R.id.SafaricomMasterPuk_EditText2);

        pukVisibilityToggle = (ImageView) findViewSafe(R.id.SafaricomMasterPuk_ImageView2);
        sendButton = (TextView) findViewSafe(R.id.SafaricomMasterPuk_Button1);

        findViewSafe(R.id.SafaricomMasterPuk_Button1_2).setOnClickListener(this);
        findViewSafe(R.id.SafaricomMasterPuk_TextViewDetails).setOnClickListener(this);

        findViewSafe(R.id.SafaricomMasterPuk_ImageView1).setOnClickListener(this);
        findViewSafe(R.id.SafaricomMasterPuk_Button1).setOnClickListener(this);

        secondOptionLayout = (LinearLayout) findViewSafe(R.id.SafaricomMasterPuk_LinearLayout2);
        firstOptionLayout = (LinearLayout) findViewSafe(R.id.SafaricomMasterPuk_LinearLayout1);
        optionGroup = (RadioGroup) findViewSafe(R.id.SafaricomMasterPuk_RadioGroup);
        firstOption = (RadioButton) findViewSafe(R.id.SafaricomMasterPuk_RadioButton1);
        secondOption = (RadioButton) findViewSafe(R.id.SafaricomMasterPuk_RadioButton2);
        msisdnLabel = (TextView) findViewSafe(R.id.SafaricomMasterPuk_TextView_Msisdn);

        // loadMsisdn writes to msisdnLabel, so it must run after the lookups above.
        loadMsisdn();
        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        // The cap comes from the session config. With a maximum of 10, the LengthFilter drops any
        // characters typed or pasted past the tenth.
        int maxLength = prepaidModel.getMsisdnMaxLength();

        // setFilters replaces the whole array, so any filters the field had from its layout are
        // discarded.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);

        msisdnInput.setFilters(filterArray);
        msisdnInput.setMSISDNPasteHandled(true);
        pukVisibilityToggle.setOnTouchListener(this);
        pukInput.addTextChangedListener(inputWatcher);
        // The listener is registered before the default check below, so setChecked fires
        // onCheckedChanged and applies the matching layout visibility.
        optionGroup.setOnCheckedChangeListener(this);


        // Same view as secondOption. Checking it shows secondOptionLayout and hides
        // firstOptionLayout.
        RadioButton defaultOption = (RadioButton) findViewSafe(R.id.SafaricomMasterPuk_RadioButton2);
        defaultOption.setChecked(true);

        // Styling only: eligible users get a different typeface on the labels, inputs and send
        // button, plus a green send background. Behaviour is unchanged.
        if (AppUtils2.isEligibleUser()) {
            TextView textHeader = (TextView) findViewSafe(R.id.SafaricomMasterPuk_TextView1);
            textHeader.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            // The radio buttons and EditTexts are cast to TextView, which works because both
            // extend it.
            TextView _otherNumber = (TextView) findViewSafe(R.id.SafaricomMasterPuk_RadioButton2);
            _otherNumber.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            TextView _ownNumber = (TextView) findViewSafe(R.id.SafaricomMasterPuk_RadioButton1);
            _ownNumber.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            TextView _previousNumber = (TextView) findViewSafe(R.id.SafaricomMasterPuk_TextView_Msisdn);
            _previousNumber.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            TextView _previousNumberPic = (TextView) findViewSafe(R.id.SafaricomMasterPuk_EditText1);
            _previousNumberPic.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            TextView _pukCode = (TextView) findViewSafe(R.id.SafaricomMasterPuk_EditText2);
            _pukCode.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            TextView _send = (TextView) findViewSafe(R.id.SafaricomMasterPuk_Button1);
            _send.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            TextView _header = (TextView) findViewSafe(R.id.SafaricomMasterPuk_TextViewHeader);
            _header.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            sendButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gothic_green));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under a fixed numeric id each time it resumes.
        Analytics.trackScreenById(172);

    }


    /**
     * The label shows the display name from the saved summary. The same text is what the details
     * view copies to the clipboard.
     */
    private void loadMsisdn() {
        ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
        msisdnLabel.setText(info.getDisplayName());
    }

    /**
     * Looked up in onActivityCreated and recoloured for eligible users. Its clicks reach submitPuk
     * through onClick.
     */
    private TextView sendButton;

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, before the id switch.
        super.onClick(view);
        // An exception from any branch is swallowed, so a failed action leaves the screen
        // unchanged without a message.
        try {
            switch (view.getId()) {
                case R.id.SafaricomMasterPuk_Button1_2:
                    // Hands navigation to the host with a fixed action code and no extra data.
                    navigator.onViewAction(33, null, null);
                    break;
                case R.id.SafaricomMasterPuk_TextViewDetails:
                    ButtonStyler.copyToClipboard(view, getContext(), msisdnLabel.getText(), getString(R.string.msisdn_copied));
                    break;
                case R.id.SafaricomMasterPuk_ImageView1:
                    // pickContact runs only after READ_CONTACTS is granted; 2 is the request code
                    // given to the permission helper.
                    requestPermission(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            pickContact();
                        }
                    }, new String[]{Manifest.permission.READ_CONTACTS}, 2);

                    break;
                case R.id.SafaricomMaster_TextView2_01:
                    // Closes alertDialog only if it exists and is showing.
                    dismissAlert();
                    break;

                case R.id.SafaricomMasterPuk_Button1:
                    submitPuk();
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Opens the contact picker limited to phone entries. 1000 is the request code that
     * onActivityResult checks.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Exactly one of the two layouts is visible after either option is checked. Any other id
        // leaves visibility unchanged.
        if (checkedId == R.id.SafaricomMasterPuk_RadioButton1) {
            firstOptionLayout.setVisibility(View.VISIBLE);
            secondOptionLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.SafaricomMasterPuk_RadioButton2) {
            firstOptionLayout.setVisibility(View.GONE);
            secondOptionLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The eye icon is shown only while the PUK field has focus and is non-empty. Text changes made
     * while another view has focus leave the icon as it was.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (pukInput.hasFocus()) {
                pukVisibilityToggle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Differs from showErrorDialog only in passing true as the third argument.
     */
    private void showSuccessDialog(String title, String message) {
        new MessageDialog(title, message, true, getActivity());
    }

    private void showErrorDialog(String title, String message) {
        new MessageDialog(title, message, false, getActivity());
    }

    /**
     * Guarded by null and isShowing checks, and any exception from dismiss is logged rather than
     * thrown.
     */
    private void dismissAlert() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("SafaricomPUKFragment", "dismissAlert", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the contact picker's request code is handled. A cancelled
        // pick leaves the field untouched.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ContactModel model = ButtonStyler.readContact(getActivity(), data);
            EditText phone = (EditText) rootView.findViewById(R.id.SafaricomMasterPuk_EditText1);
            if (model != null) {
                // The picked number is converted to international form before it goes into the
                // field, and the cursor is placed at the end.
                String msisdn = ButtonStyler.toInternationalPhone(model.getPhone());
                phone.setText(msisdn);
                phone.setSelection(phone.getText().length());
                phone.setText(msisdn);
                phone.setSelection(phone.getText().length());
            }
        }
    }


    private void submitPuk() {
        // Both values are read straight from rootView, not through the cached field references.
        String msisdn = ((EditText) rootView.findViewById(R.id.SafaricomMasterPuk_EditText1)).getText().toString();
        String pukCode = ((EditText) rootView.findViewById(R.id.SafaricomMasterPuk_EditText2)).getText().toString();
        // Checks run in order and stop at the first failure. For example, a valid number with an
        // empty PUK passes the first two checks and shows puk_empty.
        if (TextUtils.isEmpty(msisdn) && TextUtils.isEmpty(pukCode)) {
            showError(getString(R.string.msisdn_puk_empty));
            return;
        }
        // A non-empty number still fails here when AppUtils2.isValidLength rejects it.
        if (TextUtils.isEmpty(msisdn) || !AppUtils2.isValidLength(msisdn)) {
            showError(getString(R.string.msisdn_empty));
            return;
        }
        if (TextUtils.isEmpty(pukCode)) {
            showError(getString(R.string.puk_empty));
            return;
        }
        // The number is passed through truncateToLength first. Argument order flips here:
        // requestPuk takes the PUK first, while getPuk receives the number first.
        requestPuk(pukCode, AppUtils2.truncateToLength(msisdn));
    }

    private void requestPuk(String pukCode, String msisdn) {
        RequestManager.getInstance().getPuk(this, msisdn, pukCode);
    }

    @Override
    protected void handleSuccess(String response, int apiId) throws Exception {
        // Only API id 206 is handled; replies for other ids are ignored.
        switch (apiId) {

            case 206:
                // If parsing or the dialog throws, the exception is swallowed and the fields are
                // left uncleared.
                try {
                    ApiResponse apiResponse = new ApiResponse(response);
                    // The number is read before the fields are cleared so the dialog can show it
                    // as its body.
                    showSuccessDialog(apiResponse.getSuccessMessage(), msisdnInput.getText().toString());
                    msisdnInput.setText("");
                    pukInput.setText("");
                } catch (Exception e) {
                }
                break;

        }
    }

    @Override
    protected void handleResponse(int responseCode, String response) throws Exception {
        // The same API id as in handleSuccess, here for a non-success reply. A fixed fallback text
        // is used when the response carries no message.
        switch (responseCode) {
            case 206:
                try {
                    ApiResponse apiResponse = new ApiResponse(response);
                    showErrorDialog(apiResponse.getMessageTitle(), !TextUtils.isEmpty(apiResponse.getMessage()) ? apiResponse.getMessage() : "Confirm and try again");
                    msisdnInput.setText("");
                    pukInput.setText("");
                } catch (Exception e) {
                }
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Press-and-hold reveal: ACTION_DOWN removes the password masking and any end of the
        // gesture restores it, so the code is visible only while the icon is touched.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.SafaricomMasterPuk_ImageView2) {
                    // A null transformation shows plain text, and the cursor is then put back at
                    // the end of any text.
                    pukInput.setTransformationMethod(null);
                    if (!TextUtils.isEmpty(pukInput.getText().toString())) {
                        pukInput.setSelection(pukInput.getText().toString().length());
                    }
                    // Returning true consumes the down event, so this view keeps receiving the
                    // matching up or cancel event.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:

                if (v.getId() == R.id.SafaricomMasterPuk_ImageView2) {
                    pukInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (!TextUtils.isEmpty(pukInput.getText().toString())) {
                        pukInput.setSelection(pukInput.getText().toString().length());
                    }
                    return true;
                }
                return false;
        }

        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;

    }



}
