/*
 * Presents two cash-withdrawal options, from an agent (id 51) or from an ATM (id 52), as rows in a
 * list and drives the flow behind a chosen row. A row click validates the entered agent or ATM
 * number and amount, then sends a lookup through RequestManager. The reply handled in
 * onDataDownloaded (code 96) gives a name and charge that fill a confirmation dialog. Confirming
 * either hands a PoaTransaction to the navigator or, when no network is reported, sends a withdraw
 * request whose reply (code 14) clears the inputs and shows a retry dialog. The entered values and
 * the chosen option live in fields that these steps share.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class MpesaWithdrawCashFragment extends BaseFragment {

    private int selectedOption = -1;
    PoaTransaction transaction;

    /**
     * Option id of the row last continued, 51 or 52; the confirm listener's analytics,
     * submitWithdrawal and the code 9 check in onDataDownloaded all branch on it.
     */
    private int transactionType;

    public MpesaWithdrawCashFragment() {
        layoutRes = R.layout.mpesa_withdraw_cash_main;
        isReady = true;
    }

    /**
     * Set from the row inputs in onContinueClicked and read later by the confirmation and submit
     * steps; both start empty.
     */
    private String agentNumber = "";
    private String amount = "";
    /**
     * True when the fragment was built with saved DEFAULT_VALUES; submitWithdrawal then tags the
     * offline request as "QRCode" instead of "MPESA".
     */
    private boolean usesDefaults = false;
    /**
     * Filled only from the lookup reply in onDataDownloaded; it is reset to empty when the reply
     * carries no usable name.
     */
    private String agentName = "";

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.withdraw_cash_label));
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.listView);
        navigator.onSelect(1);

        // Panning keeps the focused input in view above the soft keyboard without resizing the
        // list layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (hasArguments() && getArguments().containsKey("DEFAULT_VALUES")) {
            usesDefaults = true;
            // The map is keyed by option id (51 or 52) and holds "AGENT" and "AMOUNT" entries, the
            // same shape submitWithdrawal writes back into the arguments.
            HashMap<Integer, HashMap<String, String>> defaultValues = (HashMap<Integer, HashMap<String, String>>) getArguments().getSerializable("DEFAULT_VALUES");
            adapter = new OfferAdapter(getActivity(), buildOptions(),
                    this, defaultValues);
        } else {
            usesDefaults = false;
            adapter = new OfferAdapter(getActivity(), buildOptions(),
                    this);
        }

        // A one-column grid makes the option cards stack vertically like a plain list.
        listView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        listView.setAdapter(adapter);
    }

    private ArrayList<ServiceCard> buildOptions() {

        ArrayList<ServiceCard> menuItems = new ArrayList<ServiceCard>();
        // The ids 51 and 52 given to these cards come back as the selected type in onClick and
        // drive every later branch.
        menuItems.add(new ServiceCard(51, R.drawable.ic_menu_agent, getString(R.string.dialog_withdraw_from_agent_detail)));
        menuItems.add(new ServiceCard(52, R.drawable.ic_menu_atm, getString(R.string.dialog_withdraw_from_atm_detail)));

        return menuItems;
    }

    /**
     * Receives the row's item view, not the fragment root, so the findViewById calls read the
     * inputs of the clicked row only.
     */
    private void onContinueClicked(View view, int selectedTransactionType) {

        transactionType = selectedTransactionType;

        switch (transactionType) {
            case 51:
                Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_CONTINUE_CLICK);
                break;
            case 52:
                Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_CONTINUE_CLICK);
                break;
        }

        // OfferAdapter's rows keep the agent number in amount_input and the amount in agent_input.
        agentInput = (EditText) view.findViewById(R.id.amount_input);
        amountInput = (EditText) view.findViewById(R.id.agent_input);

        // The amount is checked in validateInput only when its field is shown; a row with that
        // field GONE passes on the number alone.
        boolean atmWithdrawal = amountInput.getVisibility() != View.GONE;

        if (agentInput != null)
            agentNumber = agentInput.getText().toString().trim();
        if (amountInput != null)
            amount = amountInput.getText().toString().trim();

        // validateInput has already shown its own error on failure, so a false result simply stops
        // here with no request sent.
        if (validateInput(this, agentNumber, amount, transactionType, atmWithdrawal)) {
            RequestManager.getInstance().mpesaHakikisha(this, agentNumber, amount, true);
        }
    }

    /**
     * The agentNumber, agentName, amount and transactionType parameters shadow the fields of the
     * same names, so the dialog text and the listeners' analytics use the passed values while
     * submitWithdrawal reads the fields; onDataDownloaded passes the fields, so the two agree.
     */
    public void showConfirmation(BaseFragment fragmentContext, String agentNumber, String agentName, String amount, int transactionType, String chargeAmount) {
        Activity context = fragmentContext.getActivity();

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View promptView = layoutInflater.inflate(R.layout.app_dialog_sendmoney_confirm, null, false);

        // Eligible users get a restyled confirm button, an accent title colour and one font on
        // every label of the dialog.
        if (AppUtils2.isEligibleUser()) {
            promptView.findViewById(R.id.lb_btn_confirm).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.login_button_text_color));
            ((TextView) promptView.findViewById(R.id.titleView)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorAccent));
            ((TextView) promptView.findViewById(R.id.titleView)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.confirmSummaryTV)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.headerTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.labelConfirmName)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.YearCostValue)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.inputPrompt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.inputPrompt1)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.inputNo)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.inputPrompt2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.CostValue)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.labelRegNumber)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.CostValue1101)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.CostValue1201)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.inputPrompt3)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.labelSummary1)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.labelSummary2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.labelSummary3)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.labelSummary4)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.lb_cancel)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) promptView.findViewById(R.id.lb_btn_confirm)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        // The agent case also shows the charge rows and fills the charge text; the ATM case leaves
        // them as the layout sets them.
        if (transactionType == 51) {
            promptView.findViewById(R.id.agentNameHolder).setVisibility(View.VISIBLE);

            promptView.findViewById(R.id.amountHolder).setVisibility(View.VISIBLE);
            promptView.findViewById(R.id.accountHolder).setVisibility(View.VISIBLE);
            promptView.findViewById(R.id.chargeHolder).setVisibility(View.VISIBLE);
            promptView.findViewById(R.id.chargeValueHolder).setVisibility(View.VISIBLE);

            ((TextView) promptView.findViewById(R.id.headerTitle)).setText(context.getString(R.string.withdraw_cash_label));
            ((TextView) promptView.findViewById(R.id.YearCostValue)).setText(context.getString(R.string.dialog_withdraw_from_agent));

            String currency = AppSession.getInstance().getLaunchConfig().getCurrencySign();

            ((TextView) promptView.findViewById(R.id.CostValue)).
                    setText((currency == null ? getDisplayName() : currency) + " " + amount);
            ((TextView) promptView.findViewById(R.id.inputPrompt)).setText(agentName);
            ((TextView) promptView.findViewById(R.id.inputPrompt1)).setText(context.getString(R.string.customer_agent_hint) + ":");
            ((TextView) promptView.findViewById(R.id.inputNo)).setText(agentNumber);
            ((TextView) promptView.findViewById(R.id.labelRegNumber)).setText(R.string.label_withdraw_charge);
            ((TextView) promptView.findViewById(R.id.CostValue1101)).setText(chargeAmount);
        } else if (transactionType == 52) {
            promptView.findViewById(R.id.agentNameHolder).setVisibility(View.VISIBLE);

            promptView.findViewById(R.id.amountHolder).setVisibility(View.VISIBLE);
            promptView.findViewById(R.id.accountHolder).setVisibility(View.VISIBLE);

            ((TextView) promptView.findViewById(R.id.headerTitle)).setText(context.getString(R.string.dialog_confirm_atm_prompt));
            ((TextView) promptView.findViewById(R.id.YearCostValue)).setText(context.getString(R.string.dialog_withdraw_from_atm_detail) + ":");
            ((TextView) promptView.findViewById(R.id.inputPrompt)).setText(agentNumber);
            promptView.findViewById(R.id.inputPrompt1).setVisibility(View.GONE);
            ((TextView) promptView.findViewById(R.id.inputNo)).setText(agentName);
        }

        final MessageDialog dialog = new MessageDialog(context, promptView, 0, null);
        // Not cancelable, so only the confirm or cancel button closes the dialog and back or an
        // outside tap cannot skip the analytics events.
        dialog.getDialog().setCancelable(false);
        View btn_confirm = promptView.findViewById(R.id.lb_btn_confirm);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (transactionType) {
                    case 51:
                        Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_SEND_CLICK);
                        break;
                    case 52:
                        Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_SEND_CLICK);
                        break;
                }

                // Submission runs before dismissal; submitWithdrawal may navigate away, and the
                // dialog is dismissed afterwards either way.
                submitWithdrawal();

                dialog.getDialog().dismiss();
            }
        });

        promptView.findViewById(R.id.lb_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (transactionType) {
                    case 51:
                        Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_CANCEL_CLICK);
                        break;
                    case 52:
                        Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_CANCEL_CLICK);
                        break;
                }

                dialog.getDialog().dismiss();
            }
        });
    }

    private void submitWithdrawal() {
        // With a network the transaction is passed to the navigator as a bundle; otherwise the
        // withdrawal goes straight through RequestManager with the current field values.
        if (AppUtils2.isNetworkAvailable(getActivity())) {

            switch (transactionType) {
                case 51:
                    transaction = new PoaTransaction(PoaTransactionType.FROM_AGENT, amount, agentNumber, agentName, "", 49, "");
                    break;
                case 52:
                    transaction = new PoaTransaction(PoaTransactionType.FROM_ATM, amount, agentNumber, agentName, "", 49, "");
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("poa_transaction", transaction);

            // Remember the entered values so the form is prefilled when coming back
            HashMap<Integer, HashMap<String, String>> defaultValues = new HashMap<Integer, HashMap<String, String>>();
            HashMap<String, String> values = new HashMap<String, String>();

            values.put("AGENT", agentNumber);
            values.put("AMOUNT", amount);

            if (transactionType == 51) {
                defaultValues.put(51, values);
            } else if (transactionType == 52) {
                defaultValues.put(52, values);
            }

            Bundle argBundle = new Bundle();
            argBundle.putSerializable("DEFAULT_VALUES", defaultValues);

            // Replacing the arguments makes a later onBundleReady take the DEFAULT_VALUES branch,
            // set usesDefaults and prefill the rows.
            setArguments(argBundle);

            navigator.onViewAction(283, null, bundle);
        } else {
            RequestManager.getInstance().withdrawCash(MpesaWithdrawCashFragment.this, transactionType, agentNumber, amount, usesDefaults ? "QRCode" : "MPESA", null);
        }
    }

    /**
     * Static, so any BaseFragment can reuse it; errors are shown on fragmentContext and the first
     * failing rule returns false.
     */
    public static boolean validateInput(BaseFragment fragmentContext, String agentNumber, String amount, int transactionType, boolean atmWithdrawal) {
        String threshold[] = {};
        Activity context = fragmentContext.getActivity();

        try {
            ConfigResponse config = AppSession.getInstance().getLaunchConfig();
            if (config != null) {
                if (!config.getWithdrawLimits().isEmpty()) {
                    // The limits string is split on commas; the checks below need exactly three
                    // parts and use the second as minimum and the third as maximum, e.g.
                    // "1,50,70000" allows amounts from 50 to 70000.
                    threshold = config.getWithdrawLimits().split(",");
                }
            }
        } catch (Exception e) {
            // limits stay empty when the configuration is unavailable
        }

        if (TextUtils.isEmpty(agentNumber)) {
            if (transactionType == 51) {
                fragmentContext.showError(context.getString(R.string.validate_agent_number_hint));
            } else if (transactionType == 52) {
                fragmentContext.showError(context.getString(R.string.validate_atm_number_hint));
            }

            return false;
        }

        // The number is always required; the amount rules apply only when the amount field is
        // visible.
        if (atmWithdrawal) {
            if (TextUtils.isEmpty(amount)) {
                fragmentContext.showError(context.getString(R.string.validate_amount_hint));
                return false;
            } else if (!AppUtils2.isPositiveNumber(amount)) {
                fragmentContext.showError(context.getString(R.string.validate_invalid_number_hint));
                return false;
            } else if (threshold == null || threshold.length != 3 || Double.parseDouble(amount) < Double.parseDouble(threshold[1])) {
                fragmentContext.showError(context.getString(R.string.forign_min_hint) + " " + threshold[1]);
                return false;
            } else if (threshold.length != 3 || Double.parseDouble(amount) > Double.parseDouble(threshold[2])) {
                fragmentContext.showError(context.getString(R.string.forign_max_hint) + " " + threshold[2]);
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        try {
            // Only taps on a row container are handled here; other ids are left to the base class
            // call above.
            if (view.getId() == R.id.row_container) {
                Object object = view.getTag();

                if (object instanceof View) {
                    View itemView = (View) object;
                    // The row (OfferAdapter) carries the item view as its plain tag and the option
                    // id, 51 or 52, under the key R.id.row_container.
                    int type = (int) view.getTag(R.id.row_container);

                    if (itemView != null) {
                        onContinueClicked(itemView, type);
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the row handling is logged and the tap is dropped; no error is shown to
            // the user.
            Logger.logException("MpesaWithdrawCashFragment", "onClick", e);
        }
    }

    @Override
    protected void onDataDownloaded(String serviceResponse, int requestCode) throws Exception {
        super.onDataDownloaded(serviceResponse, requestCode);

        String chargeAmount = "";

        switch (requestCode) {
            case 96:
                // Get name of payee
                try {
                    ServerResponse parser = new ServerResponse(serviceResponse);

                    // Code 0 with real data is the only success; a literal "null" string in the
                    // data counts as no name.
                    if (parser.getCode() == 0 && parser.getData() != null && !parser.getData().equalsIgnoreCase("null")) {
                        agentName = parser.getData();
                        // the name and the charge come separated by '$'
                        String _split[] = agentName.split("\\" + "$");

                        String charge = "";

                        if (_split.length > 0)
                            agentName = _split[0].trim();
                        if (_split.length > 1)
                            charge = _split[1].trim();

                        if (agentName.equals("null"))
                            agentName = "";
                        if (!charge.equals("null"))
                            chargeAmount = charge;
                    } else {
                        agentName = "";
                    }

                    // For agent withdrawals code 9 shows the server message and stops; for ATM the
                    // same code still opens the confirmation, with an empty name.
                    if (transactionType == 51 && parser.getCode() == 9) {
                        showError(parser.getMessage());
                        return;
                    }

                    showConfirmation(this, agentNumber, agentName, amount, transactionType, chargeAmount);

                } catch (Exception e) {
                    Logger.logException("MpesaWithdrawCashFragment", "onDataDownloaded", e);
                }
                break;
            case 14:
                try {
                    ServerResponse parser = new ServerResponse(serviceResponse);

                    // Both fields are set together in onContinueClicked, so they are cleared only
                    // when a row has been continued in this fragment.
                    if (agentInput != null && amountInput != null) {
                        agentInput.setText("");
                        amountInput.setText("");
                    }

                    // The reply's data text is preferred; its message is shown only when the data
                    // is empty.
                    String responseMessage = TextUtils.isEmpty(parser.getData()) ? parser.getMessage() : parser.getData();

                    showRetryDialog(responseMessage, 47, null);
                } catch (Exception e) {
                    Logger.logException("MpesaWithdrawCashFragment", "onDataDownloaded", e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen logs the screen again.
        Analytics.trackScreenById(56);
    }

    /**
     * Bound to the clicked row in onContinueClicked; until then both are null.
     */
    private EditText agentInput, amountInput;
    OfferAdapter adapter;
}
