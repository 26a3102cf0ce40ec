/*
 * Runs the registration screen: it inflates the form, sets up the phone field with a prefix and
 * length limit taken from the stored config model, and, when its arguments carry the marker
 * "logout", first sends a config request whose reply redoes that setup. Pressing Done validates
 * phone and email, starts the SMS retriever and then sends the account request. Server replies
 * come back through handleSuccess and handleResponse, dispatched by action number (0, 1 and 12),
 * and progress is persisted as string values in EventTracker, which hasSavedSession and
 * sendRequest read back. For action 12, a code 0 saves a partial session and chains an action 1
 * request, whose success completes login and navigates on.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import app.crypto.NativeCipher;

/**
 * Registration form for creating new account.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The inflated layout, also handed to the base class's rootView field in onCreateView;
     * initViews looks up every view through it.
     */
    private View rootView;
    /**
     * Required phone length including the prefix. isValidPhone accepts lengths at or above it, and
     * once a config is loaded the same value caps input through a LengthFilter, so a valid number
     * must then have exactly this many characters. It stays 10 until a config sets it.
     */
    private int maxLength = 10;
    /**
     * Length of prefix, refreshed every time prefix is reassigned; the text watcher uses it to
     * detect text shorter than the prefix.
     */
    private int prefixLength = 0;
    /**
     * Fixed leading text of the phone field, read from the config model; empty until a config has
     * been loaded.
     */
    private String prefix = "";
    private EditText phoneField;
    private EditText emailField;

    public RegisterFragment() {
        reloaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(19);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation must come before initViews, which finds its views through rootView.
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        initViews();
        super.rootView = rootView;
        return rootView;
    }

    /**
     * Sends the action 0 request with an empty parameter map; its reply is handled in the action 0
     * cases of handleSuccess and handleResponse.
     */
    private void sendRequest(boolean isWifiRequest, boolean showLoading) {

        if (BuildConfig.Environment2.valueOf("production_store") ==  BuildConfig.Environment2.pre_production_wifi_block_disabled ||
                BuildConfig.Environment2.valueOf("production_store") ==  BuildConfig.Environment2.pre_production_wifi_block_enabled) {
            isWifiRequest = true;
        }

        // When the stored flag is missing or "false", the MSISDN held by RequestManager is cleared
        // before sending; saveSession with isRegistrationComplete false writes "true" under this
        // key, which keeps it.
        String registrationInProgress = EventTracker.getInstance().readValue(15002);
        if (registrationInProgress == null || registrationInProgress.equalsIgnoreCase("false"))
            RequestManager.setMsisdn("");

        HashMap<String, String> params = new HashMap<>();
        // The loading flag records whether Wi-Fi was connected at send time; the action 0 success
        // branch reads it to decide whether to show the exit dialog.
        AppSession.getDefault().setLoading(AppUtils2.isWifiConnected((Context) getActivity()));
        RequestManager.getInstance().sendMapRequest(this, params, 0, true, showLoading, isWifiRequest);
    }

    /**
     * True only when the stored flag equals "true" ignoring case, the last MSISDN is non-empty and
     * a last device client id exists. saveSession with isRegistrationComplete false writes all
     * three, so after a partial registration this returns true unless the stored MSISDN was empty.
     */
    boolean hasSavedSession() {
        String msisdn = EventTracker.getInstance().readValue(AppSession.PROPERTY_USER_KEY_LAST_MSISDN);
        String registrationInProgress = EventTracker.getInstance().readValue(15002);
        if (registrationInProgress != null && registrationInProgress.equalsIgnoreCase("true") &&
                msisdn != null && msisdn.length() > 0 && (EventTracker.getInstance().readValue(AppSession.PROPERTY_USER_KEY_LAST_DEVICECLIENTID) != null))
            return true;
        else
            return false;
    }

    /**
     * Order matters here: the logout branch may send a request before the config prefix is
     * applied, and the text watcher is attached only after the initial text is set, so the setup
     * text never passes through it.
     */
    private void initViews() {
        String username = "";
        Bundle bundle = getArguments();
        phoneField = (EditText) rootView.findViewById(R.id.input_phone);
        phoneField.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));

        // When input is locked, every route for editing is shut: focus, clicks, long clicks, key
        // listener and input type.
        if (ImageUrlBuilder.isInputLocked()) {
            // phone number may not be edited
            phoneField.setEnabled(false);
            phoneField.setClickable(false);
            phoneField.setLongClickable(false);
            phoneField.setFocusableInTouchMode(false);
            phoneField.setFocusable(false);
            phoneField.setInputType(InputType.TYPE_NULL);
            phoneField.setKeyListener(null);
        }else{
            // prefix still holds the value from an earlier config load of this instance, or "" on
            // first creation, since the config is read further down.
            phoneField.setText(prefix);
            phoneField.setFocusableInTouchMode(true);
            phoneField.setEnabled(true);
            phoneField.setClickable(true);
            phoneField.setLongClickable(true);
            phoneField.setFocusable(true);
            phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        emailField = (EditText) rootView.findViewById(R.id.input_email);
        emailField.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));


        // Only a non-null PHONE_NUMBERS argument replaces the empty default, so username is never
        // null below.
        if (bundle != null && bundle.getString("PHONE_NUMBERS") != null)
            username = bundle.getString("PHONE_NUMBERS");

        // The "logout" marker triggers the config request; username is then reset to "", so the
        // pre-fill step below only runs for a real number.
        if (username.equals("logout")) {
            // With mobile data forced, a saved session sends at once with isWifiRequest true;
            // otherwise the request goes out only over an active mobile network, and any other
            // state, including no network, ends in the closing dialog.
            if (CommunicationConfig.getInstance().isForceMobileData(getContext())) {
                if (hasSavedSession())
                    sendRequest(true, true);
                else {
                    NetworkInfo netInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        sendRequest(false, true);
                        // not on mobile data: tell the user and close the app
                    else {
                        AppDialog.AlertDialogBuilder dlgAlert = new AppDialog.AlertDialogBuilder(getActivity());
                        dlgAlert.setMessage(R.string.error_mobiledata_not_available);
                        dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        AppDialog dialog = dlgAlert.create();
                        // Neither back nor an outside touch can dismiss the dialog, so its only
                        // exit is the Ok button, which finishes the activity.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            } else {
                NetworkInfo netInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // setMobileDataConnected is set to true when the active network is mobile, and false
                // otherwise, including when there is no network.
                if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    AppSession.getDefault().setMobileDataConnected(true);
                }else {
                    AppSession.getDefault().setMobileDataConnected(false);
                }
                // Without forced mobile data the request goes out on any network, with
                // isWifiRequest equal to hasSavedSession().
                sendRequest(hasSavedSession(), true);
            }
            username = "";
        }

        // The limit is the prefix length plus the config's digit count: for a 3-character prefix
        // and a count of 9, maxLength is 12 and the filter stops input past 12 characters. Without
        // a config the defaults stay and no filter is set.
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        if (config != null) {
            prefix = config.getParam16Value();
            prefixLength = prefix.length();
            maxLength = prefixLength + config.getParam17Int();
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            phoneField.setFilters(FilterArray);
        }
        // A given number is shown read-only only while mobile data is connected; otherwise the
        // field starts with just the prefix.
        if (username.length() > 0 && AppSession.getDefault().isMobileDataConnected()) {
            phoneField.setEnabled(false);
            phoneField.setClickable(false);
            phoneField.setLongClickable(false);
            phoneField.setFocusable(false);
            phoneField.setFocusableInTouchMode(false);
            phoneField.setKeyListener(null);
            phoneField.setInputType(InputType.TYPE_NULL);
            // Numbers of 9 or more characters keep their last 9 behind the prefix, so "1234567890"
            // becomes prefix + "234567890"; shorter ones are shown as given, without the prefix.
            if (username.length() >= 9)
                username = prefix + username.substring(username.length() - 9);
            phoneField.setText(username);
        } else {
            phoneField.setText(prefix);
        }
        phoneField.addTextChangedListener(textWatcher);
        int titleSize = getResources().getDimensionPixelSize(R.dimen.textsize_small_plus);
        int bodySize = getResources().getDimensionPixelSize(R.dimen.textsize_small);
        String titleString = "Email";
        String titleOptional = "(Optional)";
        SpannableString title = new SpannableString(titleString);
        // The span ends 5 and 10 equal the lengths of "Email" and "(Optional)"; if either text
        // changes without its end, an end past the length makes setSpan throw
        // IndexOutOfBoundsException.
        title.setSpan(new AbsoluteSizeSpan(titleSize), 0, 5, 0);
        SpannableString optional = new SpannableString(titleOptional);
        optional.setSpan(new AbsoluteSizeSpan(bodySize), 0, 10, 0);
        // The joined hint reads "Email (Optional)", with the first word at the larger size.
        CharSequence concat = TextUtils.concat(title, " ", optional);
        emailField.setHint(concat);
        rootView.findViewById(R.id.button_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_done:
                submitForm();
                break;

        }
    }

    private void submitForm() {
        boolean isValidEmail = false;
        String email = emailField.getText().toString();
        isValidEmail = ButtonStyler.isValidEmail((CharSequence) email);
        String phoneNum = phoneField.getText().toString();
        // Phone is checked first, so an invalid number is reported even when the email is also
        // invalid.
        if (!isValidPhone(phoneNum)) {
            new MessageDialog(getActivity(), getString(R.string.error_number_invalid));
            return;
        }
        // A blank or whitespace-only email is accepted; only a non-blank invalid one blocks
        // submission.
        if (email == null || email.trim().length() == 0 || isValidEmail) {
            startSmsVerification(phoneNum, email);
        } else {
            new MessageDialog(getActivity(), getString(R.string.error_email_invalid));
        }
    }

    /**
     * Keeps the prefix at the start of the phone field. Each setText call re-enters
     * afterTextChanged, so every branch must leave text that matches none of the branches on the
     * next pass. Any exception, such as a substring index of -1 when the field has no selection,
     * is swallowed and leaves the text as typed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // prevent user from deleting the prefix
                int carrotPosition = phoneField.getSelectionStart();
                // Takes the text from the caret onward; a caret past the end would throw and be
                // caught below.
                String nonPrefixString = editable.toString().substring(carrotPosition);
                // A caret at 1 with the prefix right after it means one character was typed before
                // the prefix: for text "5" + prefix + "123", the field becomes prefix + "123" and
                // the caret moves to the end.
                if (carrotPosition == 1 && nonPrefixString.startsWith(prefix)) {
                    phoneField.setText(nonPrefixString);
                    phoneField.setSelection(nonPrefixString.length());
                } else if (carrotPosition == 2 && nonPrefixString.startsWith("7")) {
                    String number = editable.toString().substring(0, carrotPosition - 1) + nonPrefixString;
                    phoneField.setText(number);
                    phoneField.setSelection(number.length());
                } else if (editable.toString().length() < prefixLength) {
                    phoneField.setText(prefix);
                    Selection.setSelection(phoneField.getText(), phoneField.getText().length());
                } else if (!editable.toString().startsWith(prefix)) {
                    editable.replace(0, prefix.length() - 1, prefix);
                    phoneField.setText(editable.toString());
                    Selection.setSelection(phoneField.getText(), phoneField.getText().length());
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Sends the account request with the number passed through AppUtils2.truncateToLength;
     * exceptions from building or sending it are ignored.
     */
    private void registerAccount(String phoneNum, String email) {
        try {
            RequestManager.getInstance().requestEmailUpdate(this, AppUtils2.truncateToLength(phoneNum), email);
        } catch (Exception exception) {
        }
    }

    /**
     * The account request is sent once the SMS retriever has started. If the retriever fails to
     * start, the progress dialog is closed and the request is sent anyway, so the code is typed in.
     */
    private void startSmsVerification(String phoneNum, String email) {
        try {
            // show a progress indicator while the SMS retriever starts
            final android.app.Dialog progressDialog = createProgressDialog(getActivity(), 12);
            if (progressDialog != null)
                progressDialog.show();

            final String userNumber = phoneNum;
            final String userEmail = email;

            // Get an instance of SmsRetrieverClient, used to start listening for a matching
            // SMS message.
            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());

            // Starts SmsRetriever, which waits for a matching SMS message.
            Task<Void> task = client.startSmsRetriever();

            // Listen for success/failure of the start Task.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Successfully started retriever
                    if (progressDialog != null)
                        progressDialog.hide();
                    // proceed with request
                    registerAccount(userNumber, userEmail);
                    Logger.info("RegisterFragment", "SMS Retriever started");
                }
            });
            // Apart from logging, failure takes the same path as success.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Logger.error("RegisterFragment", "SMS Retriever Task Failed", e);
                    if (progressDialog != null)
                        progressDialog.hide();
                    registerAccount(userNumber, userEmail);
                }
            });
        } catch(Exception ex) {
        }
    }

    /**
     * Counts the prefix too: with a 3-character prefix and maxLength 12, "abc123456789" passes,
     * "abc12345678" fails, and null fails.
     */
    private boolean isValidPhone(String phone) {
        return phone != null && phone.length() >= maxLength;

    }

    /**
     * Dispatches by action number. Each case swallows its own exceptions, so a parse error or a
     * null model ends the case silently after whatever steps already ran.
     */
    @Override
    protected void handleSuccess(String response, int actionType) throws Exception {
        super.handleSuccess(response, actionType);
        switch (actionType) {
            case 0:
                try {
                    if (response != null) {
                        // The raw config is stored before any check, so loadPrepaidModel below
                        // reads this reply.
                        AppSession.getDefault().setConfigResponse(response);

                        String registrationInProgress = EventTracker.getInstance().readValue(15002);
                        // noWifi is true when the stored registration flag exists and is not
                        // "false".
                        boolean noWifi = registrationInProgress != null && !registrationInProgress.equalsIgnoreCase("false");
                        // The exit dialog appears only when Wi-Fi is blocked, no registration is
                        // in progress by that flag, and either Wi-Fi was connected when the
                        // request was sent or the config has no MSISDN; its listener finishes the
                        // activity.
                        if (isWifiBlocked() && !noWifi && (AppSession.getDefault().isLoading() || TextUtils.isEmpty(AppSession.getDefault().loadPrepaidModel().getMsisdnValue()))) {
                            ExitDialog dialog = new ExitDialog(getActivity(), new ExitDialog.ExitDialogListener() {
                                @Override
                                public void onSettingsRequested() {
                                    getActivity().finish();
                                }
                            });
                            dialog.show();
                        } else {
                            // Repeats the prefix, limit and pre-fill steps of initViews, here with
                            // the config's own MSISDN, so the two copies must be kept in step.
                            ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
                            if (config != null) {
                                prefix = config.getParam16Value();
                                prefixLength = prefix.length();
                                maxLength = prefixLength + config.getParam17Int();
                                InputFilter[] FilterArray = new InputFilter[1];
                                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                                phoneField.setFilters(FilterArray);
                                String username = config.getMsisdnValue();
                                if (username.length() > 0 && AppSession.getDefault().isMobileDataConnected()) {
                                    phoneField.setEnabled(false);
                                    phoneField.setClickable(false);
                                    phoneField.setLongClickable(false);
                                    phoneField.setFocusableInTouchMode(false);
                                    phoneField.setFocusable(false);
                                    phoneField.setKeyListener(null);
                                    phoneField.setInputType(InputType.TYPE_NULL);
                                    if (username.length() >= 9)
                                        username = prefix + username.substring(username.length() - 9);
                                    phoneField.setText(username);
                                } else {
                                    phoneField.setText(prefix);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                break;
            case 1:
                try {
                    // The profile is stored first and then read back as ProfileInfo; a non-zero
                    // code shows its message and removes stored value 1, leaving the screen in
                    // place.
                    AppSession.getDefault().setUserProfile(response);
                    ProfileInfo userProfile = AppSession.getDefault().getUserProfile();
                    if (userProfile.getCode() != 0) {
                        showError(userProfile.getMessage());
                        EventTracker.getInstance().removeValue(1);
                    } else {
                        try {
                            // Session saving runs only when a push token exists. Its inner catch
                            // means a failure there still lets the MSISDN be set and navigation
                            // happen.
                            if (FirebaseInstanceId.getInstance().getToken() != null) {
                                // Production saves the string from NativeCipher.encode() as a
                                // UTF-8 stream; other environments save null.
                                if (CommunicationConfig.getInstance().isProduction()) {
                                    String encodedString = NativeCipher.encode();
                                    ByteArrayInputStream iStream = new ByteArrayInputStream(encodedString.getBytes(Charset.forName("UTF-8")));
                                    SessionStore.saveSession(iStream);
                                } else {
                                    SessionStore.saveSession(null);
                                }
                            }
                        } catch (Exception ex) {
                        }
                        // The MSISDN from the profile replaces the one saveSession set, before
                        // navigating with action 4.
                        RequestManager.setMsisdn(userProfile.getMsisdn());
                        navigator.onViewAction(4, null, null);
                    }
                } catch (Exception e) {
                }
                break;
            case 12:
                try {
                    ServerResponse parser = new ServerResponse(response);
                    // Code 0 is the first stage: the identity is stored, saveSession marks
                    // registration as started but not complete, and an action 1 request is chained
                    // whose reply lands in case 1.
                    if (parser.getCode() == 0) {
                        AppSession.getDefault().setDeviceIdentity(response);
                        DeviceIdentity identity = AppSession.getDefault().loadBalanceModel();
                        if (identity != null) {
                            // The false flag writes the values hasSavedSession checks, so a later
                            // logout start sends its request with a saved session.
                            saveSession(identity.getDeviceClientId(), identity.getMsisdn(), false);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "");
                            RequestManager.getInstance().sendRequest(this, params, 1, true, true);
                        }
                        // The typed email is stored even when the identity model is null.
                        String email = emailField.getText().toString();
                        if (email != null) {
                            EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_REGISTRATION_EMAIL, email);
                        }
                    } else if (parser.getCode() == 12) {
                        AppSession.getDefault().setDeviceIdentity(response);
                        DeviceIdentity identity = AppSession.getDefault().loadBalanceModel();
                        EventTracker.getInstance().saveValue(15007, identity.getUserId());
                        saveSession(identity.getDeviceClientId(), identity.getMsisdn(), true);
                        String msisdn = identity.getMsisdn();
                        RequestManager.setMsisdn(msisdn);
                        RequestManager.setDeviceClientId(identity.getDeviceClientId());
                        navigator.onViewAction(2, null, null);
                        String email = emailField.getText().toString();
                        if (email != null) {
                            EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_REGISTRATION_EMAIL, email);
                        }
                    } else if (parser.getCode() == 5 || parser.getCode() == 36) {
                        new MessageDialog(getActivity(), parser.getMessage(), "", getString(R.string.button_ok), new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(DialogInterface callback) {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    } else {
                        showError("" + parser.getMessage());
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void handleResponse(int action, String response) throws Exception {
        super.handleResponse(action, response);
        try {
            switch (action) {
                case 12:
                    ServerResponse parser = new ServerResponse(response);
                    if (parser.getCode() == 12 || parser.getCode() == 11) {
                        AppSession.getDefault().setDeviceIdentity(response);
                        DeviceIdentity identity = AppSession.getDefault().loadBalanceModel();
                        EventTracker.getInstance().saveValue(15007, identity.getUserId());
                        saveSession(identity.getDeviceClientId(), identity.getMsisdn(), true);
                        String msisdn = identity.getMsisdn();
                        RequestManager.setMsisdn(msisdn);
                        RequestManager.setDeviceClientId(identity.getDeviceClientId());
                        navigator.onViewAction(2, null, null);
                    } else if (parser.getCode() == 5 || parser.getCode() == 36) {
                        AppSession.getDefault().loadBalanceModel();
                        new MessageDialog(getActivity(), parser.getMessage(), "", getString(R.string.button_ok), new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(DialogInterface callback) {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    break;
                case 0:
                    ServerResponse errorParser = new ServerResponse(response);
                    showMessage(errorParser.getMessage());
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Persists the registration stage and identity, then updates RequestManager. A complete
     * registration writes only the completion flag; an incomplete one writes the in-progress flag
     * read by hasSavedSession and sendRequest, plus a second flag. The client id and MSISDN are
     * stored in either case, the MSISDN under two keys.
     */
    private void saveSession(String deviceClientId, String msisdn, boolean isRegistrationComplete) {
        if (isRegistrationComplete) {
            EventTracker.getInstance().saveValue(15001, "true");
        } else {
            EventTracker.getInstance().saveValue(15002, "true");
            EventTracker.getInstance().saveValue(15004, "true");
        }
        EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_LAST_DEVICECLIENTID, deviceClientId);
        EventTracker.getInstance().saveValue(15003, msisdn);
        EventTracker.getInstance().saveValue(AppSession.PROPERTY_USER_KEY_LAST_MSISDN, msisdn);

        RequestManager.setMsisdn(msisdn);
        RequestManager.setDeviceClientId(deviceClientId);
    }
}
