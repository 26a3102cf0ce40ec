/*
 * Turns one amount form into three lock savings actions, chosen by matching the passed label
 * against localized strings. onBundleReady reads the label and wires the views, onClick checks the
 * input and asks for confirmation, and the confirm callback picks the request. Replies come back
 * through onDataDownloaded or handleResponse, which both show the message and clear the form.
 * isOpen and isWithdraw are worked out again on each call, so the label set in onBundleReady
 * decides the visible fields, the request sent and the tracked screen.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * M-Shwari lock savings account form (action 80), reached from the cards of
 * MShwariLockSavingAccountFragment, whose label comes as "MSHWARI_ACTION_TYPE": "open lock
 * account" opens the account with an amount and a lock period in months (request 103), "save"
 * deposits into it (request 104) and "withdraw" takes the amount out (request 105).
 */
public class MShwariOpenLockAccountFragment extends BaseFragment {

    /**
     * Stays empty when no label is passed; then neither isOpen nor isWithdraw holds and the form
     * acts as save.
     */
    private String actionLabel = "";
    private EditText amountInput;
    private EditText periodInput;

    public MShwariOpenLockAccountFragment() {
        layoutRes = R.layout.fragment_amount_form;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        if (getArguments() != null && getArguments().getSerializable("MSHWARI_ACTION_TYPE") != null) {
            // String.valueOf turns whatever Serializable arrived into text, so it must match a
            // string resource exactly for isOpen or isWithdraw to be true.
            actionLabel = String.valueOf(getArguments().getSerializable("MSHWARI_ACTION_TYPE"));
        }
        showActivityMessage(actionLabel);
        amountInput = (EditText) rootView.findViewById(R.id.formAmount);
        periodInput = (EditText) rootView.findViewById(R.id.formPeriod);
        // Only opening takes a lock period; for save and withdraw the field is hidden and its text
        // is never sent.
        periodInput.setVisibility(isOpen() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.formSubmit).setOnClickListener(this);
    }

    private boolean isOpen() {
        // Compares with the string in the current locale, so a label made under another locale
        // matches neither action.
        return actionLabel.equals(getString(R.string.open_lock_account));
    }

    private boolean isWithdraw() {
        return actionLabel.equals(getString(R.string.withdraw));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.formSubmit) {
            return;
        }
        final String amount = amountInput.getText().toString().trim();
        // Read even when hidden; trimming makes a blank entry count as empty in the checks below.
        final String period = periodInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showError(getString(R.string.open_account_empty_amount));
            return;
        }
        // The period is required only when opening; save and withdraw pass with the amount alone.
        if (isOpen() && TextUtils.isEmpty(period)) {
            showError(getString(R.string.form_lock_period));
            return;
        }
        // amount and period are final copies, so the callback sends the values checked here even
        // if the fields change while the dialog is open.
        showMessageDialog(actionLabel + ": " + formatCurrency(amount), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                if (isOpen()) {
                    RequestManager.getInstance().lockMshwariAccount(MShwariOpenLockAccountFragment.this, amount, "", period, "");
                } else if (isWithdraw()) {
                    RequestManager.getInstance().withdrawMshwariLsa(MShwariOpenLockAccountFragment.this, amount);
                } else {
                    // Save is the fallback: any label that is neither open nor withdraw deposits.
                    RequestManager.getInstance().depositMshwariLsa(MShwariOpenLockAccountFragment.this, amount, "");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** A confirmed lock savings move (the success reply) is shown like a refused one. */
    @Override
    protected void onDataDownloaded(String data, int tag) throws Exception {
        handleResponse(tag, data);
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        // Other tags are ignored; the form is cleared only after one of the three lock savings
        // replies.
        if (tag == 103 || tag == 104 || tag == 105) {
            showError(new ServerResponse(response).getMessage());
            amountInput.setText("");
            periodInput.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen 47 for opening, 54 for withdrawing, 53 for anything else.
        Analytics.trackScreenById(isOpen() ? 47 : isWithdraw() ? 54 : 53);
    }
}
