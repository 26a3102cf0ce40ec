/*
 * Shows a postpaid plan, a prepaid plan or both from the fragment arguments, with two tabs to
 * switch between them and a button to start a purchase. onBundleReady reads the plans and an
 * optional credit-limit object, binds the views and then simulates tab clicks to choose the first
 * plan shown. onClick either navigates straight to the purchase screen, shows a confirmation
 * dialog that requests a product offer, or checks the credit limit first. handleSuccess shows the
 * server message for one request code, and that dialog then continues to the postpaid purchase.
 * onPause records the selected tab in the arguments so the next onBundleReady can restore it.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;

import java.util.ArrayList;

public class PlanComparisonFragment extends BaseFragment {

    /**
     * Argument key for the saved tab: onPause writes 0 for postpaid and 1 for prepaid.
     */
    private final String selectedPositionKey = "selected_position";
    TextView titleView, planHeaderView, dataView, validityView, smsView, callsView, speedView, extraView, purchaseButton, planTitleFirst, planTitleSecond;
    TextView postpaidTab;
    TextView prepaidTab;
    RecyclerView plansRecycler;
    PlanFeatureAdapter adapter;
    PlatinumPlansModel prePaidPlan;
    PlatinumPlansModel postPaidPlan;
    /**
     * Stays null when the arguments lack it, and then hasCreditLimit and isCreditLimitExceeded
     * both return false.
     */
    PrePostData creditLimit = null;

    public PlanComparisonFragment() {
        // Sets the inherited layoutRes field to this screen's layout.
        layoutRes = R.layout.fragment_plan_comparison;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        // Each argument is optional. A missing key leaves its field null, and those nulls later
        // decide whether the tab bar shows and which purchase path runs.
        if (getArguments() != null) {
            if (getArguments().containsKey("dp_selected_post_paid_plan")) {
                postPaidPlan = (PlatinumPlansModel) getArguments().getSerializable("dp_selected_post_paid_plan");
            }
            if (getArguments().containsKey("dp_selected_pre_paid_plan")) {
                prePaidPlan = (PlatinumPlansModel) getArguments().getSerializable("dp_selected_pre_paid_plan");
            }
            if (getArguments().containsKey("dp_post_limit")) {
                creditLimit = (PrePostData) getArguments().getSerializable("dp_post_limit");
            }
        }

        plansRecycler = (RecyclerView) rootView.findViewById(R.id.platinum_plans_details_recycler);
        // The adapter must be attached before the simulated tab clicks below, because
        // showPlanDetails hands its items to it.
        adapter = new PlanFeatureAdapter<>();

        plansRecycler.setAdapter(adapter);
        plansRecycler.addItemDecoration(new SpinnerDivider(getContext(), androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.plan_comparison_divider), 1));
        rootView.findViewById(2131362355).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.action_back).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.text_view_title)).setText(getString(R.string.action_upgrade_plan));

        titleView = (TextView) rootView.findViewById(R.id.textView_plan_title_1);
        planHeaderView = (TextView) rootView.findViewById(R.id.textView_first_plan_title);
        dataView = (TextView) rootView.findViewById(R.id.textView_data);
        validityView = (TextView) rootView.findViewById(R.id.textView_validity);
        smsView = (TextView) rootView.findViewById(R.id.textView_sms);
        callsView = (TextView) rootView.findViewById(R.id.textView_call);
        speedView = (TextView) rootView.findViewById(R.id.textView_speed);
        extraView = (TextView) rootView.findViewById(R.id.textView_extra);
        purchaseButton = (TextView) rootView.findViewById(R.id.textView_purchase);
        planTitleFirst = (TextView) rootView.findViewById(R.id.textView_second_plan_title);
        planTitleSecond = (TextView) rootView.findViewById(R.id.textView_plan_price);
        postpaidTab = (TextView) rootView.findViewById(R.id.switch_postpaid);
        prepaidTab = (TextView) rootView.findViewById(R.id.switch_prepaid);
        // Listeners must be in place before performClick runs, because performClick only reaches
        // onClick through a registered listener.
        purchaseButton.setOnClickListener(this);
        postpaidTab.setOnClickListener(this);
        prepaidTab.setOnClickListener(this);

        // With both plans, the tab bar shows and a simulated postpaid click fills the details and
        // selects that tab. With only postpaid, the bar is hidden and the button reads buy-now for
        // prepaid accounts and subscribe otherwise. With neither plan, no details are shown.
        if (prePaidPlan != null && postPaidPlan != null) {
            rootView.findViewById(R.id.switch_bar).setVisibility(View.VISIBLE);
            postpaidTab.performClick();
        } else {
            rootView.findViewById(R.id.switch_bar).setVisibility(View.GONE);
            if (postPaidPlan != null) {
                showPlanDetails(postPaidPlan, getString(AppSession.getInstance().loadPrepaidSummary().isPrepaid() ? R.string.buy_now : R.string.action_subscribe));
            }
        }
        // Restores the saved tab. A stored 1 switches to prepaid after the default postpaid
        // selection, and the click does nothing when prePaidPlan is null.
        if (getArguments() != null && getArguments().containsKey(selectedPositionKey) &&
                getArguments().getInt(selectedPositionKey, 0) == 1) {
            prepaidTab.performClick();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With only the postpaid plan shown, no tab is ever selected, so 1 is stored. Restoring it
        // is harmless because the prepaid click needs prePaidPlan.
        if (postpaidTab != null && getArguments() != null) {
            getArguments().putInt(selectedPositionKey, postpaidTab.isSelected() ? 0 : 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showPlanDetails(PlatinumPlansModel plan, String type) {
        // Leaves the previous details on screen when hasNullArgument reports the plan as missing.
        if (DeviceUtils.hasNullArgument(plan)) {
            return;
        }

        // Rows run data, voice, SMS and then the plan's benefits as converted by toItems. SMS is
        // the only feature row without comparison text.
        ArrayList dataList = new ArrayList<>();
        dataList.add(new PlanFeatureItem(plan.getData(), plan.getDataComparison(), R.drawable.ic_shapev4_wifi));
        dataList.add(new PlanFeatureItem(plan.getVoice(), plan.getVoiceComparison(), R.drawable.ic_shapev4_voice));
        dataList.add(new PlanFeatureItem(plan.getSms(), "", R.drawable.ic_tier1Speed_speedometer_black));
        dataList.addAll(PlanFeatureAdapter.toItems(plan.getBenefits()));
        adapter.setItems(dataList);

        // Plan name is split at the first space; a name with no space leaves the second title
        // empty.
        String tempValue = plan.getPlanName().split(" ", 2)[0];
        planTitleFirst.setText(tempValue.toUpperCase());
        // For example, "Gold Plus Max" shows "GOLD" over "PLUS MAX", while "Gold" shows "GOLD" and
        // an empty second title.
        tempValue = plan.getPlanName().contains(" ") ? plan.getPlanName().split(" ", 2)[1] : "";
        planTitleSecond.setText(tempValue.toUpperCase());
        // An empty label keeps the button's previous text.
        if (!TextUtils.isEmpty(type)) {
            purchaseButton.setText(type);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                getFragmentManager().popBackStack();
                break;
            // A tab click does nothing when its plan is missing, so the selection stays as it was.
            case R.id.switch_postpaid:
                if (postPaidPlan != null) {
                    showPlanDetails(postPaidPlan, getString(R.string.buy_now));
                    postpaidTab.setSelected(true);
                    prepaidTab.setSelected(false);
                }
                break;
            case R.id.switch_prepaid:
                if (prePaidPlan != null) {
                    showPlanDetails(prePaidPlan, getString(R.string.dialog_confirm_button));
                    prepaidTab.setSelected(true);
                    postpaidTab.setSelected(false);
                }
                break;
            case R.id.textView_purchase:
                // Prepaid accounts: with both plans the selected tab chooses the plan, with only
                // postpaid that plan is used, and with only prepaid nothing happens. Other
                // accounts: a credit limit with an old product id goes through the confirmation
                // dialog; otherwise the purchase opens after the limit check.
                if (AppSession.getInstance().loadPrepaidSummary().isPrepaid()) {
                    if (prePaidPlan != null && postPaidPlan != null) {
                        if (postpaidTab.isSelected()) {
                            openPurchaseScreen(postPaidPlan, AppSettings2.PlanType.POSTPAID);
                        } else {
                            openPurchaseScreen(prePaidPlan, AppSettings2.PlanType.PREPAID);
                        }
                    } else if (postPaidPlan != null) {
                        openPurchaseScreen(postPaidPlan, AppSettings2.PlanType.POSTPAID);
                    }
                } else {
                    if (postPaidPlan != null) {
                        if (hasCreditLimit()) {
                            postPaidPlan.getPlanName();
                            showUnsubscribeDialog(postPaidPlan);
                        } else {
                            selectPostPaidPlan(postPaidPlan);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void handleSuccess(String cmd, int requestCode) throws Exception {
        // For request code 217, the message parsed from cmd is shown in a styled dialog, and its
        // negative click continues with selectPostPaidPlan.
        switch (requestCode) {
            case 217:
                ServerResponse response = new ServerResponse(cmd);
                DialogUtils.EmptyDialogListener callback = new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        selectPostPaidPlan(postPaidPlan);
                    }
                };
                DialogUtils.createStyledDialog(getContext(), "", response.getMessage(), "OK", callback, DialogUtils.DialogStyle.Theme3);
                break;
        }
    }

    private void selectPostPaidPlan(PlatinumPlansModel postPaidPlan) {
        // The limit check only sets a flag passed to the purchase screen. It never stops the
        // navigation.
        boolean isTransferLimitExceeded = isCreditLimitExceeded(postPaidPlan);
        openPurchaseScreenWithLimit(postPaidPlan, isTransferLimitExceeded);
    }

    private void showUnsubscribeDialog(PlatinumPlansModel selectedPostPaidPlan) {
        // The body stays empty when the plan has no name, but the dialog still shows.
        ArrayList body = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedPostPaidPlan.getPlanName())) {
            body.add(new Pair<>("Dear customer, you have chosen", FontStyle.MontserratRegular));
            body.add(new Pair<>(selectedPostPaidPlan.getPlanName() + ".", FontStyle.MontserratBold));
            body.add(new Pair<>("You will be unsubscribed from your current active plan.", FontStyle.MontserratRegular));
        }

        // The neutral click requests a product offer for the old product, with this fragment as
        // the receiver.
        DialogBase.showConfirmationDialog(getContext(), "", body, getString(R.string.action_proceed), getString(2131820834), new DialogUtils.EmptyDialogListener() {
            @Override
            public void onNeutralClick() {
                // Reached only through hasCreditLimit, so creditLimit and its oldProductId are
                // set here.
                RequestManager.getInstance().requestProductOffer(PlanComparisonFragment.this, creditLimit.oldProductId, false, true);
            }

            @Override
            public void onPositiveClick() {
            }
        });
    }

    private boolean isCreditLimitExceeded(PlatinumPlansModel postPaidPlan) {
        boolean isLimitExceeded = false;
        // Both strings pass through stripToNumber twice and then parseInt. For example, price 1500
        // and limit 1000 give true, while 1000 against 1000 gives false because the test is
        // strict. A value that fails to parse stays -1, and the result is then false.
        if (creditLimit != null && postPaidPlan != null) {
            int planPrice = -1;
            int lineLimit = -1;

            try {
                planPrice = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(postPaidPlan.getPrice())));
                lineLimit = Integer.parseInt(AppUtils2.stripToNumber(AppUtils2.stripToNumber(creditLimit.creditLimit)));
            } catch (Exception e) {
                Logger.error("DPBuyPlatinumPlanComparisonFragment", "isCreditLimitExceeded", e);
            }

            if (planPrice != -1 && lineLimit != -1 && planPrice > lineLimit) {
                isLimitExceeded = true;
            }
        }
        return isLimitExceeded;
    }

    private boolean hasCreditLimit() {
        // Counts as a credit limit only with a non-empty oldProductId, which the confirmation
        // dialog's neutral click passes on.
        return creditLimit != null && !TextUtils.isEmpty(creditLimit.oldProductId);
    }

    private void openPurchaseScreen(PlatinumPlansModel selectedPlan, AppSettings2.PlanType plan) {
        // Both plan types use view action 194 and the "dp_selected_post_paid_plan" key for the
        // chosen plan. The plan type value tells them apart.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_TYPE", "PlatinumPlans");
        bundle.putSerializable("dp_selected_plan_type", plan);
        bundle.putSerializable("dp_selected_post_paid_plan", selectedPlan);
        navigator.onViewAction(194, null, bundle);
    }

    private void openPurchaseScreenWithLimit(PlatinumPlansModel selectedPostPaidPlan, boolean isLimitExceeded) {
        // Like openPurchaseScreen, but always postpaid, and it also passes the exceeded flag and
        // the credit-limit object, which may be null.
        Bundle bundleForTransferScreen = new Bundle();
        bundleForTransferScreen.putSerializable("DATA_TYPE", "PlatinumPlans");
        bundleForTransferScreen.putSerializable("dp_selected_plan_type", AppSettings2.PlanType.POSTPAID);
        bundleForTransferScreen.putSerializable("dp_is_credit_limit_exceeded", isLimitExceeded);
        bundleForTransferScreen.putSerializable("dp_selected_post_paid_plan", selectedPostPaidPlan);
        bundleForTransferScreen.putSerializable("dp_post_limit", creditLimit);
        navigator.onViewAction(194, null, bundleForTransferScreen);
    }
}
