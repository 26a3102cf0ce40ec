/*
 * Fragment that loads platinum plans into a PlatinumPlansAdapter and runs the purchase flow
 * through a chain of dialogs. The plans response (193) fills both the adapter and the plans field,
 * and the unsubscribe dialog reads that field. A tap on a plan button reaches onClick. The user
 * then chooses buy once or auto-renew, then a payment method, then confirms, which sends
 * payGatewayBundle. The purchase result (194) comes back through handleSuccess or handleResponse
 * and shows a success or failure dialog. Every radio option carries its value as its view id.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing platinum plans; it receives server results through handleSuccess and
 * handleResponse, keyed by numeric API id, and opens its purchase and unsubscribe dialogs from
 * taps.
 */
public class PlatinumPlanListFragment extends BaseFragment {
    RecyclerView recyclerView;
    PlatinumPlansAdapter adapter;
    /**
     * The last parsed plans response. It is null until API 193 arrives, and the unsubscribe dialog
     * does nothing while it is null.
     */
    private PlatinumPlansModel plans;

    public PlatinumPlanListFragment() {
        layoutRes = R.layout.fragment_platinum_plans;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        this.showActivityMessage(getString(R.string.processing));
        // Cleared before loading so the unsubscribe dialog stays inert until the plans response
        // (API 193) fills this field.
        this.plans = null;

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rvPlatinumPlans);
        this.adapter = new PlatinumPlansAdapter(this.getContext(), this, true);
        // A LinearLayoutManager lists the plans in a single vertical column.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);

        View btnBack = rootView.findViewById(R.id.appbar_back);
        // The back and unsubscribe buttons are separate views that each have an R.id.title child,
        // so each title is looked up inside its own button.
        TextView tv = (TextView) btnBack.findViewById(R.id.title);
        tv.setText(R.string.back);

