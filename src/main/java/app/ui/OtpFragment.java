/*
 * Screen where a one-time code is typed, or filled from text delivered to onResult, then checked
 * against the terms checkbox and submitted for verification. Tapping SendSMS starts the SMS
 * Retriever and then asks the server to resend the code. submitOtp validates the code before
 * verifyOtp sends it, and results come back through handleSuccess and handleResponse, keyed by
 * request code. A successful verification (code 24) sends a profile request (code 1), whose
 * success stores session values in EventTracker and navigates on. clearSession removes those
 * values when an expired session is confirmed.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;

import app.crypto.NativeCipher;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

public class OtpFragment extends BaseFragment  implements View.OnClickListener , View.OnTouchListener ,StringCallback {
    View rootView2;
    EditText otpInput;
    ImageView clearButton;
    /**
     * Set only by onResult. The timeout runnable reads it to decide whether to warn.
     */
    private boolean autoFilled;
    /**
     * Default of 4, replaced by the config's param4 in bindViews. It serves as both the input
     * filter's maximum and submitOtp's minimum, so the code must be exactly this long. With 6,
     * "12345" is rejected and a seventh digit cannot be typed.
     */
    private int otpLength=4;
    private String token="";
    /**
     * Toggled in onResume and onPause so the timeout dialog is not raised while the fragment is
     * paused.
     */
    private boolean resumed=false;
    /**
     * Counted from view creation, not from the SendSMS tap: 30000 ms is 30 s.
     */
    final int timeoutMillis = 30000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_register_otp, container, false);
        bindViews();
        // Registers this fragment as the receiver for onResult. onResult clears the registration
        // again.
        MyApplication.setSessionHolder(this);
        startAutoVerifyTimeout();
        return rootView2;
    }

    // Tells the user when the code was not filled in automatically in time.
    private void startAutoVerifyTimeout() {

        // Runs once, on the thread that created the Handler, 30 s after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment is paused at that moment, nothing is shown and the check is not
                // repeated.
                if (!autoFilled && resumed) {
                    // Both callbacks are empty, so the dialog only informs the user.
                    new MessageDialog(getActivity(), getString(R.string.autoverify_failed), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface di) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }
        }, timeoutMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
        Analytics.trackScreenById(12);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
    }

    private void bindViews() {
        otpInput = rootView2.findViewById(R.id.otp);
        otpInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));

        // When input is locked, the field takes no typing or focus, so only onResult can fill it.
        if (ImageUrlBuilder.isInputLocked()) {
            otpInput.setEnabled(false);
            otpInput.setClickable(false);
            otpInput.setLongClickable(false);
            otpInput.setFocusable(false);
            otpInput.setInputType(InputType.TYPE_NULL);
            otpInput.setKeyListener(null);
        }

        clearButton = rootView2.findViewById(R.id.clearInputIcon);
        rootView2.findViewById(R.id.SendSMS).setOnClickListener(this);
        rootView2.findViewById(R.id.verifyOtp).setOnClickListener(this);
        rootView2.findViewById(R.id.termsConditions).setOnClickListener(this);
        rootView2.findViewById(R.id.readableContent).setOnClickListener(this);
        // A touch listener rather than a click listener: holding the icon shows the code in plain
        // text (see onTouch).
        clearButton.setOnTouchListener(this);

        otpInput.addTextChangedListener(textWatcher);
        // The config may be missing. In that case the default length of 4 is kept and no length
        // filter is set.
        final ConfigResponse configResponse= AppSession.getDefault().loadPrepaidModel();

        if (configResponse != null) {
            otpLength = configResponse.getParam4Int();
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(otpLength);
            // setFilters replaces any filters the field already had.
            otpInput.setFilters(FilterArray);
        }

    }

    /**
     * Shows the icon only while the field holds text.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
    };


    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, including ids that fall to the default case.
        ButtonStyler.hideKeyboard(getActivity());

        switch (v.getId()) {
           case R.id.verifyOtp:
                submitOtp();
                break;

            case R.id.SendSMS:
                // Registered again because onResult clears the holder after an earlier fill, so a
                // later SMS still reaches this fragment.
                MyApplication.setSessionHolder(this);
                startSmsRetriever();
                break;

            case R.id.termsConditions:
                // Tapping the terms label toggles the checkbox, the same as tapping the box
                // itself.
                CheckBox cb = rootView2.findViewById(R.id.termsList);
                boolean isChecked = cb.isChecked();
                cb.setChecked(!isChecked);
                break;

            case R.id.readableContent:
                final ConfigResponse configResponse= AppSession.getDefault().loadPrepaidModel();
                // The terms page opens only when the config has a non-empty URL. Otherwise the
                // click does nothing.
                if(configResponse!=null && configResponse.getTermsUrl()!=null && configResponse.getTermsUrl().length()>0) {
                    View hostView = new View(getActivity());
                    hostView.setTag(false);
                    Bundle args = new Bundle();
                    // The configured terms path is appended to the base URL and passed, with this
                    // fragment's name, to navigator action 3.
                    String termsURL = ImageUrlBuilder.appendToBaseUrl(configResponse.getTermsUrl());
                    args.putString("URL", termsURL);
                    args.putString("NAME", "OtpFragment");
                    navigator.onViewAction(3, v, args);
                }
                break;

            default:
                break;
        }
    }

    private void submitOtp() {

        // Any exception here is swallowed, so a failure leaves the screen with no message.
        try{
            String otp = otpInput.getText().toString();
            boolean isSelected = false;

            CheckBox cb = rootView2.findViewById(R.id.termsList);
            isSelected = cb.isChecked();

            // Length is checked on the trimmed text, but the untrimmed text is what gets sent.
            // With otpLength 4, " 12 " trims to "12" and shows the validation message.
            if (otp == null || otp.trim().length()==0 || otp.trim().length()<otpLength) {
                new MessageDialog(getActivity(), getString(R.string.validation_otp));
            }
            else{
                // The terms checkbox is checked only after the code passes the length test.
                if(!isSelected) {
                    new MessageDialog(getActivity(), getString(R.string.confirm_terms));
                } else{
                    verifyOtp(otp);
                }
            }

        }catch (Exception o){
        }
    }

    private void verifyOtp(String otp) {
        // The value stored under key 15003 goes with the code as the request's auth argument. The
        // reply comes back through this fragment's handlers.
        String existingAuth = EventTracker.getInstance().readValue(15003);
        try {
            RequestManager.getInstance().requestOtpVerify(this, existingAuth, otp);
        } catch (Exception ex) {

        }

    }

    private void resendOtp() {
        String existingAuth = EventTracker.getInstance().readValue(15003);
        try {
            // Same stored value, with "RESENDOTP" as the action, asking the server to send a new
            // code.
            RequestManager.getInstance().verifyOtpInstance(this, existingAuth,"RESENDOTP");
        } catch (Exception ex) {

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The raw action is used without masking, so secondary-pointer events match no case and
        // return false. DOWN shows the code in plain text, and UP, CANCEL or OUTSIDE masks it
        // again.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                otpInput.setTransformationMethod(null);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                return true;
        }
        return false;
    }

    @Override
    protected void handleSuccess(String response, int code) throws Exception {
        // The base class handles the response before the request-specific cases below.
        super.handleSuccess(response, code);

        switch (code) {
            // Verification reply. A status of 0 stores the token and the msisdn parsed from the
            // same response, then sends request 1, whose reply lands in case 1. Flags 15002 and
            // 15004 are saved right after sending, before that reply arrives.
            case 24:
                try {
                    ProfileInfo requestAction = new ProfileInfo(response);
                    if(requestAction.getStatusCode()==0){
                        token = requestAction.getMessage();
                        RequestManager.setMsisdn(new DeviceIdentity(response).getMsisdn());
                        HashMap<String, String> parameters= new HashMap<>();
                        parameters.put("action", "");
                        RequestManager.getInstance().sendRequest(this,
                                parameters,
                                1,
                                true,true );

                        EventTracker.getInstance().saveValue(15002, "true");
                        EventTracker.getInstance().saveValue(15004, "true");

                    }else if(requestAction.getStatusCode() == 24) {
                        // A status of 24 in the body is treated as an expired session rather than
                        // a plain error.
                        showSessionExpired(requestAction.getMessage());
                    }else{
                        showError(requestAction.getMessage());
                    }
                }   catch (Exception ex) {}
                break;

            // Stores the profile first, so loadPrepaidSummary reads the response just saved.
            case 1:
                try {
                    AppSession.getDefault().setProfileInfo(response);
                    ProfileInfo prepaidModel = AppSession.getDefault().loadPrepaidSummary();
                    // A nonzero status shows the message and deletes the value under key 1. Only
                    // status 0 continues.
                    if (prepaidModel.getStatusCode() != 0) {
                        showError(prepaidModel.getMessage());
                        EventTracker.getInstance().deleteValue(1);
                    }else{
                        // The token stored under 15007 by a code-38 reply to request 69 is dropped
                        // here.
                        EventTracker.getInstance().deleteValue(15007);
                        RequestManager.setMsisdn(prepaidModel.getMsisdn());

                        // The session is saved only when Firebase already has a token. A null
                        // token skips both branches.
                        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
                        if (firebaseToken != null) {
                            // In production, the bytes saved are the UTF-8 encoding of
                            // NativeCipher.encode()'s output, not the Firebase token. Other builds
                            // save null.
                            if (CommunicationConfig.getInstance().isProduction()) {
                                firebaseToken = NativeCipher.encode();
                                SessionStore.saveSession(new ByteArrayInputStream(firebaseToken.getBytes(Charset.forName("UTF-8"))));
                            } else {
                                SessionStore.saveSession(null);
                            }
                        }
                        // The msisdn is stored under CODE_12001 and flag 43 is set before
                        // navigator action 4 moves on.
                        EventTracker.getInstance().saveValue(AppSession.CODE_12001, prepaidModel.getMsisdn());
                        RequestManager.setMsisdn(prepaidModel.getMsisdn());
                        EventTracker.getInstance().saveValue(43, "true");
                        navigator.onViewAction(4, null, null);
                    }

                } catch(Exception e){
                }
                break;

            case 69:
                try {
                    // A successful reply to request 69 still shows its value in an error dialog.
                    showError(new ServerResponse(response).getValue());
                } catch (Exception ex) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleResponse(int requestCode, String response) throws Exception {
        super.handleResponse(requestCode, response);

        switch (requestCode) {
            // For request 69, code 24 shows the error message, code 17 shows the value, and code
            // 38 stores the returned token under 15007.
            case 69:
                try {
                    ServerResponse requestAction = new ServerResponse(response);

                    if(requestAction.getCode() == 24){
                        showError(requestAction.getErrorMessage());
                    }else if(requestAction.getCode() == 17){
                        showError(requestAction.getValue());
                    }else if(requestAction.getCode() == 38){
                        EventTracker.getInstance().saveValue(15007, requestAction.getToken());
                    }
                } catch (Exception ex) {
                    try {
                        // Logging failures are swallowed too, so this handler never throws from
                        // here.
                        Logger.error("OtpFragment", "onDataDownloaded", ex);
                    } catch (Exception logEx) {
                    }
                }
                break;
            case 1:
                try {
                    ServerResponse requestAction = new ServerResponse(response);
                    final ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
                    // Whether or not the config exists, the same message is shown. Concatenating
                    // "" turns a null message into the text "null".
                    if (configResponse != null) {
                        showError(requestAction.getErrorMessage() + "");
                    } else {
                        showError(requestAction.getErrorMessage() + "");
                    }
                } catch (Exception ex) {
                }
                break;

            case 24:
                try {
                    ServerResponse requestAction = new ServerResponse(response);

                    // Only code 24 leads to the logout dialog. Every other code, including -111,
                    // -115 and 42, shows the message as an error.
                    if (requestAction.getCode() == 24) {
                        showSessionExpired(requestAction.getErrorMessage());
                    } else if (requestAction.getCode() == -111 || requestAction.getCode() == -115) {
                        showError(requestAction.getErrorMessage() + "");
                    } else if (requestAction.getCode() == 42) {
                        showError(requestAction.getErrorMessage() + "");
                    }else{
                        showError(requestAction.getErrorMessage() + "");
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }


    }

    public void showSessionExpired(final String errorMessage) {
        try {
            // Posted to the UI thread so the dialog is built there whatever thread calls this. If
            // the fragment is detached, getActivity() is null, and the resulting exception is
            // caught and logged.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.session_dialog_title), errorMessage, "", getString(R.string.message_info_button), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // Confirming clears the field and the stored session, then runs
                            // navigator action 1 with "logout". Cancelling only clears the field.
                            if (otpInput != null) otpInput.setText("");
                            clearSession();
                            navigator.onViewAction(1,null, "logout");
                        }

                        @Override
                        public void onCancel() {
                            if (otpInput != null) otpInput.setText("");

                        }
                    }, true);
                }
            });
        } catch (Exception ex) {
            Logger.log(getClass().getName(), ex.getMessage());
        }
    }

    private void clearSession() {
        EventTracker.getInstance().readValue(15003);
        // Deletes the auth value and the stored session keys, then resets the static msisdn and
        // client id, so later requests carry neither.
        EventTracker.getInstance().deleteValue(15003);
        EventTracker.getInstance().deleteValue(AppSession.CODE_12002);
        EventTracker.getInstance().deleteValue(AppSession.CODE_12001);
        EventTracker.getInstance().deleteValue(15001);
        EventTracker.getInstance().deleteValue(15002);
        RequestManager.setMsisdn((String)null);
        RequestManager.setDeviceClientId((String)null);
    }

    @Override
    public void onResult(final String result) {
        // Masking is set before the text, so the delivered code is never shown in plain text.
        otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        otpInput.setText(result);
        autoFilled = true;
        // Unregistered so later results are ignored until SendSMS registers this fragment again.
        MyApplication.setSessionHolder(null);
        // Submission still needs the terms checkbox. If it is unchecked, the auto-fill ends with
        // the confirm_terms message.
        submitOtp();
    }

    private void startSmsRetriever() {
        try {
            // A progress dialog, created with id 12, is shown while the retriever starts. It may
            // be null, and each use checks for that.
            final Dialog progressDialog = createProgressDialog(getActivity(), 12);

            if (progressDialog != null) progressDialog.show();
            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
            Task<Void> task=client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Success hides the progress dialog, while failure dismisses it.
                        if (progressDialog != null) progressDialog.hide();
                        // The resend request goes out once the retriever is listening, so
                        // the new SMS can be caught.
                        resendOtp();
                        Logger.log("OtpFragment", "SMS Retriever started");
                    }
                });


            // On failure the progress dialog is closed and the resend request goes out anyway, so
            // the code is typed in.
            task.addOnFailureListener(new OnFailureListener() {
                                          @Override
                                          public void onFailure(Exception e) {
                                              if (progressDialog != null) progressDialog.dismiss();
                                              Logger.error("OtpFragment", "SMS Retriever Task Failed", e);
                                              resendOtp();
                                          }
                                      });
        } catch (Exception ex) { }}}
