/*
 * Shows the plan passed in the arguments with its price and the amount payable, then sends a
 * migratePrepaidToHybrid request for the line in the stored prepaid summary. onBundleReady reads
 * the plan into selectedPlan and fills the views through showPlanDetails; submitPayment reads the
 * same field. The btn_link_topup tap checks the form and sends the request with this fragment as
 * receiver. The reply to request 202 arrives in handleSuccess, which passes any non-zero code on
 * to handleResponse for the failure dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;

public class DpMoveToPostPayFragment extends BaseFragment {


    private TextView planText,amountText;
    private EditText phoneInput;
    private CheckBox termsCheckBox;

    /**
     * Stays null when the arguments lack the plan key or hold null under it; showPlanDetails then
     * leaves the views untouched and submitPayment returns without sending.
     */
    PlatinumPlansModel selectedPlan = null;
    public DpMoveToPostPayFragment(){
        layoutRes = R.layout.fragment_dp_move_to_later;
    }
    @Override
    public void onBundleReady(Bundle args) {

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_link_topup).setOnClickListener(this);
        rootView.findViewById(R.id.title_bar_back).setOnClickListener(this);

        // containsKey alone passes a key mapped to null, so the value is also checked before the
        // cast.
        if(getArguments() != null && getArguments().containsKey("dp_selected_post_paid_plan")){
            if(getArguments().getSerializable("dp_selected_post_paid_plan") != null){
                selectedPlan = (PlatinumPlansModel) getArguments().getSerializable("dp_selected_post_paid_plan");
            }
        }

        termsCheckBox = rootView.findViewById(R.id.chk_boxTC);
        planText = rootView.findViewById(R.id.txt_planPlan);
        amountText = rootView.findViewById(R.id.txt_planPlanPrice);
        phoneInput = rootView.findViewById(R.id.input_mobileNumber);


        rootView.findViewById(R.id.btn_link).setOnClickListener(this);

        showPlanDetails();



    }

    private void showPlanDetails() {
        if(selectedPlan != null){
            String plan = selectedPlan.getPlanName() + " - " +selectedPlan.getPrice() + "\n"+getString(R.string.lbl_dp_bill_start) + " - " + selectedPlan.getPrice();

            planText.setText(plan);

            String currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();

            // The price goes through stripToNumber twice and is parsed as an int; a result that is
            // not a whole number makes parseInt throw here.
            int t = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(selectedPlan.getPrice())));
            // The payable amount is twice the plan price: for a parsed price of 1500 the text ends
            // with the currency sign followed by 3000.
            String amountStr = getString(R.string.lbl_dp_amount_payable)+ " - " + currency+ (t*2);

            amountText.setText(amountStr);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(164);

    }

    @Override
    public void onClick(View v) {

        // btn_back has no break, so it falls through to the title-bar case and both pop the back
        // stack.
        switch (v.getId()){
            case R.id.btn_back:

            case R.id.title_bar_back:
                getFragmentManager().popBackStack();
                break;

            case R.id.btn_link_topup:
                submitPayment();
                break;

        }
    }

    private void submitPayment() {


        String number = phoneInput.getText().toString();

        // The entered text must pass isValidEmail; otherwise an error dialog is shown and nothing
        // is sent.
        if (!ButtonStyler.isValidEmail(number)) {

            new MessageDialog(getActivity(), getString(R.string.msg_verify_valid_email_address));
        } else if (!termsCheckBox.isChecked()) {
            new MessageDialog(getActivity(), getString(R.string.err_dp_proposition_accept));

        } else {



            // Nothing is sent when no plan was given, and a price with no digits would make
            // parseInt throw.
            if (selectedPlan == null) {
                return;
            }
            int amt = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(selectedPlan.getPrice())));

            // After the msisdn come twice the price, the entered text, the plan id and the price
            // twice; for a parsed price of 1500 these are "3000", the text, the id, "1500",
            // "1500".
            RequestManager.getInstance().migratePrepaidToHybrid(this,AppSession.getDefault().loadPrepaidSummary().getMsisdn(),String.valueOf(amt*2),number,selectedPlan.getPlanId(),String.valueOf(amt),String.valueOf(amt));




        }
    }

    @Override
    protected void handleSuccess(String response, int requestId) throws Exception {
        super.handleSuccess(response, requestId);
        switch (requestId){
            // DP proposition request
            case 202:{

                ServerResponse gson = null;

                try {

                    gson = new ServerResponse(response);

                    // Code 0 is the only success case; any other code goes to handleResponse,
                    // which shows the failure dialog.
                    if (gson.getCode() ==0){
                        int icon = AppSession.getDefault().loadPrepaidSummary().isPostPaid() ? R.drawable.mark_success : R.drawable.flag_success;
                        new MessageDialog(getActivity(), icon, "SUCCESS!",
                                gson.getMessage(), true,new MessageDialog.DialogCallback() {
                            @Override
                            public void onConfirm(DialogInterface dialog) {


                                // The summary is loaded again when the dialog is confirmed, and a
                                // null profile takes the 132 path like a non-postpaid one.
                                ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();


                                    if (profile != null && profile.isPostpaid()) {
                                        navigator.onViewAction(209, null, null);

                                    } else {
                                        navigator.onViewAction(132, null, null);

                                    }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }else{
                        handleResponse(requestId,response);
                    }

                } catch (Exception e) {
                    // An exception from parsing the reply or building the dialog is logged and
                    // swallowed, so no dialog appears in that case.
                    Logger.error("DPMoveToPostPayFragment","API_APP_DP_PROPOSITION_",e);

                }

                }
        }
    }

    @Override
    protected void handleResponse(int request_id, String response) throws Exception {

        switch (request_id) {



            // DP proposition request
            case 202: {

                // Nothing here catches a parse failure; it leaves through the throws clause to the
                // caller.
                ServerResponse gson = new ServerResponse(response);
                int icon = AppSession.getDefault().loadPrepaidSummary().isPostPaid() ? R.drawable.mark_success : R.drawable.flag_success;
                new MessageDialog(getActivity(), icon, "FAILED", gson.getMessage(),
                        false, new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                }
        }
    }


}