        // The appbar_No view is relabelled and used as the unsubscribe button.
        View unsubscribe = rootView.findViewById(R.id.appbar_No);
        tv = (TextView) unsubscribe.findViewById(R.id.title);
        tv.setText(R.string.title_platinum_unsubscribe);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnsubscribeDialog();
            }
        });
        // The subscription must come after the adapter is attached, because the plans response
        // writes straight into the adapter.
        loadPlans();
    }

    private void goBack() {
        // Back is passed to the navigator as view action 216 instead of popping the back stack.
        this.navigator.onViewAction(216, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 152 is reported on every resume, not only the first time the screen is shown.
        Analytics.trackScreenById(152);
    }

    private void showUnsubscribeDialog() {
        // Does nothing until plans arrive; a null model, null list or empty list all leave the
        // dialog unopened.
        if (this.plans == null || this.plans.getPlansForSegment() == null || this.plans.getPlansForSegment().size() == 0) {
            return; //disable until a list of unsub options are retrieved
        }
        List<PlatinumPlansModel> list = new ArrayList<>();
        List<PlatinumPlansModel> dailyList = new ArrayList<>();

        for (PlatinumPlansModel model : this.plans.getPlansForSegment()) {
            // Only plans of type "D" are offered for unsubscribing. A null type would throw here,
            // because equalsIgnoreCase is called on it.
            if (model.getStatus().equalsIgnoreCase("D")) {
                dailyList.add(model);
            }
        }

        final Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All three dialogs in this class use dialog_radio_options, which provides the title, tip,
        // radio group and No/Yes views.
        dialog.setContentView(R.layout.dialog_radio_options);

        TextView tvNo = (TextView) dialog.findViewById(R.id.radioNo);
        TextView tvYes = (TextView) dialog.findViewById(R.id.radioYes);
        TextView tv = (TextView) dialog.findViewById(R.id.radioTitle);
        TextView tvTip = (TextView) dialog.findViewById(R.id.radioTip);
        tv.setText(R.string.tip_platinum_unsubscribe);

        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
        // The options stack vertically.
        rg.setOrientation(RadioGroup.VERTICAL);

        // With no daily plans, the dialog shows a message and a single disabled-looking button;
        // the Yes button is hidden, so nothing can be chosen.
        if (dailyList.size() <= 0) {

            tvNo.setText(R.string.empty_platinum_plans);
            tvNo.setBackgroundColor(getResources().getColor(R.color.button_disabled));
            tvTip.setText(R.string.empty_platinum_action);
            tvTip.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            tvYes.setVisibility(View.GONE);
        } else {
            // After the loop, cardId holds the last plan's id; the preselection below overwrites
            // it.
            int cardId = 0;
            // The id of the first daily plan, which is checked by default below.
            String planId = dailyList.get(0).getPlanId();

            for (PlatinumPlansModel model : dailyList) {
                // Each radio button's view id is the plan id parsed as an int, so ids must be
                // numeric and unique within the group. A non-numeric id throws here, outside the
                // try below.
                cardId = Integer.parseInt(model.getPlanId());
                // For example, plan name Daily with amount 50 gives the label "Daily @50/-".
                addRadioOption(rg, cardId, model.getPlanName() + " @" + model.getAmount() + "/-");
            }
            try {
                // Preselects the first daily plan; this parse repeats the one above, so it only
                // differs if the loop did not reach that plan.
                cardId = Integer.parseInt(planId);
                RadioButton currentTransCard = (RadioButton) rg.findViewById(cardId);
                currentTransCard.setChecked(true);
            } catch (NumberFormatException e) {
                Logger.error("PlatinumPlansFragment", "onShowingUnsubscribeAlert", e);
            }
        }

        // No, which is also the message button when the list is empty, only closes the dialog.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int selectedId = rg.getCheckedRadioButtonId();
                // A value of -1 means no button is checked, so no plan is passed on.
                if (selectedId != -1) {
                    // The checked button's id is turned back into the plan id string.
                    handleUnsubscribe(String.valueOf(selectedId));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadPlans() {
        RequestManager manager = RequestManager.getInstance();
        // Sends the plan request with the service flag of the stored prepaid summary. Its result
        // is handled as API 193.
        manager.getMpesaLipanaByType(this, AppSession.getDefault().loadPrepaidSummary().getServiceFlag());
    }

    @Override
    protected void handleSuccess(String response, int apiID) throws Exception {
        ServerResponse obj;
        // An empty title, used by the message dialogs for 14 and 217.
        String title = "";

        // Successful results arrive here: 193 loads the plans and
        // 194 reports the purchase outcome.
        switch (apiID) {
            // 14 and 217 are handled the same way: a non-empty server message is shown with an OK
            // button, and closing the dialog does nothing more.
            case 14:
                // show the server's message, if any
                obj = new ServerResponse(response);
                // A null or empty message shows no dialog at all.
                if (!TextUtils.isEmpty(obj.getMessage()))
                    this.showDialogWithCancel(title, obj.getMessage(), "OK", false, new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface obj) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                break;
            case 217:
                obj = new ServerResponse(response);
                if (!TextUtils.isEmpty(obj.getMessage()))
                    this.showDialogWithCancel(title, obj.getMessage(), "OK", false, new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface obj) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                break;
            case 193:
                // plans fetched
                Logger.debug("Api responswe=eAPI_APP_DP_FETCH_ALL", response);
                // Replacing the model here is what enables the unsubscribe dialog.
                this.plans = new PlatinumPlansModel(response);
                // The adapter is filled from the same model that the unsubscribe dialog reads.
                this.adapter.setPlans(this.plans.getPlansForSegment());
                break;
            case 194:
                obj = new ServerResponse(response);
                // A status of 0 means success; only then does confirming navigate away to screen
                // 209.
                if (obj.getCode() == 0) {
                    // Navigation to 209 happens only on confirm; cancelling stays on this screen.
                    this.showDialogWithCancel("Success!", obj.getMessage(), null, false, new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface obj) {
                            PlatinumPlanListFragment.this.navigator.onViewAction(209, null, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // A null callback: the failure dialog only informs the user.
                    this.showDialogWithCancel("Failed!", obj.getMessage(), null, false, null);
                }
                break;
        }
    }

    @Override
    protected void handleResponse(int apiID, String response) throws Exception {
        // An API 194 result that arrives here is always shown as a failure, whatever its status.
        if (apiID == 194) {
            // The message comes from the response body parsed as a ServerResponse.
            this.showDialogWithCancel("Failed!", new ServerResponse(response).getMessage(), null, false, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                try {
                    // The tag on the plan button must be a PlatinumPlansModel; a wrong type throws
                    // a ClassCastException, which is logged and the tap is ignored.
                    this.showPurchaseOptions((PlatinumPlansModel) v.getTag());
                } catch (Exception e) {
                    Logger.error("PlatinumPlansFragment", "onClick", e);
                }
                break;
            case R.id.backButton:
                // backButton pops the fragment back stack, while the app bar back goes through the
                // navigator as action 216.
                this.getFragmentManager().
                        popBackStack();
                break;
        }
    }

    private void showPurchaseOptions(final PlatinumPlansModel model) {
        final PlatinumPlansModel plan = model;
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_radio_options);

        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);


        // The fixed ids 12345 to 12349 identify the options within a single dialog's group, and
        // the click handlers switch on them. They must not match any numeric plan id, because the
        // unsubscribe dialog uses plan ids as view ids.
        addRadioOption(radioGroup, 12345, "Buy Once");
        addRadioOption(radioGroup, 12346, "Auto Renew");

        // A default must be checked, because the Yes handler calls getId on the checked view, and
        // with none checked that view is null.
        RadioButton currentTransCard = (RadioButton) radioGroup.findViewById(12345);
        currentTransCard.setChecked(true);

        TextView no = (TextView) dialog.findViewById(R.id.radioNo);
        TextView yes = (TextView) dialog.findViewById(R.id.radioYes);
        TextView tv = (TextView) dialog.findViewById(R.id.radioTitle);
        tv.setText("Please select");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int selectedId = radioGroup.getCheckedRadioButtonId();
                View radioButton = radioGroup.findViewById(selectedId);
                // getId of the found view gives back the same id that was checked, which the
                // switch then tests.
                selectedId = radioButton.getId();
                switch (selectedId) {
                    case 12345:
                        // Buy once opens the payment dialog with autoRenew set to false.
                        buyOnce(plan);
                        break;
                    // Any choice other than "Buy Once" counts as auto-renew.
                    default:
                        subscribeAutoRenew(plan);
                        break;

                }
                // The next dialog is already showing when this one is dismissed; they are
                // independent Dialog objects.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a styled radio button whose view id doubles as the option value that the click
     * handlers read back.
     */
    private void addRadioOption(RadioGroup radioGroup, int id, String text) {

        // AppCompatRadioButton is used so that the support tint list below can be applied.
        AppCompatRadioButton rb = new AppCompatRadioButton(getActivity());
        rb.setId(id);
        rb.setText("" + text);
        rb.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        rb.setTextSize(15.0f);
        rb.setTextColor(getResources().getColor(R.color.v3_blue1));
        // The scale calls need API 11; below that the buttons keep their full size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rb.setScaleX(0.75f);
            rb.setScaleY(0.75f);
        }
        // Tints the button from the green colour resource through the AppCompat support API.
        rb.setSupportButtonTintList(androidx.core.content.ContextCompat.getColorStateList(getActivity(), R.color.green));
        // The view id set above is the id the group reports as checked.
        radioGroup.addView(rb);
    }

    private void subscribeAutoRenew(final PlatinumPlansModel model) {
        // true makes purchasePlan send getPlanId as the plan reference.
        this.showPaymentOptions(model, true);
    }

    private void buyOnce(PlatinumPlansModel model) {
        // false makes purchasePlan send getRenewId as the plan reference.
        this.showPaymentOptions(model, false);
    }

    private void showPaymentOptions(final PlatinumPlansModel model, final boolean autoRenew) {
        final PlatinumPlansModel plan = model;
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_radio_options);

        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);


        // The first two payment options are always offered; the third is added only under the
        // condition below.
        addRadioOption(radioGroup, 12347, "Airtime");
        addRadioOption(radioGroup, 12348, "Mpesa");
        // Bonga is offered only when a prepaid summary exists and has it enabled; 12349 is then
        // absent from the group.
        if (AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().isBongaEnabled())
            addRadioOption(radioGroup, 12349, "Bonga");

        // The first option is checked by default, so the Yes handler always finds a checked view.
        RadioButton currentTransCard = (RadioButton) radioGroup.findViewById(12347);
        currentTransCard.setChecked(true);

        TextView no = (TextView) dialog.findViewById(R.id.radioNo);
        TextView yes = (TextView) dialog.findViewById(R.id.radioYes);
        TextView tv = (TextView) dialog.findViewById(R.id.radioTitle);
        tv.setText("Purchase with");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int selectedId = radioGroup.getCheckedRadioButtonId();
                View radioButton = radioGroup.findViewById(selectedId);
                selectedId = radioButton.getId();
                // An unmatched id falls through with no purchase, and the dialog still closes.
                switch (selectedId) {
                    case 12347:
                        // The payment string is passed on to the gateway request. purchasePlan
                        // also compares it to pick the points amount.
                        purchasePlan(plan, "AIRTIME", autoRenew);
                        break;
                    case 12348:
                        purchasePlan(plan, "MPESA", autoRenew);
                        break;
                    case 12349:
                        purchasePlan(plan, "BONGAPOINTS", autoRenew);
                        break;

                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void purchasePlan(final PlatinumPlansModel model, final String payment, final boolean autoRenew) {
        try {
            // The currency sign comes from the stored prepaid model and appears only in the
            // confirmation text.
            final String currency = AppSession.getDefault().loadPrepaidModel().getCurrencySign();
            // The amount is stripped to digits twice and must fit an int; a failure here skips the
            // confirmation dialog entirely, because the catch below logs it.
            final int amt = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(model.getAmount())));
            // Groups digits with the locale's separator; for example 1500 becomes "1,500", shown
            // after the currency.
            final String tail = " @ " + currency + " " + new DecimalFormat("#,###,###").format(amt);
            // Confirming sends the request; cancelling does nothing. The message ends with the
            // formatted tail, for example "... Daily @ KES 1,500".
            this.showDialogWithCancel("Confirmation", "Kindly confirm that you want to purchase the " + model.getPlanName() + tail, "Continue", true, new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(DialogInterface obj) {
                    // -1 is the marker value; it stays in place when the parse throws.
                    int amt = -1;
                    try {
                        // Parsed again inside the callback; -1 marks a failed parse, so the raw
                        // amount string is sent instead.
                        amt = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(model.getAmount())));
                    } catch (Exception e) {
                        // A parse failure is logged, and the request still goes out with the raw
                        // amount.
                        Logger.error("PlatinumPlansFragment", "purchasePlan", e);
                    }
                    // The request's listener is this fragment. For example, a money payment with
                    // amount 1500 and autoRenew false sends "1500" with getRenewId.
                    RequestManager manager = RequestManager.getInstance();
                    // Bonga payments send the plan's points instead of the money amount.
                    // Auto-renew uses the plan id, and a one-off purchase uses getOnceId.
                    manager.payGatewayBundle(PlatinumPlanListFragment.this, payment, payment.equalsIgnoreCase("BONGAPOINTS") ? model.getEquBongaPoints() : amt == -1 ? model.getAmount() : String.valueOf(amt), autoRenew ? model.getPlanId() : model.getRenewId(), true);
                }

                @Override
                public void onCancel() {

                }
            });


        } catch (Exception e) {
            // A failure before the dialog opens, such as a null prepaid model or an amount that
            // does not parse as an int, ends here with no dialog and no request.
            Logger.error("PlatinumPlansFragment", "purchasePlan", e);
        }
    }

    private void handleUnsubscribe(String planId) {
        // no action is taken for the selected plan
    }


}
