/*
 * Routes the view actions of the Platinum screens to fragments opened by tag, and answers the
 * profile reply by storing it and moving to the matching home. onCreate prepares the session and
 * in-app messages before any screen is shown. It adds the landing screen only on a fresh start,
 * because on recreation the fragment manager brings the existing screens back.
 */
package com.alnoto.selfcare.safaricom.ui.platinum.ui;

import android.os.Bundle;
import android.view.View;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import app.ui.AppSession;
import app.ui.DeviceUtils;
import app.ui.DpConfirmFragment;
import app.ui.DpMoveToPostPayFragment;
import app.ui.EventTracker;
import app.ui.LandingFragment;
import app.ui.MpesaLandingFragment;
import app.ui.PlanComparisonFragment;
import app.ui.PlatinumPlanListFragment;
import app.ui.ShellDealsFragment;

/**
 * The home of a Platinum customer: the Platinum landing screen in the container, with the
 * Platinum screens that its tiles and the plan screens open: plans (193), plan comparison
 * (230), move to postpaid (228), the confirmation of a plan or a deal purchase (194, 222),
 * M-PESA (198) and Shell deals (199, and 218 from its link). After a plan change (132) the profile is loaded again
 * and the home screen that now fits it is started. Every other action is BaseActivityHome's.
 */
public class DPHomeActivity extends BaseActivityHome {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the landing screen is added, because it holds
        // R.id.container.
        setContentView(R.layout.activity_home);
        initSession();
        fetchInAppMessages();
        // On recreation the back stack is restored, so adding the landing screen here again would
        // stack a second copy.
        if (savedInstanceState == null) {
            showFirstScreen();
        }
    }

    /** The first screen in the container: the Platinum landing screen. */
    protected void showFirstScreen() {
        LandingFragment landing = new LandingFragment();
        landing.setArguments(new Bundle());
        addFragmentWithBackStack(R.id.container, landing, "DPLandingFragment", false);
    }

    @Override
    public void onViewAction(int actionType, View sender, Object data) {
        // Data that is missing or is not a Bundle still becomes an empty Bundle, so every fragment
        // opened below gets arguments. The superclass in the default branch still receives the
        // original data.
        Bundle bundle = data instanceof Bundle ? (Bundle) data : new Bundle();
        switch (actionType) {
            case 132:
                // The choice of screen is left entirely to DeviceUtils.openDefaultScreen.
                DeviceUtils.openDefaultScreen(this);
                break;
            case 193:
                openFragmentByTag(PlatinumPlanListFragment.class, "PlatinumPlansFragment", bundle);
                break;
            case 194:
            // 222 shares the confirmation screen and its tag with 194.
            case 222:
                openFragmentByTag(DpConfirmFragment.class, "DPConfirmFragment", bundle);
                break;
            case 198:
                openFragmentByTag(MpesaLandingFragment.class, "DPMPesaLandingFragment", bundle);
                break;
            case 199:
            case 218:
                openFragmentByTag(ShellDealsFragment.class, "DPDealsShellFragment", bundle);
                break;
            case 228:
                openFragmentByTag(DpMoveToPostPayFragment.class, "DPMoveToPostPayFragment", bundle);
                break;
            case 230:
                openFragmentByTag(PlanComparisonFragment.class, "DPBuyPlatinumPlanComparisonFragment", bundle);
                break;
            default:
                // Unlisted actions pass on with their sender and raw data unchanged.
                super.onViewAction(actionType, sender, data);
        }
    }

    /** The profile loaded again (request 1): the home screen that fits it. */
    @Override
    public void onRequestSuccess(String response, int requestType) {
        // Only request type 1 is handled here; every other reply is handled by the superclass.
        if (requestType == 1) {
            // kept as a screen keeps a reply, for the next home to read once it clears its models
            EventTracker.getInstance().storeValue(1, response, 0, null);
            // The reply is stored before navigating, so it already exists when the chosen home
            // starts. The home is picked from what setProfileInfo returns.
            DeviceUtils.navigateToHome(this, AppSession.getDefault().setProfileInfo(response));
        } else {
            super.onRequestSuccess(response, requestType);
        }
    }
}
