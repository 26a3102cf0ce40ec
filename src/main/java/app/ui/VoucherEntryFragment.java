/*
 * A screen for typing a recharge voucher PIN and redeeming it. onActivityCreated wires the clicks,
 * requests account balances and sets up pull-to-refresh. When the configuration gives a PIN
 * length, it also builds a grouped hint and a length limit and adds a watcher that regroups the
 * typed digits into blocks of groupSize separated by spaces. Redeem accepts only text of exactly
 * maxLength characters and removes the spaces before sending the code through RequestManager.
 * handleSuccess stores and shows the balance for response code 5. For code 61 it shows the server
 * message and empties the field.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.R;

public class VoucherEntryFragment extends BaseContentFragment {

    /**
     * Stays 0 until the configuration provides a PIN length. After that it counts the digits plus
     * the separator spaces. If it stays 0, redeem never submits, because a code that is not blank
     * cannot have length 0.
     */
    int maxLength = 0;
    /**
     * Digits per block. The hint, maxLength and formatGroups all use it, so they always agree on
     * where the spaces go.
     */
    int groupSize = 4;
    private int cursorPosition = 0;
    private SwipeRefreshLayout refreshLayout;
    EditText codeInput;

    public VoucherEntryFragment() {
        this.layoutRes = R.layout.fragment_voucher_entry;
        this.showHeader = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Toolbar
        this.setTitle(getString(R.string.lbl_vcharredeem));

        // References
        codeInput = (EditText) rootView.findViewById(R.id.pin);
        final Button rechargeFriendsButton = (Button) rootView.findViewById(R.id.more_rcharfrnds);

        // Listeners
        rootView.findViewById(R.id.more_recharge_prepaid_info_btn).setOnClickListener(this);
        rootView.findViewById(R.id.redeem).setOnClickListener(this);
        rechargeFriendsButton.setOnClickListener(this);

        // The recharge-friends button is shown only when a stored prepaid summary exists and
        // allows it.
        final ProfileInfo prepaidSummary = AppSession.getDefault().loadPrepaidSummary();
        if (prepaidSummary != null && prepaidSummary.isButtonEnabled()) {
            rechargeFriendsButton.setVisibility(View.VISIBLE);
        } else {
            rechargeFriendsButton.setVisibility(View.GONE);
        }

        // Network client
        RequestManager.getInstance().getAccountBalances(this, true);

        // Pull-to-refresh
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.accentColor));
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.accentColor));
        // With no network the spinner stops at once. Otherwise balances are requested again, and
        // showLatestRecord stops the spinner when the reply arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!AppUtils2.isNetworkAvailable(getActivity())) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                } else {
                    RequestManager.getInstance().getAccountBalances(VoucherEntryFragment.this, true);
                }
            }
        });

        // Configuration
        ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
        if (configResponse != null && !configResponse.getRechargePinLength().isEmpty()) {
            try {
                TextView pinLength = (TextView) rootView.findViewById(R.id.pin_length);
                pinLength.setText(getString(R.string.voucher_lbl_voucher_format, configResponse.getRechargePinLength()));

                // A length that does not parse jumps to the empty catch. The hint, limit and
                // watcher are then never set, and maxLength stays 0.
                maxLength = Integer.parseInt(configResponse.getRechargePinLength().toString());
                final EditText input = (EditText) this.rootView.findViewById(R.id.pin);

                // Widens the limit to hold the separator spaces. For a 16-digit pin: 16 / 4 = 4
                // spaces, 16 + 4 = 20, and 20 % 5 == 0 drops it to 19, so "XXXX XXXX XXXX XXXX"
                // with no trailing space.
                int spaces = maxLength / groupSize;
                maxLength = maxLength + spaces;
                if (maxLength % (groupSize + 1) == 0) {
                    maxLength = maxLength - 1;
                }
                // Puts X at every index except 4 and each i above 4 where (i + 1) % 5 == 0. For a
                // 10-digit PIN, maxLength is 12, and the loop builds "XXXX XXXX XX".
                String usePattern = "";
                for (int i = 0; i < maxLength; i++) {
                    if (i == 0) {
                        usePattern += "X";
                    } else if (i == groupSize) {
                        usePattern += " ";
                    } else if (i > groupSize) {
                        if ((i + 1) % (groupSize + 1) == 0) {
                            usePattern += " ";
                        } else {
                            usePattern += "X";
                        }
                    } else {
                        usePattern += "X";
                    }
                }
                input.setHint(usePattern);
                // The limit counts the spaces too, so it uses the widened maxLength and not the
                // raw digit count.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable input3) {
                        // Shorter text has no full group to separate, so the watcher only moves
                        // the cursor to the end.
                        if (input3.toString().length() < 4) {
                            input.setSelection(input.getText().toString().length());
                            return;
                        }
                        cursorPosition = input.getSelectionEnd();
                        // formatGroups adds a space after every full block. The trailing one is
                        // cut off, so "12345678" becomes "1234 5678 " and then "1234 5678".
                        String input2 = formatGroups(input.getText().toString());
                        if (input2.endsWith(" ")) {
                            input2 = input2.substring(0, input2.length() - 1);
                        }
                        // The watcher removes itself around setText. Without this, setting the
                        // text would call afterTextChanged again and loop.
                        input.removeTextChangedListener(this);
                        input.setText(input2);
                        // The cursor always goes to the end, even after an edit in the middle of
                        // the code.
                        input.setSelection(input.getText().toString().length());
                        input.addTextChangedListener(this);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
            } catch (Exception e) {
            }
        }

    }

    // Inner methods
    private String formatGroups(String input) {
        // Spaces are removed first, so earlier grouping does not build up. For example, "1234
        // 56789" becomes "123456789" and then "1234 5678 9".
        input = input.replace(" ", "");
        StringBuffer output = new StringBuffer();
        int k = 0;
        for (int i = 0; i < input.length(); i++) {
            output.append(input.charAt(i));
            k++;
            if (k == groupSize) {
                output.append(" ");
                k = 0;
            }
        }
        return output.toString();
    }

    // Events
    @Override
    public void onBecameVisible() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.redeem:
                // The text must match maxLength exactly, spaces included, so a partly typed code
                // is rejected. The error message instead quotes readMaxLength, the configured
                // digit count.
                if (AppUtils2.isNotBlank(this.codeInput.getText().toString())
                        && this.codeInput.getText().toString().length() == maxLength) {
                    submitCode(true, ((EditText) this.rootView.findViewById(R.id.pin)).getText().toString(), null);
                    break;
                }
                showMessage(getString(R.string.vchr_pin_cant_be_blank) + " " + readMaxLength() + " " + getString(R.string.lbl_VoucherNumberCharactersLengthValidationSuffix));
                break;
            case R.id.more_rcharfrnds:
                this.navigator.onViewAction(54, null, null);
                break;
            case R.id.more_recharge_prepaid_info_btn:
                this.navigator.onViewAction(26, null, null);
                break;
        }
    }

    /**
     * Spaces are removed before sending. In this class it is only called with topUp set to true,
     * so buyAirtime is never reached from here.
     */
    private void submitCode(boolean topUp, String voucherNo, String number) {
        voucherNo = voucherNo.replace(" ", "");

        if (topUp) {
            RequestManager.getInstance().topUp(this, voucherNo, number);
        } else {
            RequestManager.getInstance().buyAirtime(this, voucherNo, number);
        }
    }

    /**
     * Load pin length from configuration
     *
     * @return the configured pin length, or 0 if it is missing or not a number
     */
    private int readMaxLength() {

        ConfigResponse configResponse = AppSession.getDefault().loadPrepaidModel();
        if (configResponse != null && !configResponse.getRechargePinLength().isEmpty()) {
            try {
                return Integer.parseInt(configResponse.getRechargePinLength().toString());
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * The dialog is posted to the UI thread. Any exception while posting, such as no attached
     * activity, is swallowed, and then no dialog appears.
     */
    private void showErrorDialog(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog(getActivity(), message, "", getString(R.string.label_ok), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // After the dialog is confirmed, account info is fetched again only
                            // when the stored summary is not postpaid.
                            ProfileInfo customerInfo = AppSession.getDefault().loadPrepaidSummary();
                            if (customerInfo != null && !customerInfo.isPostpaid(customerInfo.getServiceFlag())) {
                                RequestManager.getInstance().getAccountBalances(VoucherEntryFragment.this, true);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Stops the refresh spinner first, so it also stops if filling the views fails. The balance
     * and validity come from the first prepaid entry. An empty list throws into the empty catch
     * and leaves the old values on screen.
     */
    private void showLatestRecord() {

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);

        try {
            PrePaidInfo prePaidInfo = (PrePaidInfo) AppSession.getDefault().getPrePaidInfo().getPrePaidList().get(0);

            ((TextView) rootView.findViewById(R.id.mci_credit_balance)).setText(prePaidInfo.getBalance());
            ((TextView) rootView.findViewById(R.id.date)).setText(prePaidInfo.getValidity());
            ((TextView) rootView.findViewById(R.id.mci_data_expiry_date)).setText(prePaidInfo.getValidity());

        } catch (Exception e) {
        }
    }

    @Override
    protected void handleSuccess(String response, int responseCode) throws Exception {
        // Loaded before the switch, but only the code 61 case uses it.
        final ProfileInfo prepaidSummary = AppSession.getDefault().loadPrepaidSummary();

        switch (responseCode) {
            case 5:
                // The raw response is stored in the session and then read back from it. The screen
                // updates only if that read returns something.
                AppSession.getDefault().setPrePaidInfo(response);

                if (AppSession.getDefault().getPrePaidInfo() != null) {
                    showLatestRecord();
                }

                break;
            case 61:
                final ServerResponse myResponse = new ServerResponse(response);

                // A code of 0 for an eligible prepaid user opens the dialog, which can refresh
                // balances after OK. Any other result shows a message: the error text, or the
                // plain message when the error text is empty.
                if (myResponse.getCode() == 0 && prepaidSummary != null && prepaidSummary.isEligible()) {
                    showErrorDialog(myResponse.getErrorMessage());
                } else {
                    showMessage(TextUtils.isEmpty(myResponse.getErrorMessage()) ? myResponse.getMessage() : myResponse.getErrorMessage());
                }

                ((EditText) this.rootView.findViewById(R.id.pin)).setText("");

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records the screen view on every resume, including when returning from another screen.
        Analytics.trackScreenById(74);
    }
}
