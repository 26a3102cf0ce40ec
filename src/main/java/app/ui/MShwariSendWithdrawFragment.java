/*
 * Runs one amount form for sending to or withdrawing from M-Shwari, with the direction fixed from
 * the arguments in onBundleReady. A request goes out only after the confirm dialog, and a reply
 * tagged 101 or 102 clears the amount and puts in a fresh balance fragment so the shown balances
 * follow the move. The balances live in a child fragment in formBalance that is replaced, not
 * added, on each reload.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Moves money between M-PESA and M-Shwari (actions 75 and 76, argument "MSHWARI_ACTION_TYPE"):
 * 75 sends the entered amount to M-Shwari (request 101), 76 withdraws it from M-Shwari (request
 * 102). The M-Shwari balances are shown above the form (LoanListFragment); after the user confirms,
 * the reply's message is shown and the balances are reloaded.
 */
public class MShwariSendWithdrawFragment extends BaseFragment {

    private static final int SEND = 75;
    private static final int WITHDRAW = 76;

    /**
     * Any argument that is missing, not an Integer, or an Integer other than 76 leaves the form
     * sending.
     */
    private int actionType = SEND;
    private EditText amountInput;

    public MShwariSendWithdrawFragment() {
        layoutRes = R.layout.fragment_amount_form;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // The instanceof test also fails on null, so no separate null check on the value is
        // needed.
        if (getArguments() != null && getArguments().getSerializable("MSHWARI_ACTION_TYPE") instanceof Integer) {
            actionType = (Integer) getArguments().getSerializable("MSHWARI_ACTION_TYPE");
        }
        showActivityMessage(getString(actionType == WITHDRAW ? R.string.mshwari_withdraw : R.string.mshwari_send));
        amountInput = (EditText) rootView.findViewById(R.id.formAmount);
        rootView.findViewById(R.id.formSubmit).setOnClickListener(this);
        showBalances();
    }

    private void showBalances() {
        // Each call builds a new LoanListFragment; replace drops the previous one so formBalance
        // holds only one.
        Bundle args = new Bundle();
        args.putSerializable("EXTRA", LoanListFragment.MSHWARI);
        LoanListFragment balances = new LoanListFragment();
        balances.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.formBalance, balances).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.formSubmit) {
            return;
        }
        final String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showError(getString(R.string.open_account_empty_amount));
            return;
        }
        // The formatted amount fills the placeholder of the send or withdraw confirm string.
        String message = getString(actionType == WITHDRAW ? R.string.mshwari_withdraw_confirm : R.string.mshwari_send_confirm,
                formatCurrency(amount));
        showMessageDialog(message, new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                // The direction is read at confirm time; it does not change after onBundleReady.
                if (actionType == WITHDRAW) {
                    RequestManager.getInstance().withdrawMshwari(MShwariSendWithdrawFragment.this, amount);
                } else {
                    RequestManager.getInstance().depositMshwariSavings(MShwariSendWithdrawFragment.this, amount);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** A confirmed move (the success reply) is shown and the balances reloaded like a refused one. */
    @Override
    protected void onDataDownloaded(String data, int tag) throws Exception {
        handleResponse(tag, data);
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        // Only M-Shwari send and withdraw replies clear the amount and reload the balances.
        if (tag == 101 || tag == 102) {
            showError(new ServerResponse(response).getMessage());
            amountInput.setText("");
            showBalances();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen 51 for withdrawing, 50 for sending.
        Analytics.trackScreenById(actionType == WITHDRAW ? 51 : 50);
    }
}
