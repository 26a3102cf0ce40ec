/*
 * Screen that picks up a chosen postpaid plan and a postpaid limit from its arguments and routes
 * two button taps to navigation actions. onBundleReady wires both buttons to this fragment's
 * onClick and copies the arguments into the fields. The next button sends the plan to action 228,
 * and the add button asks action 194 to list platinum plans, also passing the current plan.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;

/**
 * Reads the chosen plan and limit from arguments and forwards the plan to the next screens.
 */
public class PostpaidPlanLimitFragment extends BaseFragment
{
    /**
     * Stays null unless the arguments carry "dp_selected_post_paid_plan". Both navigation methods
     * read it.
     */
    PlatinumPlansModel selectedPlan = null;
    PrePostData postLimit = null;

    public PostpaidPlanLimitFragment()
    {
        // The chosen layout must contain personalLinesAddButton and postPlansNextButton, because
        // onBundleReady looks both up on rootView.
        this.layoutRes = R.layout.fragment_recharge_select_plan_with_postpaid_limit;
    }

    @Override
    public void onBundleReady(Bundle paramBundle)
    {
        rootView.findViewById(R.id.personalLinesAddButton).setOnClickListener(this);
        rootView.findViewById(R.id.postPlansNextButton).setOnClickListener(this);
        // Either argument may be missing; the field then stays null and is forwarded as null.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("dp_selected_post_paid_plan"))
            {
                // The cast throws ClassCastException if the stored value is not a
                // PlatinumPlansModel.
                this.selectedPlan = ((PlatinumPlansModel)getArguments().getSerializable("dp_selected_post_paid_plan"));
            }
            if (getArguments().containsKey("dp_post_limit"))
            {
                this.postLimit = ((PrePostData)getArguments().getSerializable("dp_post_limit"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 164 is reported each time the fragment resumes.
        Analytics.trackScreenById(164);
    }

    @Override
    public void onClick(View paramView)
    {
        // Only the two registered button ids act. Any other view falls to default and is ignored.
        switch (paramView.getId())
        {
            case R.id.postPlansNextButton:
                proceedWithPlan();
                break;
            case R.id.personalLinesAddButton:
                requestPlatinumPlans();
                break;
            default:
                break;
        }
    }

    private void proceedWithPlan()
    {
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("dp_selected_post_paid_plan", selectedPlan);
        // The plan is forwarded even when none was chosen.
        navigator.onViewAction(228, null, localBundle);
    }

    private void requestPlatinumPlans()
    {
        Bundle localBundle = new Bundle();
        // DATA_TYPE tells the target screen to list platinum plans; the current plan goes along.
        localBundle.putSerializable("DATA_TYPE", "PlatinumPlans");
        localBundle.putSerializable("dp_selected_post_paid_plan", selectedPlan);
        navigator.onViewAction(194, null, localBundle);
    }

    @Override
    protected void handleSuccess(String paramString, int paramInt) throws Exception {
        // Adds nothing beyond the base handling.
        super.handleSuccess(paramString, paramInt);
    }
}
