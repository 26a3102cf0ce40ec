/*
 * Drives one screen in two modes, chosen from the "EXTRA" argument: requesting a loan or paying
 * one. onBundleReady binds views, styles them for eligible users, picks spinner adapters by user
 * kind and, in request mode, asks for balances. The next button validates the input and opens a
 * non-cancelable confirmation dialog whose positive button calls the request or pay endpoint with
 * the captured amount and account. Server replies arrive in handleSuccess and handleResponse,
 * keyed by request code. handleSuccess then clears the amount and resets both spinners, and
 * onPause dismisses any open dialog.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RequestLoanFragment extends  BaseFragment{

    private Spinner requestReasonSpinner;

    private EditText amountInput;

    private Spinner payLoanSpinner;

    TextView accountView;

    TextView balanceView;

    /**
     * Mode string read from the "EXTRA" argument; every branch compares it with the request_loan
     * and pay_loan resource strings.
     */
    private String requestType = "";

    private String accountName = "";

    /**
     * Taken from the config's param28 value; in request mode it is the account shown in the
     * confirmation and sent with the loan request.
     */
    private String accountNumber = "";

    /**
     * Most recent confirmation dialog; the button listeners and onPause reach it through this
     * field, so opening another replaces it.
     */
    private MessageDialog confirmDialog;

    View detailsRow, payRow;

    public RequestLoanFragment(){
        // The prepaid summary is read here, at construction, to pick the layout resource before
        // any view exists.
        this.layoutRes = (AppSession.getDefault().loadPrepaidSummary().isPrepaid())?R.layout.opt_request_loan:R.layout.request_loan;
        this.isReady = true;
    }
    @Override
    public void onBundleReady(Bundle bundle) {

        showActivityMessage(getString(R.string.loading));
        navigator.onSelect(1);

        // Pan mode shifts the window instead of resizing the layout when the keyboard opens,
        // keeping the focused amount field in view.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        balanceView = rootView.findViewById(R.id.request_loan_balance);
        accountView = rootView.findViewById(R.id.account_view);
        amountInput = rootView.findViewById(R.id.amount_input);
        payLoanSpinner = rootView.findViewById(R.id.pay_loans_types_spinner);
        requestReasonSpinner = rootView.findViewById(R.id.request_reason_spinner);

        detailsRow = rootView.findViewById(R.id.details_row);
        payRow = rootView.findViewById(R.id.pay_row);

        TextView headerTextView = rootView.findViewById(R.id.header_text_view);
        TextView feature = rootView.findViewById(R.id.textView36);
        // Eligible users get a primary-colored feature bar, black header text and the Gothic
        // regular face on the text views.
        if(AppUtils2.isEligibleUser()){
            feature.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.colorPrimary));
            headerTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.colorBlack));
            headerTextView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            feature.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            balanceView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }


        // The fragment itself handles the next button, and its onClick routes by view id.
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);


        // Without arguments, requestType keeps its empty default.
        if(getArguments()!=null){
            this.requestType = getArguments().getString("EXTRA");
        }

        // Config may be absent; then the currency sign and account number keep their empty
        // defaults.
        ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
        if(configResponse!=null){
            this.accountName = configResponse.getCurrencySign();
            this.accountNumber = configResponse.getParam28Value();
        }


        // Request mode fetches balances, hides the pay row and account view, and fills the reason
        // spinner. The adapter depends on eligibility first, then on prepaid state, and each
        // choice uses the same reasons array.
        if(requestType.equals(getString(R.string.request_loan))){

            Analytics.trackScreenById(117);
            loadBalances();
            headerTextView.setText(R.string.request_loan);
            payRow.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);
            if(AppUtils2.isEligibleUser()){
                List<String> requestLoanItemsList =
                        new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reasons_receipts)));
                ArrayAdapter<String> requestLoadSpinnerAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_general,requestLoanItemsList);
                requestReasonSpinner.setAdapter(requestLoadSpinnerAdapter);
            }
            else {
                // Non-eligible prepaid users get the custom string adapter; other non-eligible
                // users get the spinner_general23 layout.
                if(AppSession.getDefault().loadPrepaidSummary().isPrepaid()) {
                    List<String> requestLoanItemsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reasons_receipts)));
                    StringListAdapter2<String> stringAdaptor = new StringListAdapter2<>(getActivity(), requestLoanItemsList);
                    requestReasonSpinner.setAdapter(stringAdaptor);

                }
                else {
                    List<String> requestLoanItemsList =
                            new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reasons_receipts)));
                    ArrayAdapter<String> requestLoadSpinnerAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_general23,requestLoanItemsList);
                    requestReasonSpinner.setAdapter(requestLoadSpinnerAdapter);
                }
            }

        }


        else if(requestType.equals(getString(R.string.pay_loan))){
            // Pay mode shows the pay row and fills the loan spinner from the pay_loans array,
            // making the same three-way adapter choice as request mode.
            Analytics.trackScreenById(118);
            headerTextView.setText(R.string.pay_loan);
            payRow.setVisibility(View.VISIBLE);

            if(AppUtils2.isEligibleUser()){
                List<String> payLoanItemList =
                        new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pay_loans)));
                ArrayAdapter<String> payLoanSpinerAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_general,payLoanItemList);
                payLoanSpinner.setAdapter(payLoanSpinerAdapter);
            }
            else {
                if(AppSession.getDefault().loadPrepaidSummary().isPrepaid()) {
                    List<String> payLoanItemList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pay_loans)));
                    StringListAdapter2<String> stringAdaptor = new StringListAdapter2<>(getActivity(), payLoanItemList);
                    payLoanSpinner.setAdapter(stringAdaptor);
                }
                else {
                    List<String> payLoanItemList =
                            new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.pay_loans)));
                    ArrayAdapter<String> payLoanSpinerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_general23, payLoanItemList);
                    payLoanSpinner.setAdapter(payLoanSpinerAdapter);
                }
            }

        }
    }



    /**
     * The response to this call comes back through handleSuccess with request code 153.
     */
    private void loadBalances() {
        // Called only from request mode in onBundleReady, so pay mode never fetches or shows
        // balances.
        RequestManager.getInstance().getMkcbBalances(this,true,true);

    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the rest acts only on the next button.
        super.onClick(v);

        try{

            if (v.getId() == R.id.next_btn){


                // The amount is trimmed before validation and passed on as text; the account falls
                // back to empty when the config left it null.
                String amount = amountInput.getText().toString().trim();
                String account = accountNumber == null ? "" : accountNumber.trim();


                // Request mode checks only the amount; anything isPositiveNumber rejects stops
                // here with an error.
                if(requestType.equals(getString(R.string.request_loan))){
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_CONTINUE_BUTTON);
                    if(!AppUtils2.isPositiveNumber(amount)){
                        showError(getString(R.string.invalid_amount));
                        return;
                    }

                    showConfirmation(account, amount);
                }
                else {
                    // Every mode other than request, not only pay, takes this path.
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_CONTINUE_BUTTON);
                    // The selected spinner text serves as the loan name; the select_loan
                    // placeholder counts as no choice and is rejected before the amount is
                    // checked.
                    String loanName = payLoanSpinner.getSelectedItem().toString();
                    if(loanName.equals(getString(R.string.select_loan))){
                        showError(getString(R.string.select_loan_alert));
                        return;
                    }
                    if(!AppUtils2.isPositiveNumber(amount)){
                        showError(getString(R.string.invalid_amount));
                        return;
                    }

                    showConfirmation(loanName, amount);

                }

            }
        }

        catch (Exception e){
            // Any exception in the checks above is logged and swallowed, and the click ends there.
            Logger.logError("MKCBRequestLoanFragment", "onClick", e);
        }
    }






    /**
     * For a request, account is the account number loaded from the config; for a payment, it is the name
     * of the selected loan.
     */
    private void showConfirmation(final String account, final String amount) {
        // The dialog layout follows the same prepaid check as the fragment layout.
        int view =(AppSession.getDefault().loadPrepaidSummary().isPrepaid())? R.layout.opt_confirmation_dialog:R.layout.confirmation_dialog;
        View dialogView =
                LayoutInflater.from(getActivity()).inflate(view,null,false);

        // Eligible users get black title text, a primary-colored positive button and Gothic faces,
        // bold for the title and regular elsewhere.
        if(AppUtils2.isEligibleUser()){
            ((TextView)dialogView.findViewById(R.id.title_text_view)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.colorBlack));
            (dialogView.findViewById(R.id.positive_button)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.colorPrimary));
            ((TextView)dialogView.findViewById(R.id.title_text_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView)dialogView.findViewById(R.id.textView50)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView49)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.sub_title_text_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView11)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView12)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView25)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView47)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView30)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.amount_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.receiver_msnd_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.name_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.receiver_name_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.vehicle_model_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView8)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView9)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView10)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.textView13)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.negative_button)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)dialogView.findViewById(R.id.positive_button)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            (dialogView.findViewById(R.id.positive_button)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.colorPrimary));

        }
        // Both modes show the name, phone and amount rows and hide the progress bar before any
        // text is set.
        dialogView.findViewById(R.id.name_row).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.phone_row).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.amount_row).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.progress_bar).setVisibility(View.GONE);

        // name_view is held in a variable because both modes write to it and it is right-aligned
        // afterwards.
        TextView accountNameView = dialogView.findViewById(R.id.name_view);

        // With no stored config the currency sign is treated as missing.
        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        String currencyString = prepaidModel == null ? null : prepaidModel.getCurrencySign();

        ((TextView)dialogView.findViewById(R.id.receiver_name_label)).setText(R.string.residence_no);
        // In request mode, amount_view shows the amount after the currency sign, or after
        // getDisplayName when the sign is missing, and name_view shows the account number.
        if(requestType.equals(getString(R.string.request_loan))){

            ((TextView)dialogView.findViewById(R.id.title_text_view)).setText(R.string.request_loan);


            ((TextView)dialogView.findViewById(R.id.amount_view)).setText((currencyString == null ? getDisplayName():currencyString) + " " + amount);
            ((TextView)dialogView.findViewById(R.id.textView30)).setText(R.string.remarks);
            ((TextView)dialogView.findViewById(R.id.receiver_msnd_label)).setText(R.string.effective_rate);

            accountNameView.setText(account);
            // For an amount of "1000" and a session balance of 5, the charge is 1000 * 5 / 100 =
            // 50.0, shown after the currency sign with two decimals in the default locale's
            // format, e.g. 50.00. A parse failure is logged and leaves the field unset.
            try{
                // charge is the given percentage of the amount
                double charge = (Double.parseDouble(amount) * AppSession.getDefault().getBalance()) / 100;
                String formattedCharge = currencyString+" "+String.format(Locale.getDefault(),"%.2f",charge);
                ((TextView)dialogView.findViewById(R.id.vehicle_model_view)).setText(formattedCharge);
            }catch (Exception e){
                Logger.logError("MKCBRequestLoanFragment","showConfirmationDialog",e);
            }
        }
        else if (requestType.equals(getString(R.string.pay_loan))){

            ((TextView)dialogView.findViewById(R.id.title_text_view)).setText(R.string.pay_loan);

            ((TextView)dialogView.findViewById(R.id.textView30)).setText(R.string.loan_type);

            ((TextView)dialogView.findViewById(R.id.amount_view)).setText(account);
            // In pay mode the roles swap: amount_view, set just above, shows the loan name, and
            // name_view shows the currency sign or display name with the amount. The charge field
            // shows a zero after getDisplayName.
            accountNameView.setText((currencyString == null ? getDisplayName():currencyString) +" "+ amount);
            ((TextView)dialogView.findViewById(R.id.receiver_msnd_label)).setText(R.string.remarks);
            ((TextView)dialogView.findViewById(R.id.vehicle_model_view)).setText(getDisplayName() + " 0");
        }

        // The right-alignment of these values and the negative button's text apply to both modes.
        accountNameView.setGravity(Gravity.END);
        ((TextView)dialogView.findViewById(R.id.negative_button)).setText(R.string.pin);
        ((TextView)dialogView.findViewById(R.id.amount_view)).setGravity(Gravity.END);
        ((TextView)dialogView.findViewById(R.id.vehicle_model_view)).setGravity(Gravity.END);

        // setCancelable(false) stops back presses and outside touches from closing the dialog,
        // which leaves closing to its buttons and onPause.
        confirmDialog = new MessageDialog(getActivity(),dialogView,0,null);
        confirmDialog.getDialog().setCancelable(false);

        // The dialog closes before the call. amount and account are the values captured when the
        // dialog was built, and any mode other than request sends a payment.
        dialogView.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    confirmDialog.getDialog().dismiss();

                    if(requestType.equals(getString(R.string.request_loan))){
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_SEND_BUTTON);
                        RequestManager.getInstance().requestMkcbLoan(RequestLoanFragment.this, amount, account);
                    }
                    else {
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_SEND_BUTTON);
                        RequestManager.getInstance().payMkcbLoan(RequestLoanFragment.this, amount, account);

                    }
                }
                catch (Exception ex){

                    Logger.logError("MKCBRequestLoanFragment","onClick : ",ex);

                }


            }
        });

        // Cancelling records the mode's analytics event and closes the dialog; no request is sent
        // and the entered amount stays.
        dialogView.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(requestType.equals(getString(R.string.request_loan))){
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_CANCEL_BUTTON);
                }
                else {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_CANCEL_BUTTON);
                }
                confirmDialog.getDialog().dismiss();
            }
        });


        // This runs last, after every label and value is set, so the upper-casing helper gets the
        // final text of each view.
        if (ProfileInfo.getInstance().isPlatinum()) {
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.sub_title_text_view));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.textView12));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.textView47));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.amount_view));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.name_view));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.vehicle_model_view));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.textView9));
            AppUtils2.setUpperCaseText((TextView) dialogView.findViewById(R.id.vehicle_model_view));
        }
    }




    @Override
    protected void handleSuccess(String data, int requestCode) throws Exception {
        // The base class handles the reply first; then the request code picks the update.
        super.handleSuccess(data, requestCode);

        try{
            switch (requestCode) {

                // Code 153 answers loadBalances: the raw data is stored in the session, read back
                // as parsed balances, and the loan limit is shown after the account_balance label.
                case 153:
                    AppSession.getDefault().setPrePaidBalances(data);
                    PrePaidBalances booking = AppSession.getDefault().getPrePaidBalances();
                    // getLoanLimit is read only after setPrePaidBalances has stored the new data.
                    balanceView.setText(getString(R.string.account_balance)+" "+booking.getLoanLimit());
                    balanceView.setVisibility(View.VISIBLE);
                    break;

                // Codes 154 and 155 share one path: a retry prompt shows the server's error
                // message, or its plain message when the error message is empty or null.
                case 154:
                case 155:

                    ServerResponse serverResponse = new ServerResponse(data);
                    showRetryPrompt(
                            TextUtils.isEmpty(serverResponse.getErrorMessage()) ?
                                    serverResponse.getMessage() :
                                    serverResponse.getErrorMessage()
                        ,78,null
                    );

                    break;


            }

        }catch (Exception e){
            Logger.logError("MKCBRequestLoanFragment","onDataDownloaded",e);
        }
        // These resets run after any code, including unknown ones and a logged exception, so each
        // reply clears the amount and returns both spinners to their first item.
        amountInput.setText("");
        requestReasonSpinner.setSelection(0);
        payLoanSpinner.setSelection(0);
    }

    @Override
    protected void handleResponse(int requestCode,String data) throws Exception {
        // For code 153, a reply whose code is anything but 9 shows the server's error message;
        // other request codes are ignored here.
        switch (requestCode){

            case 153:

                ServerResponse finalBookingResponse = new ServerResponse(data);

                if(finalBookingResponse.getCode() != 9) {
                    showError(finalBookingResponse.getErrorMessage());
                }
                break;
        }
    }


    @Override
    public void onPause() {
        try {
            // A confirmation still on screen is dismissed before the base pause runs; failures
            // here are logged so the pause still completes.
            if (confirmDialog != null && confirmDialog.getDialog().isShowing()) confirmDialog.getDialog().dismiss();
        }catch (Exception ex){
            Logger.logError("MKCBRequestLoanFragment","onPause",ex);
        }
        super.onPause();
    }
}
