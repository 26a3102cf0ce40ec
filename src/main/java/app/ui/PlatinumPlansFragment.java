/*
 * Base for screens where the user picks a platinum plan and is then sent, through navigator action
 * 230, to a follow-up view with the plan in a bundle. If the prepaid summary marks the user
 * eligible, the bundle is sent at once, along with a prepaid plan of the same id when one is
 * found. Otherwise a limit check is requested, and a success with id 200 sends the bundle with the
 * first returned limit entry.
 */
package app.ui;

import android.os.Bundle;

import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;

import java.io.Serializable;

public abstract class PlatinumPlansFragment extends BaseContentFragment {

    protected PlatinumPlansModel selectedPostPaidPlan;
    protected PlatinumPlansModel prePaidPlans;

    /**
     * Make plans requests.
     */
    protected void requestPlans() {
        RequestManager.getInstance().checkLimit(PlatinumPlansFragment.this,
                AppSession.getDefault().loadPrepaidSummary().getServiceFlag());
    }

    protected void onPlanSelected(PlatinumPlansModel selectedPlan) {

        // Stored first because handleSuccess later reads this field, not the argument, when it
        // builds the bundle.
        this.selectedPostPaidPlan = selectedPlan;

        if (AppSession.getDefault().loadPrepaidSummary().isPrepaidEligible()) {
            sendPlanBundle(selectedPlan);
        } else {
            fetchPlans();
        }

    }

    /**
     * Compares plan ids ignoring case and returns the first match, or null when no prepaid plans
     * are held or none matches.
     */
    private PlatinumPlansModel findMatchingPrePaidPlan(PlatinumPlansModel selectedPlan) {
        PlatinumPlansModel prePaidPlan = null;

        if (prePaidPlans != null && prePaidPlans.getPlansForSegment() != null && prePaidPlans.getPlansForSegment().size() > 0) {

            for (PlatinumPlansModel item : prePaidPlans.getPlansForSegment()) {
                if (item.getPlanId().equalsIgnoreCase(selectedPlan.getPlanId())) {
                    prePaidPlan = item;
                    break;
                }
            }
        }
        return prePaidPlan;
    }

    private void sendPlanBundle(PlatinumPlansModel selectedPlan) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_TYPE", "PlatinumPlans");
        bundle.putSerializable("dp_selected_post_paid_plan", selectedPlan);

        if (AppSession.getDefault().loadPrepaidSummary().isPrepaidEligible()) {
            PlatinumPlansModel prePaidPlan = findMatchingPrePaidPlan(selectedPlan);
            // The prepaid-plan key is added only on a match, so whoever reads the bundle has to
            // cope with its absence.
            if (prePaidPlan != null) {
                bundle.putSerializable("dp_selected_pre_paid_plan", prePaidPlan);
            }
        }

        navigator.onViewAction(230, null, bundle);
    }

    @Override
    public void onBecameVisible() {

    }

    private void fetchPlans() {
        // Differs from requestPlans only by the extra true passed to checkLimit.
        RequestManager.getInstance().checkLimit(PlatinumPlansFragment.this,
                AppSession.getDefault().loadPrepaidSummary().getServiceFlag(), true);

    }

    @Override
    protected void handleSuccess(String payload, int requestId) throws Exception {
        switch (requestId) {
            case 200:
                PrePostData balanceList = new PrePostData(payload);
                // A null or empty list sends nothing, and the user stays on this screen.
                if (balanceList.getPrePostList() != null && balanceList.getPrePostList().size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DATA_TYPE", "PlatinumPlans");
                    bundle.putSerializable("dp_selected_post_paid_plan", selectedPostPaidPlan);
                    bundle.putSerializable("dp_post_limit", (Serializable) balanceList.getPrePostList().get(0));

                    navigator.onViewAction(230, null, bundle);
                }
        }
    }
}
