/*
 * Shows a prepaid account's balance and plan summaries and runs a statement request flow.
 * onBundleReady wires the views and fires four usage and balance requests through the
 * RequestManager singleton, plus a points check when no account info is cached; pull-to-refresh
 * repeats the four. Replies reach handleSuccess or handleResponse keyed by an integer tag. Success
 * tags store payloads in AppSession and call renderSummaries, which reads them back into the
 * labels. The statement path keeps the email and date range in requestParams, starts the SMS
 * Retriever and requests a transaction OTP, then on tag 239 asks for the transaction code and
 * sends the full statement request.
 */
package app.ui;

import app.ui.DialogUtils.EmptyDialogListener;
import app.ui.CheckBalanceDialogs.Companion.DialogResultListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is its own click listener for the two transfer buttons. The history and statement
 * buttons use anonymous listeners.
 */
public class CheckBalanceFragment extends BaseFragment implements View.OnClickListener
{


    /**
     * Only sets the layout resource and the readiness flag. All view lookups wait for
     * onBundleReady, which expects the ids of layout_balance2.
     */
    public CheckBalanceFragment()
    {
        layoutRes = R.layout.layout_balance2;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle)
    {
        showActivityMessage(getString(R.string.prog_load_usage));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.red_magneta));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh sends the same four requests as the first load, with true as the second
                // argument. Offline, the spinner is stopped at once, because only renderSummaries
                // or handleResponse would otherwise stop it.
                if(AppUtils2.isNetworkAvailable(getActivity())) {
                    RequestManager.getInstance().getDataPlanStatus(CheckBalanceFragment.this, true);
                    RequestManager.getInstance().getSmsBalance(CheckBalanceFragment.this, true);
                    RequestManager.getInstance().getVoiceUsage(CheckBalanceFragment.this, true);
                    RequestManager.getInstance().getAccountBalances(CheckBalanceFragment.this, true);
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        findViewSafe(R.id.btn_statement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with no preset email or dates. On confirm, the choices are kept
                // in requestParams for the later full statement request, and only the getMsisdn
                // value goes with the OTP request.
                CheckBalanceDialogs.Companion.createEmailStatementDialog(getContext(), null, null, null, "Request", "Cancel", new DialogResultListener() {
                    @Override
                    public void onEmailConfirmed(String fromDate, String endDate, String email) {
                        requestParams.put(StatementField.Email, email);
                        requestParams.put(StatementField.FromDate, fromDate);
                        requestParams.put(StatementField.EndDate, endDate);
                        HashMap params = new HashMap<>();
                        params.put("serviceInstance", AppSession.getDefault().loadPrepaidSummary().getMsisdn());
                        startSmsRetriever(params);
                    }

                });
            }
        });

        findViewSafe(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                navigator.onViewAction(277, null, null);
            }
        });

        rootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);


        // loadPrepaidSummary is dereferenced without a null check here and in both email
        // confirmation listeners, so a stored prepaid summary is expected.
        if(AppSession.getDefault().loadPrepaidSummary().isLocked())
            findViewSafe(R.id.div_message).setVisibility(View.GONE);

        // The first load passes false where pull-to-refresh passes true.
        RequestManager.getInstance().getDataPlanStatus(this, false);
        RequestManager.getInstance().getSmsBalance(this, false);
        RequestManager.getInstance().getVoiceUsage(this, false);
        RequestManager.getInstance().getAccountBalances(this, false);

        // Points are checked only when AppSession holds no account info.
        if(AppSession.getDefault().getAccountInfo() == null)
        {
            RequestManager.getInstance().checkPoints(this, false, false);
        }

        // Eligible users get Gothic fonts and black text and button backgrounds. Everyone else
        // keeps the layout's own styling.
        if (AppUtils2.isEligibleUser()) {

            ((TextView) rootView.findViewById(R.id.tv_ordinal)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_locked)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_balance)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.tv_balance)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.btn_statement)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.btn_statement)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.btn_history)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.btn_history)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_locked_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.tv_locked_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.tv_locked_account_balance)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.tv_balance_amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.btn_transfer)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.btn_transfer)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.btn_credit_transfer)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.btn_credit_transfer)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.tv_locked_account_balance)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black));
            ((TextView) rootView.findViewById(R.id.data_remaining)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_locked_plan_status)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_locked_plan_desc)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_locked_plan_data)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

        }
        rootView.findViewById(R.id.btn_transfer).setOnClickListener(this);
        rootView.findViewById(R.id.btn_credit_transfer).setOnClickListener(this);

        // An ACTION argument opens the matching statement screen once
        if(getArguments() != null && getArguments().containsKey("ACTION"))
        {
            String action = getArguments().getString("ACTION");
            if(!TextUtils.isEmpty(action)) {
                // Any other ACTION value is ignored and stays in the arguments. Only the two
                // recognised values are removed after their simulated click.
                switch (action) {
                    case "prepayministatement":
                        findViewSafe(R.id.btn_history).performClick();
                        getArguments().remove("ACTION");
                        break;

                    case "prepayfullstatement":
                        findViewSafe(R.id.btn_statement).performClick();
                        getArguments().remove("ACTION");
                        break;
                }
            }
        }
    }

    /**
     * Keys for the statement choices carried from the email dialog to the transaction code dialog.
     */
    enum StatementField{
        Email, FromDate, EndDate
    }

    /**
     * Filled by each confirmed email dialog and read when a transaction code is submitted. A later
     * confirmation overwrites all three entries, and before any confirmation the reads give null.
     */
    HashMap<StatementField, String> requestParams = new HashMap<>();
    /**
     * Assigned in onBundleReady. renderSummaries and handleResponse call it without a check, so
     * onBundleReady must have run before any reply arrives.
     */
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onClick(View view)
    {
        // Clicks from any other view id fall through and do nothing.
        switch (view.getId())
        {
            case R.id.btn_transfer:
               handleStatementAction();
                    break;

            case R.id.btn_credit_transfer:
                navigator.onViewAction(17, null, null);
                    break;
        }
    }

    /**
     * Shows the progress dialog tagged 239 and starts the SMS Retriever. The request goes out once
     * the retriever has started, so an SMS that the request triggers can be picked up; if it fails
     * to start, the request goes out anyway and the code is typed in.
     */
    private void startSmsRetriever( final HashMap<String, String> params)
    {
        // Any exception in this block is caught and dropped. If it is thrown before the listeners
        // are attached, no OTP request is sent.
        try {
            // createProgressDialog may return null, which is why each show and hide is guarded.
            final Dialog progressDialog = createProgressDialog(getActivity(), 239);
            if(progressDialog != null)
                progressDialog.show();

            Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid)
                {
                    if(progressDialog != null)
                        progressDialog.hide();

                    RequestManager.getInstance().generateTransactionOtp(CheckBalanceFragment.this, params);
                    Logger.debug("CheckBalanceFragment", "SMS Retriever started");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e)
                {
                    Logger.error("CheckBalanceFragment", "SMS Retriever Task Failed", e);
                    if(progressDialog != null)
                        progressDialog.hide();

                    RequestManager.getInstance().generateTransactionOtp(CheckBalanceFragment.this, params);
                }
            });
        } catch (Exception e)
        {

        }

    }

    private void renderSummaries()
    {
        // Stops the pull-to-refresh spinner on every render, whichever reply caused it.
        refreshLayout.setRefreshing(false);
        ServiceEntry billSummary = AppSession.getDefault().getPendingModel();
        ServiceEntry bundleSummary = AppSession.getDefault().getPrepaidModel();
        ServiceEntry accountSummary = AppSession.getDefault().getNextEntry();
        // All three summaries write tv_locked_account_balance, so the last non-empty one in the
        // order pending, prepaid, next entry decides its text. Each also fills its own label from
        // its first item. For example, with pending and next entry present and prepaid empty, the
        // balance shows the next entry's amount.
        if (billSummary != null && billSummary.getItems() != null && billSummary.getItems().size() > 0)
        {
            ((TextView) rootView.findViewById(R.id.tv_locked_account_balance)).setText(this.getString(R.string.m_will_recur_text) + " " + billSummary.getAmount());
            ServiceEntry item = billSummary.getItems().get(0);
            ((TextView) rootView.findViewById(R.id.tv_locked_plan_desc)).setText(item.getDescription() + getString(R.string.will_recur_text));
        }
        if (bundleSummary != null && bundleSummary.getItems() != null && bundleSummary.getItems().size() > 0)
        {
            ((TextView) rootView.findViewById(R.id.tv_locked_account_balance)).setText(this.getString(R.string.m_will_recur_text) + " " + bundleSummary.getAmount());
            ServiceEntry item = bundleSummary.getItems().get(0);
            ((TextView) rootView.findViewById(R.id.tv_locked_plan_data)).setText(item.getDescription());
        }
        if (accountSummary != null && accountSummary.getItems() != null && accountSummary.getItems().size() > 0)
        {
            ((TextView) rootView.findViewById(R.id.tv_locked_account_balance)).setText(this.getString(R.string.m_will_recur_text) + " " + accountSummary.getAmount());
            ServiceEntry item = accountSummary.getItems().get(0);
            ((TextView) rootView.findViewById(R.id.tv_locked_plan_status)).setText(item.getDescription());
        }

        // Expects a prepaid summary; the balance comes from its first item, and with no item the
        // label keeps its earlier text.
        PrePaidInfo summary = AppSession.getDefault().getPrePaidInfo();
        if (summary.getPrePaidList().size() > 0)
            ((TextView) rootView.findViewById(R.id.tv_balance_amount)).setText(summary.getPrePaidList().get(0).getBalance());
        // The status title follows the active flag of the stored prepaid summary.
        String status = AppSession.getDefault().loadPrepaidSummary().isActive() ? getString(R.string.prepaid_is_active) : getString(R.string.msg_not_active);
        ((TextView) rootView.findViewById(R.id.tv_locked_title)).setText(status);
    }

    private void handleStatementAction()
    {
        // Code 9 goes to navigator action 12 with "redeem", and code 32 shows the account's
        // message as an error. Any other code goes to action 14. With no account info, nothing
        // happens.
        BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
        if (accountInfo != null && accountInfo.getCode() != 9)
        {
            if (accountInfo.getCode() != 32)
            {
                navigator.onViewAction(14, null, null);

            } else
            {
                showError(accountInfo.getMessage());
            }
        } else if (accountInfo != null && accountInfo.getCode() == 9)
        {

            navigator.onViewAction(12, null, "redeem");
        }
    }



    @Override
    protected void handleResponse(final int tag, String data)
    {
        try
        {
            // Tags 2, 5, 56 and 64 only stop the refresh spinner here. Tag 240 opens a FAILED
            // dialog, and 239 shows the server message as an error.
            switch (tag)
            {
                case 2:
                case 5:
                case 56:
                case 64:
                    refreshLayout.setRefreshing(false);
                    break;

                case 240:
                    final ServerResponse serverResponse = new ServerResponse(data);
                    // For codes 9, 23 and 24 the dialog shows the SR reference number instead of
                    // the message. On its negative click, code 23 asks again for the transaction
                    // code using the stored request params. Code 24 reopens the email dialog
                    // preset with the stored email and dates. Other codes do nothing.
                    DialogUtils.createStyledDialog(getContext(),"FAILED", (serverResponse.getCode() != 9 && serverResponse.getCode() != 23 && serverResponse.getCode() != 24) ? serverResponse.getMessage() :  serverResponse.getSrRefNumber(),"OK", new EmptyDialogListener() {

                        @Override
                        public void onAction(DialogUtils.DialogAction action) {}

                        @Override
                        public void onNegativeClick()
                        {
                            switch (serverResponse.getCode())
                            {
                                case 23:
                                {
                                    CheckBalanceDialogs.Companion.createTransactionCodeDialog(getContext(), "Submit", "Cancel", new DialogResultListener() {
                                        @Override
                                        public void onTransactionCodeConfirmed(String transactionCode) {
                                            HashMap params = new HashMap<>();
                                            params.put("emailId", requestParams.get(StatementField.Email));
                                            params.put("startDate", requestParams.get(StatementField.FromDate));
                                            params.put("endDate", requestParams.get(StatementField.EndDate));
                                            params.put("transactionCode", transactionCode);
                                            RequestManager.getInstance().getPrepaidFullStatement(CheckBalanceFragment.this, params);
                                        }
                                    });
                                }
                                break;

                                case 24:
                                {
                                    String email = requestParams.get(StatementField.Email);
                                    // Both calendars start at the current time. A stored date that
                                    // throws ParseException leaves its calendar at the current
                                    // time, and the dialog still opens.
                                    Calendar min = Calendar.getInstance();
                                    Calendar max = Calendar.getInstance();

                                    try {
                                        // Parsed with dateFormat, the same year-month-day pattern
                                        // the dialog is expected to produce.
                                        min.setTime(dateFormat.parse(requestParams.get(StatementField.FromDate)));
                                        max.setTime(dateFormat.parse(requestParams.get(StatementField.EndDate)));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Confirming repeats the first request's flow: requestParams
                                    // is overwritten, the retriever restarts and a new OTP is
                                    // requested.
                                    CheckBalanceDialogs.Companion.createEmailStatementDialog(getContext(), email, min,max, "Request", "Cancel", new DialogResultListener() {
                                        @Override
                                        public void onEmailConfirmed(String fromDate, String endDate, String email) {
                                            requestParams.put(StatementField.Email, email);
                                            requestParams.put(StatementField.FromDate, fromDate);
                                            requestParams.put(StatementField.EndDate, endDate);
                                            HashMap params = new HashMap<>();
                                            params.put("serviceInstance", AppSession.getDefault().loadPrepaidSummary().getMsisdn());
                                            startSmsRetriever(params);

                                        }
                                    });
                                }
                                break;
                            }
                    }
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onTextEntered(String text) {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }

                        @Override
                        public void onDialogAction(AlertDialog dialog, Bundle arguments) {

                        }
                    }, DialogUtils.DialogStyle.Theme5);

                    break;

                case 239:
                    // Parses the body and shows its message through showError.
                    ServerResponse serverResponse2 = new ServerResponse(data);
                    showError(serverResponse2.getMessage());
                    break;
            }
        } catch (Exception ex)
        {
            // Any exception, including a body that ServerResponse cannot parse, is logged and the
            // reply is dropped.
            Logger.error("CheckBalanceFragment", "onRequestFailed", ex);
        }
    }

    /**
     * Stores each payload in AppSession by tag. Tags 2, 5, 56 and 64 also re-render through
     * renderSummaries, and 57 only stores. Tag 240 shows the SR reference in a SUCCESS dialog. Tag 239
     * asks for the transaction code and sends the full statement request. Other tags are ignored.
     */
    @Override
    protected  void handleSuccess(String data, int tag) throws Exception
    {
        try{

        switch (tag) {

            case 5:
                AppSession.getDefault().setPrePaidInfo(data);

                // renderSummaries reads the prepaid summary, so rendering waits until one is stored.
                if (AppSession.getDefault().getPrepaidSummary() != null) {
                    renderSummaries();
                }
                break;

            case 2:
                // Tags 2, 56 and 64 each store their model and re-render at once. renderSummaries
                // skips any model that is null or has no items.
                AppSession.getDefault().setPrepaidModel(data);
                renderSummaries();
                break;

            case 56:
                AppSession.getDefault().setNextEntry(data);
                renderSummaries();
                break;

            case 64:
                AppSession.getDefault().setPendingModel(data);
                renderSummaries();
                break;

            case 57:
                AppSession.getDefault().setAccountInfo2(data);
                break;

            case 240:
                ServerResponse serverResponse = new ServerResponse(data);
                DialogUtils.createStyledDialog(getContext(),"SUCCESS", serverResponse.getSrRefNumber(),"OK", new EmptyDialogListener(), DialogUtils.DialogStyle.Theme5);
                break;

            case 239:

                // The submitted code is sent with the email and dates from the last confirmed
                // email dialog, so requestParams must still hold them.
                CheckBalanceDialogs.Companion.createTransactionCodeDialog(getContext(), "Submit", "Cancel", new DialogResultListener() {
                    @Override
                    public void onTransactionCodeConfirmed(String transactionCode) {
                        HashMap params = new HashMap<>();
                        params.put("emailId", requestParams.get(StatementField.Email));
                        params.put("startDate", requestParams.get(StatementField.FromDate));
                        params.put("endDate", requestParams.get(StatementField.EndDate));
                        params.put("transactionCode", transactionCode);
                        RequestManager.getInstance().getPrepaidFullStatement(CheckBalanceFragment.this, params);
                    }

                });

                break;
            default:
                return;
        }
    }catch (Exception ex){
        Logger.error("CheckBalanceFragment", "onDataDownloaded", ex);
    }
}



    /**
     * Year-month-day with an English locale, used to turn the stored statement dates back into
     * calendars for the retry dialog.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 63 is reported on every resume, not only on first display.
        Analytics.trackScreenById(63);
    }
}
