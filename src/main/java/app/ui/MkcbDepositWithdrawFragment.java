/*
 * Screen where the user enters an amount for a deposit into or withdrawal from the Mkcb account,
 * chosen by the MKCB_ACTION_TYPE argument: 116 takes the deposit path and any other value the
 * withdraw path. Continue validates the amount and opens a confirmation dialog. The dialog's
 * confirm button sends depositToMkcb or withdrawFromMkcb through RequestManager, with this
 * fragment as the callback target. handleSuccess then reacts to codes 144 and 145 by showing a
 * retry prompt and clearing the input. actionType is read in onBundleReady, so every click handler
 * relies on that step having run first.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import com.alnoto.selfcare.safaricom.R;

public class MkcbDepositWithdrawFragment extends BaseFragment {

    EditText amountInput;
    private MessageDialog confirmDialog;
    private int actionType;

    /**
     * The layout is chosen from the stored prepaid summary's isNewLayout flag before any view
     * exists.
     */
    public MkcbDepositWithdrawFragment() {
        ProfileInfo ps = AppSession.getDefault().loadPrepaidSummary();
        if (ps.isNewLayout())
            layoutRes = R.layout.mkcb_deposit_withdraw_fragment;
        else
            layoutRes = R.layout.mkcb_deposit_withdraw_fragment_old;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.mpesa_fuliza_title));
        navigator.onSelect(1);
        // SOFT_INPUT_ADJUST_PAN pans the window so the focused amount field stays visible above
        // the keyboard instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without arguments actionType stays 0, so the screen behaves as the withdraw variant.
        if (getArguments() != null) {
            actionType = getArguments().getInt("MKCB_ACTION_TYPE");

        }

        amountInput = (EditText) rootView.findViewById(R.id.amountInput);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);

        // Eligible users get the Gothic fonts and alternate colours on the title, input and
        // button.
        if (AppUtils2.isEligibleUser()) {
            tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.ek_title_color));
            tvTitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.ek_yes)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            rootView.findViewById(R.id.ek_yes).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.divider_color));
        }

        rootView.findViewById(R.id.btn_continue).setOnClickListener(this);
        // The same 116 test drives the title, the tracked screen id, the confirm texts, the
        // analytics events and the request sent.
        if(actionType == 116){
            tvTitle.setText(R.string.prepaid_transfer);
            Analytics.trackScreenById(105);
        }else {
            tvTitle.setText(R.string.prepaid_withdraw);
            Analytics.trackScreenById(106);
        }

    }

    /**
     * Builds and shows the confirmation dialog for an amount that onClick has already trimmed and
     * validated.
     */
    private void showConfirmDialog(final String amount) {
        ProfileInfo ps = AppSession.getDefault().loadPrepaidSummary();
        int layout;
        if (ps.isNewLayout())
            layout = R.layout.confirm_dialog_prepaid;
        else
            layout = R.layout.confirm_dialog;

        // Inflated with no parent because the dialog supplies the container.
        View contentView = LayoutInflater.from(getActivity()).inflate(layout, null, false);

        if (AppUtils2.isEligibleUser()) {
            ((TextView) contentView.findViewById(R.id.confirm_title)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.ek_title_color));
            contentView.findViewById(R.id.run_airtime).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.divider_color));
            ((TextView) contentView.findViewById(R.id.confirm_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) contentView.findViewById(R.id.normal_text)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.normal_text2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.mno_name)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.current_value_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131364060)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131364040)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131364071)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131364045)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131364072)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131363955)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.to_account)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.from_account)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.to_account_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) contentView.findViewById(R.id.amount)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.from_account_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131363948)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(2131363950)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.btn_cancel)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) contentView.findViewById(R.id.run_airtime)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            contentView.findViewById(R.id.run_airtime).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.divider_color));
        }

        // These sections are made visible in code regardless of how the inflated layout sets them.
        contentView.findViewById(R.id.ek_spacer).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.linearEK).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.layer_one).setVisibility(View.VISIBLE);

        ((TextView) contentView.findViewById(R.id.from_account)).setText(R.string.from_account);

        TextView toTitle = (TextView) contentView.findViewById(R.id.to_account);
        TextView toData = (TextView) contentView.findViewById(R.id.to_account_value);
        if(actionType == 116){
            ((TextView) contentView.findViewById(2131363955)).setText(R.string.mkcb_deposit_withdraw_msg_2);
        }else {
            ((TextView) contentView.findViewById(2131363955)).setText(R.string.mkcb_deposit_withdraw_msg_3);
        }

        toTitle.setText(R.string.account_no);
        ((TextView) contentView.findViewById(R.id.from_account)).setText(R.string.mkcb_deposit_withdraw_msg);
        AppSession as = AppSession.getDefault();
        ConfigResponse pd = as.loadPrepaidModel();
        String msisdn = pd.getMsisdnValue();
        // Shows the MSISDN from the prepaid model followed by the amount, falling back to the
        // display name when no MSISDN is stored. For example, an amount of "500" gives "<msisdn>
        // 500".
        toData.setText(String.format("%s %s", msisdn == null ? getDisplayName() : msisdn, amount));

        ((TextView) contentView.findViewById(R.id.from_account_value)).setText(String.format("%s 0", getDisplayName()));
        ((TextView) contentView.findViewById(R.id.amount)).setText(R.string.commission);
        ((TextView) contentView.findViewById(R.id.run_airtime)).setText(R.string.confirm);

        if (AppUtils2.isEligibleUser()) {
            toData.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        }

        // Titles and values are end-aligned so the amounts line up on the right.
        toTitle.setGravity(Gravity.END);
        toData.setGravity(Gravity.END);
        ((TextView) contentView.findViewById(2131364072)).setGravity(Gravity.END);
        ((TextView) contentView.findViewById(R.id.from_account_value)).setGravity(Gravity.END);
        confirmDialog = new MessageDialog(
                getActivity(),
                contentView,
                0,
                null
        );

        // Not cancelable, so back presses and outside touches leave it open; only the two buttons
        // close it.
        confirmDialog
                .getDialog()
                .setCancelable(false);

        (contentView.findViewById(R.id.run_airtime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == 116) {
					Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_SEND_BUTTON);
                }else {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_SEND_BUTTON);
                }
                // The dialog is dismissed before the request is sent, so it is gone whatever the
                // request's outcome.
                confirmDialog.getDialog().dismiss();
                if(actionType == 116){
                    // amount is the trimmed string captured when the dialog was built.
                    RequestManager.getInstance().depositToMkcb(MkcbDepositWithdrawFragment.this, amount);
                }else {
                    RequestManager.getInstance().withdrawFromMkcb(MkcbDepositWithdrawFragment.this, amount);
                }
             }
        });

        (contentView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == 116) {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_CANCEL_BUTTON);
                }else {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_CANCEL_BUTTON);
                }
                confirmDialog.getDialog().dismiss();
            }
        });

        // Upper-casing uses ProfileInfo.getInstance here, while the dialog layout above was chosen
        // from loadPrepaidSummary.
        ProfileInfo profileInfo = ProfileInfo.getInstance();
        if (profileInfo.isNewLayout()) {
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(R.id.mno_name));
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(2131364060));
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(2131364071));
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(2131364072));
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(R.id.to_account));
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(R.id.to_account_value));
            AppUtils2.setUpperCaseText((TextView) contentView.findViewById(R.id.from_account_value));
        }

    }


    /**
     * The base class handles its own clicks first; only btn_continue is handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {
            switch (v.getId()) {
                case R.id.btn_continue: {

                    if (actionType == 116){
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_CONTINUE_BUTTON);
                    }else {
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_CONTINUE_BUTTON);
                    }

                    // Trimming lets input such as " 250 " pass as "250". Anything isPositiveNumber
                    // rejects shows the invalid-amount error instead of the dialog.
                    String amount = amountInput.getText().toString().trim();
                    if(AppUtils2.isPositiveNumber(amount)) {
                        showConfirmDialog(amount);
                    } else {
                        showError(getString(R.string.invalid_amount_message));
                    }
                }
                break;
            }
        } catch (Exception e) {
            Logger.logError("MKCBDepositWithdrawFragment","onClick", e);
        }
    }

    /**
     * Only codes 144 and 145 are handled here; errorData is parsed as a ServerResponse. When its
     * code is 0, the message falls back to getErrorMessage if getMessage is empty, a retry prompt
     * is shown and the input is cleared. A parse exception is swallowed, so the screen is left
     * unchanged.
     */
    @Override
    protected void handleSuccess(String errorData, int errorCode) throws Exception {
        super.handleSuccess(errorData, errorCode);
        if (errorCode == 144 || errorCode == 145) {

            try {
                ServerResponse s = new ServerResponse(errorData);
                if (s.getCode() == 0) {
                    String errorMessage = TextUtils.isEmpty(s.getMessage()) ? s.getErrorMessage() : s.getMessage();
                    showRetryPrompt(
                            errorMessage,
                            105,
                            null
                    );
                    amountInput.setText("");
                }

            } catch (Exception e) {

            }

        }
    }

    /**
     * Dismisses an open confirmation dialog before the fragment pauses so it is not left attached
     * to the activity's window. Any exception, such as getDialog returning null, is only logged
     * and super.onPause still runs.
     */
    @Override
    public void onPause() {

        try {
            if (confirmDialog != null && confirmDialog.getDialog().isShowing())
                confirmDialog.getDialog().dismiss();
        } catch (Exception ex) {
            Logger.logError("MKCBDepositWithdrawFragment","onPause", ex);
        }
        super.onPause();


    }


}
