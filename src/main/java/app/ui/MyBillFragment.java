/*
 * Drives a postpaid bill screen that fetches account summary, balances and data, SMS and voice
 * usage through RequestManager, stores each reply in AppSession and redraws the views from that
 * session copy. Replies come back by integer tag: onDataDownloaded handles successes and
 * handleResponse handles failures, so each request's tag decides which view gets refreshed. Paying
 * a bill runs from the pay-bill dialog through local amount checks to a confirmation request,
 * whose tag 96 reply opens a summary dialog that sends the payment itself. An emailed statement
 * first collects email and dates into statementParams, starts the SMS retriever, requests a code
 * and, on the tag 239 reply, asks for that code before requesting the statement. payBillPackage,
 * statementParams and payBillRequested carry state between these asynchronous steps.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.alnoto.selfcare.safaricom.model.ContactModel;
import com.alnoto.selfcare.safaricom.model.internal.PayBillPackageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on rootView, navigator, findView, showMessage and the tagged request callbacks inherited
 * from BaseFragment, and receives its own button taps through onClick.
 */
public class MyBillFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its spinner is stopped both by the view updaters after a successful reply and by
     * handleResponse for the same tags on failure, so a failed fetch does not leave it spinning.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Set from the pay-bill dialog and read again when the tag 96 reply arrives; the name holds
     * the account number, the description the phone number and the id the amount, as the labels in
     * showPaymentConfirmation show.
     */
    PayBillPackageModel payBillPackage;
    /**
     * Returned by showPayBillDialog and used by onActivityResult to push a picked number back into
     * the open dialog; it stays null until that dialog has been shown once.
     */
    PayBillDialogs.ContactNumberListener contactPicker;
    /**
     * One-shot flag: set from the arguments and cleared by updateBillView after it schedules a
     * single automatic tap on the pay-bill button.
     */
    private boolean payBillRequested = false;
    /**
     * Filled by the email statement dialog and read later by the tag 239 handler, so the email and
     * dates survive the round trip of the code request.
     */
    HashMap<CheckBalanceFragment.StatementField, String> statementParams = new HashMap<>();
    /**
     * Used for both the contacts permission and the picker activity; onActivityResult compares
     * against the literal 2, so this value and that check must change together.
     */
    final int requestCode = 2;

    /**
     * Only sets fields inherited from BaseFragment; all view work waits for onBundleReady, where
     * rootView is used.
     */
    public MyBillFragment() {
        layoutRes = R.layout.fragment_my_bill;
        showHeader = true;
    }

    /**
     * Reads launch flags, wires the refresh and click listeners, starts the first fetches and
     * finally replays any requested action, which needs the listeners already in place.
     */
    @Override
    public void onBundleReady(Bundle savedInstanceState) {

        setTitle(getString(R.string.title_my_bill));

        // clear() removes every argument, not just this flag, so the later requestBillFlag and
        // ACTION checks find nothing when this branch runs; clearing keeps the flag from firing
        // again when the bundle is read once more.
        if (getArguments() != null && getArguments().containsKey("ISFORPAYTHEBILL")) {

            if (getArguments().getBoolean("ISFORPAYTHEBILL")) {
                payBillRequested = true;
                getArguments().clear();
            }
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        // A pull to refresh fetches again with true as the last argument, while the first load
        // below passes false.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, nothing is requested and the spinner is stopped at once, because no
                // reply would arrive to stop it.
                if (AppUtils2.isNetworkAvailable(getActivity())) {

                    // Summary and balances are fetched only when the stored profile lacks them,
                    // while the three usage requests below always run.
                    ProfileInfo userProfile = AppSession.getDefault().loadPrepaidSummary();
                    if (userProfile != null) {

                        if (userProfile.hasBalance() == false) {
                            RequestManager.getInstance().getAccountSummary(MyBillFragment.this, true);
                        }
                        if (userProfile.hasAccountInfo() == false) {
                            RequestManager.getInstance().getAccountBalances(MyBillFragment.this, true);
                        }
                    }
                    RequestManager.getInstance().getDataPlanStatus(MyBillFragment.this, true);
                    RequestManager.getInstance().getSmsBalance(MyBillFragment.this, true);
                    RequestManager.getInstance().getVoiceUsage(MyBillFragment.this, true);

                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
            }
        });

        // Same conditional fetch as the refresh path, done once as the screen opens.
        ProfileInfo userProfile = AppSession.getDefault().loadPrepaidSummary();
        if (userProfile != null) {

            if (userProfile.hasBalance() == false) {
                RequestManager.getInstance().getAccountSummary(MyBillFragment.this, false);
            }
            if (userProfile.hasAccountInfo() == false) {
                RequestManager.getInstance().getAccountBalances(MyBillFragment.this, false);
            }
        }

        // This uses the same summary and null check as just above.
        if (userProfile != null && userProfile.hasAccountInfo()){
            // When account info is already stored, its row is hidden.
            findView(R.id.rv_account_info).setVisibility(View.GONE);
        }

        // The statement dialog starts with empty fields; confirming it stores the values and
        // starts the SMS retriever before any request is sent.
        findView(R.id.tv_email_statement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBalanceDialogs.Companion.createEmailStatementDialog(getContext(), null, null, null, "Request", "Cancel", new CheckBalanceDialogs.Companion.DialogResultListener() {
                    @Override
                    public void onEmailConfirmed(String startDate, String endDate, String email) {

                        statementParams.put(CheckBalanceFragment.StatementField.Email, email);
                        statementParams.put(CheckBalanceFragment.StatementField.FromDate, startDate);
                        statementParams.put(CheckBalanceFragment.StatementField.EndDate, endDate);
                        HashMap<String, String> params = new HashMap<>();
                        // The code request carries only the line number from the stored summary;
                        // the email and dates stay in statementParams until the code is entered.
                        params.put("serviceInstance", AppSession.getDefault().loadPrepaidSummary().getMsisdn());
                        startSmsRetriever(params);
                    }
                });
            }
        });

        // Usage replies arrive as tags 2, 56 and 64 and each one redraws the summary views.
        RequestManager.getInstance().getDataPlanStatus(this, false);
        RequestManager.getInstance().getSmsBalance(this, false);
        RequestManager.getInstance().getVoiceUsage(this, false);

        rootView.findViewById(R.id.iv_go_data_plans).setOnClickListener(this);
        rootView.findViewById(R.id.iv_go_sms_plans).setOnClickListener(this);
        rootView.findViewById(R.id.btn_view_payments).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pay_bill).setOnClickListener(this);

        // Eligible users get a different text colour, typeface and card background on the same
        // views; the layout and listeners are the same for both.
        if (AppUtils2.isEligibleUser()) {
            ((TextView) rootView.findViewById(R.id.tv_outstanding_text_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_color));
            ((TextView) rootView.findViewById(R.id.tv_pointer_data)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_color));
            ((TextView) rootView.findViewById(R.id.btn_view_payments)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.iv_go_data_plans)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.iv_go_sms_plans)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            rootView.findViewById(R.id.layout_data_plans).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.card_background));
            rootView.findViewById(R.id.layout_sms_plans).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.card_background));
            rootView.findViewById(R.id.layout_view_payments).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.card_background));
            rootView.findViewById(R.id.layout_pay_bill).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.card_background));
            ((TextView) rootView.findViewById(R.id.tv_email_statement)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.card_background));
            ((TextView) rootView.findViewById(R.id.tv_email_statement)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_pay_account)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.card_background));
            ((TextView) rootView.findViewById(R.id.tv_pay_account)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

        }

        findView(R.id.tv_pay_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navigator.onViewAction(277, null, null);
            }
        });


        // A non-empty requestBillFlag opens the verification dialog directly, then clears all
        // arguments.
        if (getArguments() != null && getArguments().containsKey("requestBillFlag")) {
            if (!TextUtils.isEmpty(getArguments().getString("requestBillFlag"))) {
                showVerificationDialog();
                getArguments().clear();
            }
        }

       // performClick runs the listeners attached above, so this block must stay after them; only
       // the ACTION key is removed, leaving other arguments intact.
       if (getArguments() != null && getArguments().containsKey("ACTION")) {
          String action=  getArguments().getString("ACTION");
          if(!TextUtils.isEmpty(action)){
              switch (action){
                  case "prepayministatement":
                      findView(R.id.tv_pay_account).performClick();
                      getArguments().remove("ACTION");
                      break;
                  case "prepayfullstatement":
                      findView(R.id.tv_email_statement).performClick();
                      getArguments().remove("ACTION");
                      break;

              }
          }
       }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the four buttons registered in onBundleReady.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_go_sms_plans:
                navigator.onViewAction(17, null, null);
                break;
            case R.id.btn_pay_bill:

                // Only onDialogAction and onAction do real work; onTextEntered just shows the text
                // it receives.
                DialogUtils.EmptyDialogListener dialogListener = new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onTextEntered(String message) {
                        showMessage(message);
                    }

                    @Override
                    public void onDialogAction(AlertDialog dialog, Bundle arg) {

                        // The dialog passes the entered payment as a parcelable under DATA;
                        // without it the dialog stays open and nothing is sent.
                        if (arg.containsKey("DATA")) {

                            payBillPackage = arg.getParcelable("DATA");
                            if (payBillPackage == null){
                                return;
                            }

                            // The description holds the phone number, so it is checked with the
                            // phone validator; on failure the dialog stays open.
                            if (AppUtils2.validatePhoneEntry(MyBillFragment.this, payBillPackage.getPackageDescription()) == false) {
                                return;
                            }

                            // A missing or unparsable limit leaves maxAmount at 0, so every
                            // positive amount then fails the upper check below.
                            double maxAmount = 0;
                            try {
                                maxAmount = Double.parseDouble(AppSession.getDefault().getCustomerModel().getService("Sendmoney").getMaxLimit());
                            } catch (NumberFormatException e) {
                            }

                            // For example an id of "1500" gives 1500.0, while "abc" leaves 0 and
                            // is rejected by the next check.
                            double amount = 0;
                            try {
                                amount = Double.parseDouble(payBillPackage.getPackageId());
                            } catch (NumberFormatException e) {
                            }

                            // Amounts at or below zero, including unparsable ones, stop here with
                            // the dialog still open.
                            if (amount <= 0) {
                                showMessage("Please enter an amount greater than or equal to 1. Thank you.");
                                return;
                            }

                            // With a limit of "70000", an amount of 70000 passes and 70000.5 is
                            // refused, naming the limit with the currency sign.
                            if (amount > maxAmount) {
                                showMessage("Please enter an amount less than or equal to " + AppSession.getDefault().loadPrepaidModel().getCurrencySign() + " " + maxAmount);
                                return;
                            }

                            // The dialog closes only after every check passes, so a rejected entry
                            // can be corrected in place.
                            dialog.dismiss();
                            // Asks for a confirmation before paying; its reply arrives as tag 96
                            // and opens showPaymentConfirmation with payBillPackage.
                            RequestManager.getInstance().mpesaHakikisha(MyBillFragment.this, "PayBill", payBillPackage.getPackageName(), payBillPackage.getPackageId(), true);
                        }
                    }

                    @Override
                    public void onAction(DialogUtils.DialogAction dialogAction) {
                        switch (dialogAction) {

                            // Picking a contact first asks for the contacts permission; the chosen
                            // number returns through onActivityResult.
                            case PickContact:
                                requestContactPermission(requestCode);
                                break;
                        }
                    }
                };

                // Without stored bill info the tap does nothing; contactPicker keeps any earlier
                // value.
                BillInfoResponse billInfo = AppSession.getDefault().getBillInfo();
                if (billInfo == null){
                    return;
                }
                // The returned listener is kept so that a contact picked later can fill this
                // dialog.
                contactPicker = PayBillDialogs.Companion.showPayBillDialog(getContext(), dialogListener, billInfo);

                break;
            case R.id.btn_view_payments:
                showVerificationDialog();
                break;
            case R.id.iv_go_data_plans:
                // handleRedeem decides from the stored account info whether to navigate or show a
                // message.
                handleRedeem();
                break;
        }
    }

    /**
     * pickContact runs only from onGranted; the same request code is used for the permission
     * request and the picker result.
     */
    private void requestContactPermission(final int requestCode) {

        BaseFragment.PermissionCallback runnableCode = new BaseFragment.PermissionCallback() {

            @Override
            public void onGranted() {
                pickContact(requestCode);
            }
        };
        requestPermission(runnableCode, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
    }

    private void pickContact(int requestCode) {
        // we have gotten permission, so start the contact picker
        Intent pickContact = new Intent(Intent.ACTION_PICK);
        // Typing the intent with the phone content type makes the picker return a phone entry,
        // which ButtonStyler.readContact later reads.
        pickContact.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(pickContact, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker result with a successful outcome is handled; a cancelled pick leaves the
        // dialog unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            ContactModel contact = ButtonStyler.readContact(getActivity(), data);
            // The number is converted to international form, written back onto the contact and
            // then normalised again before it reaches the dialog.
            String phoneNumber = ButtonStyler.toInternationalPhone(contact.getPhoneNumber());
            contact.setPhoneNumber(phoneNumber);

            if (contactPicker != null) {
                // If the pay-bill dialog was never shown, the picked number is dropped.
                contactPicker.onContactPicked(AppUtils2.normalizeMsisdn(phoneNumber));
            }
        }
    }

    /**
     * A null profile, or one whose isVerificationRequired() returns false, gets a message dialog
     * whose confirm navigates away; only a profile that returns true reaches the email and PIN
     * form.
     */
    private void showVerificationDialog() {

        ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();

        if (profile == null || !profile.isVerificationRequired()) {

            new MessageDialog(getActivity(), getString(R.string.msg_verification_pending), "", getString(R.string.dialog_btn_label_dismiss), new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(DialogInterface e) {

                    navigator.onViewAction(8, null, true);
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }

        // The form is built as a full-screen translucent dialog; ADJUST_RESIZE lets its window
        // shrink when the keyboard opens so the fields stay visible.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Back and outside taps are disabled, so the dialog closes only through Cancel, Submit or
        // the pay-rents button.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_verification);
        final EditText emailField = (EditText) dialog.findViewById(R.id.et_email_address);
        final EditText pinField = (EditText) dialog.findViewById(R.id.et_pin);
        ImageView imgEye = (ImageView) dialog.findViewById(R.id.img_eye);

        // Falls back to 4 when no config is stored; otherwise the config value sets the required
        // PIN length.
        int pinMaxLength = 4;

        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        if (config != null) {
            pinMaxLength = config.getParam11Int();
        }

        // Returning false lets the field handle the touch normally, so focus and the cursor still
        // work after the input mode is reset.
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailField.requestLayout();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }
        });

        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        bindPasswordToggle(pinField, imgEye);

        // The filter caps input at pinMaxLength and Submit rejects anything shorter, so only a PIN
        // of exactly that length is sent; with the default 4 only a four-character entry passes.
        pinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinMaxLength)});

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btnSubmit = (TextView) dialog.findViewById(R.id.btn_submit);
        // A final copy is needed because the anonymous listener cannot read the reassigned local.
        final int finalPinMaxLength = pinMaxLength;
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                String pin = pinField.getText().toString();

                // Both fields must be filled before format checks run; the email is trimmed but
                // the PIN is taken as typed.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pin)) {
                    showMessage(getString(R.string.msg_email_pin_required));
                    return;
                }

                // The dialog stays open on each failed check so the user can correct the entry.
                if (ButtonStyler.isValidEmail(email) == false) {
                    showMessage(getString(R.string.msg_invalid_email));
                    return;
                }

                if (pin != null && pin.length() < finalPinMaxLength) {
                    showMessage(getString(R.string.msg_pin_length));
                    return;
                }

                // Closes the form before sending, so the pay request reply is the only feedback
                // the user gets.
                dialog.dismiss();
                RequestManager.getInstance().payBill(MyBillFragment.this, email, pin);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Leaves the form and opens the same navigator action as the message dialog above.
        TextView btn_pay_rent = (TextView) dialog.findViewById(R.id.btn_pay_rents);

        btn_pay_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                navigator.onViewAction(8, null, true);
            }
        });

        Analytics.trackScreenById(11);
        dialog.show();
    }

    /**
     * Press-and-hold reveal: the PIN shows as plain text while the eye is held and is masked again
     * on release.
     */
    private void bindPasswordToggle(final EditText editText, final ImageView toggle) {

        toggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.requestLayout();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                // The input mode reset runs on every touch event before the action is examined.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v.getId() == toggle.getId()) {
                            editText.setTransformationMethod(null);
                        }
                        // Returning true on ACTION_DOWN claims the gesture so the matching UP or
                        // CANCEL arrives and the masking is restored.
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (v.getId() == toggle.getId()) {
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        return true;
                    // Moves are not consumed, so the text stays visible until the finger lifts or
                    // the gesture is cancelled.
                    case MotionEvent.ACTION_MOVE:
                    default:
                        return false;
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye is updated only while the field has focus, so text set programmatically
                // without focus leaves it as it was.
                if (editText.hasFocus()) {
                    updateToggleVisibility(s, toggle);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            // The eye shows when there is at least one character and hides when the field is empty
            // or the sequence is null.
            private void updateToggleVisibility(CharSequence s, ImageView imgEye) {
                if (s != null && s.length() > 0) {
                    imgEye.setVisibility(View.VISIBLE);
                } else {
                    imgEye.setVisibility(View.GONE);
                }
            }


        });
    }

    /**
     * Called after the tag 8 reply is stored; stops the spinner first so it stops even when no
     * bill info can be shown.
     */
    private void updateBillView() {

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);

        BillInfoResponse billInfo = AppSession.getDefault().getBillInfo();
        if (billInfo == null){
            return;
        }

        // Only the first entry of the bills list fills the screen; an empty list leaves the
        // previous values in place.
        if (!ButtonStyler.isCollectionEmpty(billInfo.getBills())) {

            ((TextView) rootView.findViewById(R.id.tv_outstanding_text_title)).setText(String.format("%s %s", getString(R.string.txt_voice_by), billInfo.getAccountId()));
            BillInfoResponse billInfoResponse = billInfo.getBills().get(0);

            ((TextView) rootView.findViewById(R.id.tv_amount_due)).setText(billInfoResponse.getUnbillAmountText().equals("") ? "NA" : billInfoResponse.getUnbillAmountText());

            // Unparsable or empty outstanding text leaves dueAmount at 0.0, which selects the paid
            // branch.
            double dueAmount = 0.0;

            try{
                dueAmount = Double.parseDouble(billInfoResponse.getOutstandingAmountText());
            }catch (Exception ex){}

            // For example "0.00" or "" shows the paid label, while "1250.50" shows the remaining
            // amount with its due date.
            if (TextUtils.isEmpty(billInfoResponse.getOutstandingAmountText()) || dueAmount <= 0.0){
                findView(R.id.tv_paid_name).setVisibility(View.VISIBLE);

                ((TextView) findView(R.id.tv_paidamount)).setText(String.format(getString(R.string.data_amount), AppSession.getDefault().loadPrepaidModel().getCurrencySign(), billInfoResponse.getOutstandingAmountText()));
            } else{
                findView(R.id.tv_rem).setVisibility(View.VISIBLE);

                ((TextView) findView(R.id.duedate)).setText(String.format(getString(R.string.data_amount), AppSession.getDefault().loadPrepaidModel().getCurrencySign(), billInfoResponse.getOutstandingAmountText()));
                ((TextView) findView(R.id.text_due_date)).setText(billInfoResponse.getDueDate());
            }

            ((TextView) rootView.findViewById(R.id.credit_limit)).setText(billInfoResponse.getCreditLimit().equals("") ? "NA" : billInfoResponse.getCreditLimit());
            ((TextView) rootView.findViewById(R.id.total_payment)).setText(billInfoResponse.getPrePayment().equals("") ? "NA" : billInfoResponse.getPrePayment());
        }

        // The pay-bill tap is posted 500 ms later and the flag is cleared right away, so the
        // automatic tap happens once per request even if bill info arrives again.
        if (payBillRequested && rootView.findViewById(R.id.btn_pay_bill) != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.btn_pay_bill).performClick();
                }
            }, 500);
            payBillRequested = false;
        }
    }

    /**
     * Called after each of the tag 2, 56 and 64 replies and redraws all three usage sources from
     * the session each time.
     */
    private void updateSummaryViews() {

        refreshLayout.setRefreshing(false);

        ServiceEntry billSummary = AppSession.getDefault().getPrepaidModel();
        ServiceEntry billSummarySms = AppSession.getDefault().getNextEntry();
        ServiceEntry billSummaryVoice = AppSession.getDefault().getPendingModel();

        // Each source with items overwrites btn_Status, so the title shown comes from the last
        // non-empty source in the order data, SMS, voice.
        if (billSummary != null) {
            if (billSummary.getItems() != null) {
                if (billSummary.getItems().size() > 0) {

                    ((TextView) rootView.findViewById(R.id.btn_Status)).setText(String.format("%s %s", getString(R.string.txt_voice_by), billSummary.getTitle()));

                    ServiceEntry item = billSummary.getItems().get(0);
                    ((TextView) rootView.findViewById(R.id.bytes_remaining)).setText(String.format("%s%s", item.getAmount(), getString(R.string.phrase_mb_left)));
                }
            }
        }
        if (billSummarySms != null) {
            if (billSummarySms.getItems() != null && billSummarySms.getItems().size() > 0) {
                ((TextView) rootView.findViewById(R.id.btn_Status)).setText(String.format("%s %s", getString(R.string.txt_voice_by), billSummarySms.getTitle()));
                ServiceEntry item = billSummarySms.getItems().get(0);
                ((TextView) rootView.findViewById(R.id.sms_dataleft)).setText(item.getAmount());
            }
        }

        if (billSummaryVoice != null) {
            if (billSummaryVoice.getItems() != null && billSummaryVoice.getItems().size() > 0) {
                ((TextView) rootView.findViewById(R.id.btn_Status)).setText(String.format("%s %s", getString(R.string.txt_voice_by), billSummaryVoice.getTitle()));
                ServiceEntry item = billSummaryVoice.getItems().get(0);
                ((TextView) rootView.findViewById(R.id.voice_data)).setText(item.getAmount());
            }
        }

        String label = AppSession.getDefault().loadPrepaidSummary().hasBalance() ? getString(R.string.title_my_credit) : getString(R.string.title_my_credit);
        ((TextView) rootView.findViewById(R.id.tv_balance_label)).setText(label);
    }

    /**
     * The stored account code chooses the path: 9 navigates with "redeem", 32 shows the server
     * message, any other code takes another navigator action, and missing info does nothing.
     */
    private void handleRedeem() {
        BongaPointsAccount info = AppSession.getDefault().getAccountInfo2();
        if (info != null && info.getCode() != 9) {

            if (info.getCode() != 32) {
                navigator.onViewAction(14, null, null);
            } else {
                showMessage(info.getMessage());
            }
        } else if (info != null && info.getCode() == 9) {
            navigator.onViewAction(12, null, "redeem");
        }
    }

    /**
     * Failure callback keyed by the same tags as onDataDownloaded; any exception while parsing the
     * error is logged and otherwise ignored.
     */
    @Override
    protected void handleResponse(int tag, String errorMessage) {

        try {

            switch (tag) {
                // These are the four fetches that redraw the screen on success, so on failure only
                // the spinner is stopped.
                case 2:
                case 8:
                case 56:
                case 64:
                    refreshLayout.setRefreshing(false);
                    break;
                // A failed statement request shows the message when the server code is 9 and the
                // description otherwise.
                case 240:
                    ServerResponse res = new ServerResponse(errorMessage);
                    DialogUtils.createStyledDialog(getContext(), "FAILED", res.getCode() == 9 ? res.getMessage() : res.getDescription(), "OK", new DialogUtils.EmptyDialogListener(), DialogUtils.DialogStyle.Theme5);
                    break;
                // A failed code request shows only the description; no code dialog opens.
                case 239:
                    ServerResponse res1 = new ServerResponse(errorMessage);
                    showMessage(res1.getDescription());
                    break;
                // When the confirmation request fails, payBillPackage is kept but no confirmation
                // dialog opens.
                case 96:
                    showMessage(new ServerResponse(errorMessage).getDescription());
                    break;
            }

        } catch (Exception ex) {
            Logger.logError("MyBillFragment", "onRequestFailed", ex);
        }
    }

    /**
     * The loading dialog is tied to tag 239, the same tag whose reply opens the transaction-code
     * prompt. If the retriever task fails, the progress dialog is closed and the request is sent
     * anyway, so the code is typed in.
     */
    private void startSmsRetriever(HashMap<String, String> params) {

        try {

            // Tag 239 ties this dialog to the code request.
            final Dialog progress = createProgressDialog(getActivity(), 239);
            if (progress != null) {
                progress.show();
            }

            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
            Task<Void> task = client.startSmsRetriever();

            // The statement request is sent once the SMS retriever has started, so the code
            // SMS sent in reply can be captured.
            task.addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    // The task carries no value, so the cast only adapts the raw listener to
                    // handleSuccess.
                    handleSuccess((Void) o);
                }

                public void handleSuccess(Void aVoid) {

                    // hide progress dialog
                    if (progress != null) {
                        progress.hide();
                    }
                    RequestManager.getInstance().generateTransactionOtp(MyBillFragment.this, params);
                    Logger.logInfo("MyBillFragment", "SMS Retriever started");
                }
            });

            // On failure the code request is still sent with the same params; only automatic
            // capture of the SMS is lost.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Logger.logError("MyBillFragment", "SMS Retriever Task Failed", e);
                    if (progress != null) {
                        progress.hide();
                    }
                    RequestManager.getInstance().generateTransactionOtp(MyBillFragment.this, params);
                }
            });
        } catch (Exception ex) {}
    }

    /**
     * Success callback; each tag stores its reply in AppSession before the matching view is
     * redrawn, so the updaters always read the newest data.
     */
    @Override
    protected void onDataDownloaded(String data, int tag) throws Exception {
        try {
            switch (tag) {
                // Tags 2, 56 and 64 fill the three usage sources that updateSummaryViews reads.
                case 2:
                    AppSession.getDefault().setPrepaidModel(data);
                    updateSummaryViews();
                    break;
                case 8:
                    AppSession.getDefault().setBillInfo(data);
                    updateBillView();
                    break;
                // Shows only the server message; nothing is stored.
                case 44:
                    showMessage(new ServerResponse(data).getMessage());
                    break;
                case 56:
                    AppSession.getDefault().setNextEntry(data);
                    updateSummaryViews();
                    break;
                case 64:
                    AppSession.getDefault().setPendingModel(data);
                    updateSummaryViews();
                    break;
                case 240:
                    ServerResponse res = new ServerResponse(data);
                    DialogUtils.createStyledDialog(getContext(), "SUCCESS", res.getMessage(), "OK", new DialogUtils.EmptyDialogListener(), DialogUtils.DialogStyle.Theme5);
                    break;
                // The code dialog builds the statement request from statementParams, so it must
                // follow the email dialog that filled them.
                case 239:
                    CheckBalanceDialogs.Companion.createTransactionCodeDialog(getContext(), "Submit", "Cancel", new CheckBalanceDialogs.Companion.DialogResultListener() {
                        @Override
                        public void onTransactionCodeConfirmed(String transactionCode) {
                            HashMap<String, String> params = new HashMap<>();
                            // A key never filled makes HashMap.get return null, and that null is
                            // sent as the value.
                            params.put("emailId", statementParams.get(CheckBalanceFragment.StatementField.Email));
                            params.put("startDate", statementParams.get(CheckBalanceFragment.StatementField.FromDate));
                            params.put("endDate", statementParams.get(CheckBalanceFragment.StatementField.EndDate));
                            params.put("transactionCode", transactionCode);
                            RequestManager.getInstance().getPrepaidFullStatement(MyBillFragment.this, params);
                        }
                    });
                    break;

                // The confirmation reply is parsed before the null check, and the dialog opens
                // only if payBillPackage was set by the pay-bill dialog.
                case 96:
                    final HakikishaResponse res2 = new HakikishaResponse(data);

                    if (payBillPackage == null){
                        return;
                    }

                    showPaymentConfirmation(payBillPackage, res2);
                    break;
                // Dismissing this message also leaves the screen through the activity's back
                // handling.
                case 95:
                    ServerResponse res3 = new ServerResponse(data);
                    DialogUtils.createStyledDialog(getContext(), "", res3.getMessage(), getString(R.string.action_dismiss), new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onNegativeClick() {
                            getActivity().onBackPressed();
                        }
                    }, DialogUtils.DialogStyle.Theme2);
                    break;
            }
        } catch (Exception ex) {
            Logger.logError("MyBillFragment", "onDataDownloaded", ex);
        }
    }

    /**
     * Builds six label and value rows from the entered payment and the confirmation reply, then
     * shows one of two dialogs by user eligibility.
     */
    private void showPaymentConfirmation(final PayBillPackageModel billModel, HakikishaResponse responseParser2) {

        ArrayList<Pair<Object, Object>> dialogData = new ArrayList<>();

        // The account type value is a fixed string, not read from the reply.
        Pair<Object, Object> accountType = new Pair(new StringBuilder(getString(R.string.txt_account_type)), new StringBuilder("ACME POSTPAY"));
        dialogData.add(accountType);

        Pair<Object, Object> accountNumber = new Pair(new StringBuilder(getString(R.string.txt_account_number)), new StringBuilder(billModel.getPackageName()));
        dialogData.add(accountNumber);

        Pair<Object, Object> msisdn = new Pair(new StringBuilder(getString(R.string.txt_msisdn)), new StringBuilder(billModel.getPackageDescription()));
        dialogData.add(msisdn);

        // The balance and reference rows come from the two parts of the confirmation reply.
        Pair<Object, Object> balance = new Pair(new StringBuilder(getString(R.string.txt_balance)), new StringBuilder(responseParser2.getFirstPart()));
        dialogData.add(balance);

        // The amount is shown as the entered id text with the stored currency sign, not a
        // reformatted number.
        Pair<Object, Object> amount = new Pair(new StringBuilder(getString(R.string.txt_amount)), new StringBuilder(AppSession.getDefault().loadPrepaidModel().getCurrencySign() + " " + billModel.getPackageId()));
        dialogData.add(amount);

        Pair<Object, Object> reference = new Pair(new StringBuilder(getString(R.string.txt_reference)), new StringBuilder(responseParser2.getSecondPart()));
        dialogData.add(reference);

        // In both branches only the neutral button sends the payment, passing account number,
        // amount and phone from payBillPackage; the positive button does nothing.
        if (AppUtils2.isEligibleUser()){

            PayBillDialogs.Companion.showConfirmDialog(getContext(), (List) dialogData, new DialogUtils.EmptyDialogListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNeutralClick() {
                    RequestManager.getInstance().lipaNaMpesa(MyBillFragment.this, billModel.getPackageName(), billModel.getPackageId(), billModel.getPackageDescription(), "", "", null);
                }
            }, "Send");
        }else {

            PayBillDialogs.Companion.showSendDialog(getContext(), (List) dialogData, new DialogUtils.EmptyDialogListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNeutralClick() {
                    RequestManager.getInstance().lipaNaMpesa(MyBillFragment.this, billModel.getPackageName(), billModel.getPackageId(), billModel.getPackageDescription(), "", "", null);
                }
            });
        }
    }
}
