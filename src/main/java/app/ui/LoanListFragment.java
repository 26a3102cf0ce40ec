/*
 * Fragment that requests one account's balances when its bundle is ready and lists them once the
 * reply arrives. Both reply paths, handleResponse and handleSuccess, go through onBalances. That
 * method shows the server message when no balance is filled and otherwise rebuilds the rows
 * through showBalances and addRow.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Child list of an account's balances, placed under the M-Shwari home, the lock savings account
 * and the loan screens. Argument "EXTRA" picks the account: 12173 loads the M-Shwari balances
 * (request 111), 121038 the KCB M-PESA balances (request 153); each balance the reply holds is
 * shown as a label and amount row.
 */
public class LoanListFragment extends BaseFragment {

    /** EXTRA value for the M-Shwari account. */
    public static final int MSHWARI = 12173;
    /** EXTRA value for the KCB M-PESA account. */
    public static final int MKCB = 121038;

    /**
     * Stays MSHWARI when EXTRA is missing or is not an Integer. onBundleReady and showBalances
     * both branch on it.
     */
    private int account = MSHWARI;

    public LoanListFragment() {
        layoutRes = R.layout.fragment_balance_list;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // getSerializable returns an Object, so the instanceof check lets the cast unbox only an
        // Integer.
        if (getArguments() != null && getArguments().getSerializable("EXTRA") instanceof Integer) {
            account = (Integer) getArguments().getSerializable("EXTRA");
        }
        // Any value other than MKCB, including unknown ones, loads the MSHWARI balances.
        if (account == MKCB) {
            RequestManager.getInstance().getMkcbBalances(this);
        } else {
            RequestManager.getInstance().getMshwariBalance(this);
        }
    }

    /** The balances come back as a response or, for some codes, through handleSuccess: both show them. */
    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        // Tags 111 and 153 are the two balance requests; other tags are ignored.
        if (tag == 111 || tag == 153) {
            onBalances(response);
        }
    }

    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        if (tag == 111 || tag == 153) {
            onBalances(response);
        }
    }

    private void onBalances(String response) throws Exception {
        PrePaidBalances balances = new PrePaidBalances(response);
        // A reply with all six balances empty is taken as an error reply, and the message parsed
        // by ServerResponse is shown in place of rows. Validity values are not checked here.
        if (TextUtils.isEmpty(balances.getLoanLimit()) && TextUtils.isEmpty(balances.getCurrentLoanBalance())
                && TextUtils.isEmpty(balances.getSavingsBalance()) && TextUtils.isEmpty(balances.getFixedBalance())
                && TextUtils.isEmpty(balances.getTargetBalance()) && TextUtils.isEmpty(balances.getLsaBalance())) {
            showMessageText(new ServerResponse(response).getMessage());
            return;
        }
        showBalances(balances);
    }

    private void showBalances(PrePaidBalances balances) {
        // Cleared first so that a later reply replaces the rows instead of adding to them.
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.balanceRows);
        rows.removeAllViews();
        // Only the balances present are listed: a reply holding just a loan limit gives a single
        // row.
        if (account == MKCB) {
            addRow(rows, R.string.balance_fixed, balances.getFixedBalance(), null);
            addRow(rows, R.string.balance_target, balances.getTargetBalance(), null);
        } else {
            addRow(rows, R.string.balance_savings, balances.getSavingsBalance(), null);
            addRow(rows, R.string.balance_lsa, balances.getLsaBalance(), balances.getLsaValidity());
        }
        addRow(rows, R.string.balance_current_loan, balances.getCurrentLoanBalance(), balances.getCurrentLoanValidity());
        addRow(rows, R.string.balance_loan_limit, balances.getLoanLimit(), null);
        // Hides a message left by an earlier showMessageText.
        rootView.findViewById(R.id.balanceMessage).setVisibility(View.GONE);
    }

    /** Adds "label: amount" (and the due date when there is one); empty amounts are skipped. */
    private void addRow(LinearLayout rows, int labelRes, String amount, String validity) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        TextView row = new TextView(getActivity());
        StringBuilder text = new StringBuilder(getString(labelRes)).append(": ").append(formatCurrency(amount));
        if (!TextUtils.isEmpty(validity)) {
            text.append(" (").append(getString(R.string.balance_due)).append(" ").append(validity).append(")");
        }
        row.setText(text);
        rows.addView(row);
    }

    private void showMessageText(String message) {
        // Rows already listed are left as they are; only the message view changes.
        TextView messageView = (TextView) rootView.findViewById(R.id.balanceMessage);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
