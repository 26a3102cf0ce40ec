/*
 * Screen for requesting a loan or paying one back, with the mode taken from the "EXTRA" argument
 * and compared against two string resources. onBundleReady styles the views by user tier and fills
 * the account spinner. In request mode it also asks for balances straight away. A continue click
 * checks the amount, and in pay mode the chosen account, then builds a confirmation dialog. The
 * dialog's confirm button sends the request through RequestManager. Server replies come back
 * through handleSuccess and handleResponse, keyed by event number. The platinum flag picks the
 * legacy layouts in both the constructor and the dialog.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MShwariRequestLoanFragment extends BaseFragment {
    private View optionalView;
    /**
     * Holds the most recently built dialog. The button listeners and onPause read this field, so
     * each new dialog replaces the previous one here.
     */
    private MessageDialog confirmDialog;
    private EditText amountInput;
    TextView statusView;
    /**
     * Stays "" until the arguments are read. When it matches neither mode string, onClick follows
     * the pay path and the dialog fills in neither mode's texts.
     */
    private String requestType = "";
    private String accountNumber = "", accountName = "";
    private Spinner optionSpinner;

    public MShwariRequestLoanFragment() {
        // The layout is fixed when the fragment is built, so a later change to the platinum flag
        // does not affect this instance.
        layoutRes = AppSession.getDefault().loadPrepaidSummary().isPlatinum()
                ? R.layout.fragment_request_mshwari_legacy
                : R.layout.fragment_request_mshwari;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle extras) {
        showActivityMessage(getString(R.string.msg_mshwari));
        navigator.onSelect(1);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        statusView = (TextView) rootView.findViewById(R.id.mshwari_status);
        amountInput = (EditText) rootView.findViewById(R.id.input_amount);
        optionSpinner = (Spinner) rootView.findViewById(R.id.layout_spinner);
        optionalView = rootView.findViewById(R.id.main_switcher);
        TextView mbody = (TextView) rootView.findViewById(R.id.selected_account_balance);
        TextView llyt = (TextView) rootView.findViewById(R.id.amtlbl);

        // Eligible users get alternate colours and fonts here. The same check picks their spinner
        // row layout below.
        if (AppUtils2.isEligibleUser()){

            llyt.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.dialer_button));
            mbody.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.primaryBackground));
            mbody.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            llyt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            statusView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

        }

        if (AppUtils2.isEligibleUser()) {
            // All three branches use the same string array and differ only in the adapter and row
            // layout. onClick treats an item equal to mshwari_choose_option as no choice.
            ArrayList<String> accountList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mshwari_accounts_list)));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_eligible_mshwari_spinner, accountList);
            optionSpinner.setAdapter(adapter);
        }else if( AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            ArrayList<String> accountList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mshwari_accounts_list)));
            StringListAdapter2 adapter = new StringListAdapter2<String>(getActivity(), accountList);
            optionSpinner.setAdapter(adapter);
        } else {
            ArrayList<String> accountList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mshwari_accounts_list)));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_mshwari_spinner, accountList);
            optionSpinner.setAdapter(adapter);
        }

        // Clicks on the continue button are routed to this fragment's onClick below.
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);

        if (getArguments() != null) {
            requestType = getArguments().getString("EXTRA");
        }

        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        // With no prepaid model loaded, the account fields keep their "" defaults.
        if (prepaidModel != null) {
            accountNumber = prepaidModel.getCurrencySign();
            accountName = prepaidModel.getParam28Value();
        }

        if (requestType.equals(getString(R.string.mshwari_request_a_loan))) {
            Analytics.trackScreen(getString(R.string.mshwari_request_a_loan));
            // Loan requests fetch the balance options at once. The reply comes back through
            // handleSuccess with event 111, which shows the remaining loan limit.
            requestMshwariBalance();
            mbody.setText(R.string.mshwari_request_a_loan);
            // Request mode hides optionalView. Pay mode shows it and swaps the amount label for
            // the pay prompt.
            optionalView.setVisibility(View.GONE);
        } else if (requestType.equals(getString(R.string.mshwari_pay_a_loan))) {
            Analytics.trackScreen(getString(R.string.mshwari_pay_a_loan));
            mbody.setText(R.string.mshwari_pay_a_loan);
            llyt.setText(R.string.mshwari_pay_a_loan_prompt);
            optionalView.setVisibility(View.VISIBLE);
        }
    }

    private void requestMshwariBalance() {
        RequestManager.getInstance().getMshwariBalance(this, true, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            if (v.getId() == R.id.button_continue) {
                // The amount is trimmed, so " 50 " is checked as "50".
                String amount = amountInput.getText().toString().trim();
                if (requestType.equals(getString(R.string.mshwari_request_a_loan))) {
                    if (AppUtils2.isPositiveNumber(amount)) {
                        showConfirmationDialog(null, amount);
                    } else {
                        showError(getString(R.string.error_enter_correct_amount));
                    }

                } else {
                    // This branch also covers any requestType other than the request string.
                    String option = optionSpinner.getSelectedItem().toString();
                    if (option.equals(getString(R.string.mshwari_choose_option))) {
                        showError(getString(R.string.error_choose_account_to_pay));
                    } else if (AppUtils2.isPositiveNumber(amount)) {
                        showConfirmationDialog(option, amount);
                    } else {
                        showError(getString(R.string.error_enter_correct_amount));
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("MShwariRequestLoanFragment", "onClick", e);
        }
    }

    /**
     * Builds and shows the confirmation dialog. option is null in request mode and is used only in
     * pay mode.
     */
    private void showConfirmationDialog(final String option, final String amount) {
        final int layoutRes = AppSession.getDefault().loadPrepaidSummary().isPlatinum()
                ? R.layout.layout_confirm_dialog_legacy
                : R.layout.layout_confirm_dialog;
        // Inflated with no parent because the view becomes the dialog's content.
        View view = LayoutInflater.from(getActivity()).inflate(layoutRes, null, false);

        if (AppUtils2.isEligibleUser()) {
            ((TextView) view.findViewById(R.id.confirm_dialog_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.primaryBackground));
            view.findViewById(R.id.button_okay_confirm).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialer_button));

            ((TextView) view.findViewById(R.id.confirm_dialog_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));

            ((TextView) view.findViewById(R.id.text_dialog_message)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_received_from)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.text_to_mpesa_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_received_from_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_from_mpesa_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.text_account_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_to_mpesa)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.text_sent_to_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_sent_to)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.text_freeze_amount_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_freeze_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.text_amount_sent_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_amount_sent)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.text_fuliza_limit_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_fuliza_limit)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_fuliza_used_amount_lbl)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.text_fuliza_used_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(R.id.button_cancel_confirm)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(R.id.button_okay_confirm)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));


            view.findViewById(R.id.button_okay_confirm).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.dialer_button));


        }

        // The confirm layout has rows for several flows. This flow shows the amount-sent,
        // freeze-amount and sent-to rows and hides received-from, then relabels the shown rows
        // below.
        view.findViewById(R.id.layout_amount_sent).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_freeze_amount).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_sent_to).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_received_from).setVisibility(View.GONE);

        TextView textMshwariBalance = (TextView) view.findViewById(R.id.text_freeze_amount);
        textMshwariBalance.setTypeface(null, Typeface.BOLD);
        ((TextView) view.findViewById(R.id.text_amount_sent)).setTypeface(null, Typeface.BOLD);
        ((TextView) view.findViewById(R.id.text_amount_sent_lbl)).setText(R.string.your_mshwari_phonenumber);

        // The currency is read again from the prepaid model; with no model loaded it is null and
        // the display name stands in for it.
        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        String currency = prepaidModel != null ? prepaidModel.getCurrencySign() : null;
        // Request mode: the sent-to row shows the currency (or the display name) followed by the
        // amount.
        if (requestType.equals(getString(R.string.mshwari_request_a_loan))) {
            ((TextView) view.findViewById(R.id.confirm_dialog_title)).setText(R.string.mshwari_request_a_loan);
            ((TextView) view.findViewById(R.id.text_sent_to)).setText((currency != null ? currency : getDisplayName()) + " " + amount);
            if ( !AppUtils2.isEligibleUser()){
                ((TextView) view.findViewById(R.id.confirm_dialog_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.primaryDark));

            }
            ((TextView) view.findViewById(R.id.text_sent_to_lbl)).setText(R.string.mshwari_from_your_mpesa);
            ((TextView) view.findViewById(R.id.text_freeze_amount_lbl)).setText(R.string.text_fee);
            // The fee row shows the zero text, and the computed charge goes into the amount-sent
            // row below.
            textMshwariBalance.setText(R.string.text_zero);
            try {
                // The charge is the amount times the session value divided by 100. For example,
                // amount "500" and a session value of 5 give 25.0, shown as "<currency> 25.00".
                // The decimal separator follows the device locale.
                double amt = Double.parseDouble(amount) * AppSession.getDefault().getAmount() / 100.0;
                String fee = (currency != null ? currency : getDisplayName()) + " " + String.format(Locale.getDefault(), "%.2f", amt);
                ((TextView) view.findViewById(R.id.text_amount_sent)).setText(fee);
            } catch (Exception e) {
                Logger.logError("MShwariRequestLoanFragment", "showConfirmationDialog", e);
            }
        } else if (requestType.equals(getString(R.string.mshwari_pay_a_loan))) {
            ((TextView) view.findViewById(R.id.confirm_dialog_title)).setText(R.string.mshwari_pay_a_loan);
            ((TextView) view.findViewById(R.id.text_sent_to)).setText(option);
            ((TextView) view.findViewById(R.id.text_sent_to_lbl)).setText(R.string.mshwari_to_your_mpesa);
            ((TextView) view.findViewById(R.id.text_freeze_amount_lbl)).setText(R.string.text_available_m_pesa);
            // Pay mode: the sent-to row shows the chosen option, this row shows the amount with
            // its currency, and the amount-sent row shows the display name followed by " 0".
            textMshwariBalance.setText(currency == null ? getDisplayName() + " " + amount : currency + " " + amount);
            ((TextView) view.findViewById(R.id.text_amount_sent)).setText(getDisplayName() + " 0");
        }
        // Value texts are right-aligned against their labels.
        textMshwariBalance.setGravity(GravityCompat.END);
        ((TextView) view.findViewById(R.id.text_amount_sent)).setGravity(GravityCompat.END);
        ((TextView) view.findViewById(R.id.text_sent_to)).setGravity(GravityCompat.END);
        confirmDialog = new MessageDialog(getActivity(), view, 0, null);
        // Not cancelable, so back and outside taps do not close it. Only the two buttons dismiss
        // it.
        confirmDialog.getDialog().setCancelable(false);
        view.findViewById(R.id.button_okay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog closes before the request is sent. requestType is read again at
                    // click time to pick the call.
                    confirmDialog.getDialog().dismiss();
                    if (requestType.equals(getString(R.string.mshwari_request_a_loan))) {
                        // A loan request sends only the amount. Payment also sends the chosen
                        // account option.
                        RequestManager.getInstance().requestMshwariLoan(MShwariRequestLoanFragment.this, amount);
                    } else if (requestType.equals(getString(R.string.mshwari_pay_a_loan))) {
                        RequestManager.getInstance().payMshwariLoan(MShwariRequestLoanFragment.this, amount, option);
                    }
                } catch (Exception e) {
                    Logger.logError("MShwariRequestLoanFragment", "onClick : ", e);
                }
            }
        });
        view.findViewById(R.id.button_cancel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                confirmDialog.getDialog().dismiss();
            }
        });

        // This runs after every setText call above, so the texts set for either mode are the ones
        // turned to upper case.
        if (AppSession.getDefault().loadPrepaidSummary().isPlatinum()) {
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_to_mpesa_lbl));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_from_mpesa_lbl));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_to_mpesa));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_sent_to));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_freeze_amount));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_amount_sent));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_fuliza_limit));
            AppUtils2.setUpperCaseText((TextView) view.findViewById(R.id.text_amount_sent));
        }
    }

    @Override
    protected void handleSuccess(String util, int event) throws Exception {
        // The parent class handles the reply first, and this fragment then reacts to the event
        // number.
        super.handleSuccess(util, event);
        String error = "";
        switch (event) {
            case 107:
            case 108:
                try {
                    ServerResponse response = new ServerResponse(util);
                    // For events 107 and 108 the error message is preferred, and the plain message
                    // is used when the error message is empty. A parse failure returns without any
                    // prompt.
                    error = TextUtils.isEmpty(response.getErrorMessage())
                            ? response.getMessage()
                            : response.getErrorMessage();
                    showRetryPrompt(error, 78, null);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 111:
                try {
                    // The raw reply is stored as the session balances before the loan limit is
                    // read from them. The status then reads "<remaining text> <limit>", for
                    // example "<remaining text> 2000". Any failure leaves the status view
                    // unchanged.
                    AppSession.getDefault().setPrePaidBalances(util);
                    PrePaidBalances balances = AppSession.getDefault().getPrePaidBalances();
                    error = new StringBuilder(getString(R.string.remaining_text)).append(" ").append(balances.getLoanLimit()).toString();
                    statusView.setText(error);
                    statusView.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void handleResponse(int event, String util) throws Exception {
        // Only event 111 is checked here. Any response code other than 9 shows the server message
        // as an error.
        if (event != 111) {
            return;
        }
        ServerResponse response = new ServerResponse(util);
        if (response.getCode() != 9) {
            showError(response.getMessage());
        }
    }

    @Override
    public void onPause() {
        try {
            // Dismisses a dialog still showing, so it does not stay on screen while the fragment
            // is paused.
            if (confirmDialog != null && confirmDialog.getDialog().isShowing()) {
                confirmDialog.getDialog().dismiss();
            }
        } catch (Exception e) {
            Logger.logError("MShwariRequestLoanFragment", "onPause", e);
        }
        super.onPause();
    }


}
