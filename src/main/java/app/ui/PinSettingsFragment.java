/*
 * A form for setting or changing a PIN, with fields for the current PIN, the new PIN, its
 * confirmation and a token, each with a press-and-hold reveal icon. onBundleReady finds the views
 * and applies the configured PIN length. It then picks change mode (hasExistingPin true) or set
 * mode, which applies when no profile exists, the profile has no PIN, or the SET_PIN argument is
 * true; set mode hides the token row. Submit runs validatePinForm and calls changePin only if
 * every rule passes. A successful id 70 reply confirms in a dialog, and in set mode it then sends
 * request id 1, whose reply stores the customer data and navigates away.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class PinSettingsFragment extends BaseFragment implements View.OnTouchListener{
    EditText currentPinField;
    EditText newPinField;
    EditText confirmPinField;
    EditText tokenField;
    TextView submitButton;
    ImageView currentPinToggle;
    ImageView  newPinToggle;
    ImageView  confirmPinToggle;
    ImageView tokenToggle;

    /**
     * Defaults to 4 and is replaced by the configured value when a config model exists. The same
     * value is used as both the input length cap and the minimum checked in validation. With a
     * configured 6, the fields accept at most 6 characters and validation rejects fewer, so only
     * exactly 6 passes.
     */
    private int minPinLength = 4;
    /**
     * Cleared in onBundleReady when set mode applies. It decides whether the current PIN and the
     * token are required.
     */
    private boolean hasExistingPin = true;

    public PinSettingsFragment() {
        layoutRes = R.layout.pin_settings_layout;
    }

    /**
     * One watcher serves all four fields. The callback gets the text but not the field, so focus
     * identifies which field is being edited.
     */
    TextWatcher pinTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Edits in the current-PIN field return early, so this watcher never changes the
            // visibility of currentPinToggle.
            if(currentPinField.hasFocus()){
                return;
            }

            if (newPinField.hasFocus()) {
                setToggleVisibility(s, newPinToggle);
            } else if (confirmPinField.hasFocus()) {
                setToggleVisibility(s, confirmPinToggle);
            } else if (tokenField.hasFocus()) {
                setToggleVisibility(s, tokenToggle);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        // Shows the reveal icon only while the field has text and removes it from layout when the
        // field is empty.
        private void setToggleVisibility(CharSequence s, ImageView field) {
            if(s != null && s.length() > 0){
                field.setVisibility(View.VISIBLE);
            } else {
                field.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.set_pin_message));
        currentPinField = (EditText) rootView.findViewById(R.id.i_current_pin);
        newPinField = (EditText) rootView.findViewById(R.id.i_new_pin);
        confirmPinField = (EditText) rootView.findViewById(R.id.i_confirm_new_pin);
        tokenField = (EditText)rootView.findViewById(R.id.i_token);

        currentPinField.setHint(getString(R.string.s_current_pin).toUpperCase());
        newPinField.setHint(getString(R.string.s_new_pin).toUpperCase());
        confirmPinField.setHint(getString(R.string.confirm_pin).toUpperCase());
        tokenField.setHint(getString(R.string.token).toUpperCase());

        submitButton = (TextView) rootView.findViewById(R.id.c_submit);

        InputFilter[] filterArray = new InputFilter[1];
        // The token is capped at 10 characters; with the minimum of 6 checked on submit, a
        // change-mode token must be 6 to 10 long.
        filterArray[0] = new InputFilter.LengthFilter(10);

        tokenField.setFilters(filterArray);

        //Get pin length configuration
        ConfigResponse model = AppSession.getDefault().loadPrepaidModel();

        // Without a config model the PIN fields keep no length cap and minPinLength stays 4.
        if (model != null) {
            minPinLength = model.getParam11Int();
            filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(minPinLength);

            currentPinField.setFilters(filterArray);
            newPinField.setFilters(filterArray);
            confirmPinField.setFilters(filterArray);

        }

        currentPinField.addTextChangedListener(pinTextWatcher);
        newPinField.addTextChangedListener(pinTextWatcher);
        confirmPinField.addTextChangedListener(pinTextWatcher);
        tokenField.addTextChangedListener(pinTextWatcher);

        currentPinToggle = (ImageView)rootView.findViewById(R.id.c_current_pin_visibility_toggle);
        newPinToggle = (ImageView)rootView.findViewById(R.id.c_new_pin_visibility_toggle);
        confirmPinToggle = (ImageView)rootView.findViewById(R.id.c_confirm_pin_visibility_toggle);
        tokenToggle = (ImageView)rootView.findViewById(R.id.c_token_visibility_toggle);

        submitButton.setOnClickListener(this);
        // This fragment handles touches for all four icons; onTouch tells them apart by view id.
        currentPinToggle.setOnTouchListener(this);
        newPinToggle.setOnTouchListener(this);
        confirmPinToggle.setOnTouchListener(this);
        tokenToggle.setOnTouchListener(this);

        //See if the user has an existing PIN
        ProfileInfo user = AppSession.getDefault().loadPrepaidSummary();
        // A true SET_PIN argument forces set mode even when the profile already has a PIN.
        boolean resetPinOption = getArguments().getBoolean("SET_PIN");
        // In set mode the caption and button text change and the token row is hidden, so the token
        // read on submit is empty.
        if (user == null || !user.isPinSet() || resetPinOption) {
            hasExistingPin = false;
            ((TextView) rootView.findViewById(R.id.caption)).setText(R.string.new_pin_message);
            ((TextView) rootView.findViewById(R.id.c_submit)).setText(R.string.set_pin_label);
            rootView.findViewById(R.id.token_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c_submit) {
            // All four fields are read in both modes; validation decides which ones matter.
            String token = tokenField.getText().toString();
            String currentPin = currentPinField.getText().toString();
            String newPin = newPinField.getText().toString();
            String confirmPin = confirmPinField.getText().toString();

            //Validate the form
            if (validatePinForm(currentPin, newPin, confirmPin, token)) {
                //Send request
                RequestManager.getInstance().changePin(this, currentPin, newPin, token);
            }
        }
    }

    /**
     * In change mode a non-empty current PIN returns false at once, so empty new or confirm values
     * are left to the length checks later. Otherwise the form counts as incomplete when the new
     * PIN or confirmation is empty, or, in change mode, when the token is empty.
     */
    private boolean isFormIncomplete(String currentPin, String newPin, String confirmPin, String token) {
        if (hasExistingPin && !TextUtils.isEmpty(currentPin)) {
            return false;
        }
        return TextUtils.isEmpty(newPin) || TextUtils.isEmpty(confirmPin) || (hasExistingPin && TextUtils.isEmpty(token));
    }

    /**
     * Checks run in a fixed order, and the first failure builds a PlatinumDialog with its message
     * and returns false. The order is: missing current PIN, all three other fields empty, an
     * incomplete form, a short current PIN, a short token, a short new PIN, a short confirmation,
     * a mismatch, and a new PIN equal to the current one. Example with minimum 4: current "1234",
     * token "123456", new "5678", confirm "5679" passes the length checks and fails on the
     * mismatch. Any exception returns false.
     */
    private boolean validatePinForm(String currentPin, String newPin, String confirmPin, String token) {
        try {
            if (hasExistingPin && TextUtils.isEmpty(currentPin)) {
                PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.incomplete_data_validation_message));
                return false;
            }

            // In set mode the token is empty, so this fires when both the new PIN and the
            // confirmation are empty.
            if (TextUtils.isEmpty(newPin) && TextUtils.isEmpty(confirmPin) && TextUtils.isEmpty(token)) {
                PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.incomplete_data_validation_message));
                return false;
            }

            if (isFormIncomplete(currentPin, newPin, confirmPin, token)) {
                PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.incomplete_data_validation_message));
                return false;
            }

            if (hasExistingPin && currentPin != null) {
                // Only change mode checks the current PIN's length.
                if (currentPin.length() < minPinLength) {
                    PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.pin_short_validation_message));
                    return false;
                }
            }

            // Set-PIN mode hides the token field, so only a PIN change checks the token's length.
            if (hasExistingPin && token != null && token.length() < 6) {
                PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.token_short_validation_message));
                return false;
            }

            if (newPin != null) {
                if (newPin.length() < minPinLength) {
                    PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.pin_short_validation_message));
                    return false;
                }
            }

            if (confirmPin != null) {
                if (confirmPin.length() < minPinLength) {
                    PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.pin_short_validation_message));
                    return false;
                }

                if (newPin != null) {
                    if (!newPin.equals(confirmPin)) {
                        PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.mismatch_pin_validation_message));
                        return false;
                    }
                }
            }

            // This check applies in both modes; in set mode an empty current PIN never equals a
            // new PIN that passed the length checks.
            if (currentPin != null && newPin != null) {
                if (currentPin.equals(newPin)) {
                    PlatinumDialog pd = new PlatinumDialog(getActivity(), getString(R.string.same_password_validation_message));
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Holding an icon shows its field in plain text by removing the transformation, and releasing
     * or cancelling masks it again. Any view not matched by id falls to the new-PIN branch.
     * Returning true consumes ACTION_DOWN, which keeps the later UP or CANCEL events coming to
     * this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.c_current_pin_visibility_toggle) {
                    currentPinField.setTransformationMethod(null);
                } else if(v.getId() == R.id.c_confirm_pin_visibility_toggle) {
                    confirmPinField.setTransformationMethod(null);
                } else if(v.getId() == R.id.c_token_visibility_toggle) {
                    tokenField.setTransformationMethod(null);
                } else {
                    newPinField.setTransformationMethod(null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // SET PASSWORD BACK TO INVISIBLE
                if (v.getId() == R.id.c_current_pin_visibility_toggle) {
                    currentPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if(v.getId() == R.id.c_confirm_pin_visibility_toggle) {
                    confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else if(v.getId() == R.id.c_token_visibility_toggle) {
                    tokenField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    newPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                return true;
        }
        return false;
    }

    @Override
    protected void handleSuccess(String response, int requestId) throws Exception {
        super.handleSuccess(response, requestId);

        try {
            // The reply is parsed once for both request ids, and any parse or handling error is
            // logged rather than rethrown.
            ServerResponse p = new ServerResponse(response);
            switch (requestId) {
                case 1:

                    // A code of 0 is treated as success. The raw response is stored as customer
                    // info, and the profile reloaded from it supplies the MSISDN that is set on
                    // RequestManager and saved to EventTracker before navigating back.
                    if (p.getCode() == 0) {
                        AppSession.getDefault().setCustomerInfo(response);

                        ProfileInfo model = AppSession.getDefault().loadPrepaidSummary();

                        EventTracker.getInstance().deleteValue(15007);

                        RequestManager.setMsisdn(
                                model.getMsisdn()
                        );
                        EventTracker.getInstance().saveValue(AppSession.CODE_12001, model.getMsisdn());


                        RequestManager.setMsisdn(model.getMsisdn());
                        navigator.navigateBack();
                        navigator.onViewAction(4, null, null);
                    }
                    break;

                case 70:
                    if (p.getCode() == 0) {
                        // Success shows the server message with an OK button. In change mode OK
                        // triggers view action 4. In set mode it sends request id 1, whose success
                        // is handled by case 1 above.
                        new PlatinumDialog(this.getActivity(), p.getMessage(), "", getString(R.string.ok), new PlatinumDialog.DialogCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                if (hasExistingPin) {
                                    navigator.onViewAction(4, null, null);
                                } else {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "");
                                    RequestManager.getInstance().sendRequest(PinSettingsFragment.this, map, 1, true, true);
                                }
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else {
                        // A non-zero code shows the reply's error message and navigates nowhere.
                        showError(p.getErrorMessage());
                    }

                    break;
            }

        } catch (Exception e) {
            Logger.error("DPSettingsFragment", "onDataDownloaded", e);
        }
    }

    @Override
    protected void handleResponse(int requestId, String response) throws Exception {
        // For request id 1 this runs alongside handleSuccess. Any exception from going back, such
        // as from a fragment that is no longer attached, is ignored.
        super.handleResponse(requestId, response);

        switch (requestId) {
            case 1:
                try {
                    getActivity().onBackPressed();
                } catch (Exception e){

                }
                break;
        }
    }
}
