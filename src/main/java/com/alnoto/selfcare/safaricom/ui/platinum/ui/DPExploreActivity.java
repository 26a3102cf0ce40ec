package com.alnoto.selfcare.safaricom.ui.platinum.ui;

import android.os.Bundle;
import android.view.View;

import com.alnoto.selfcare.safaricom.R;

import app.ui.DeviceUtils;
import app.ui.FirstFragment;
import app.ui.OnboardingFragment;
import app.ui.RequestManager;
import app.ui.SecondFragment;

/**
 * The home of a customer who may explore Platinum: the Platinum home that starts on the first
 * explore page. Its next button (190) shows the second page, whose button (193) opens the intro
 * pager that ends on the plan purchase page. The skip / continue buttons of these pages (195)
 * ask the backend to let the customer explore Platinum (request 205), then reload the profile
 * and start the home screen that now fits it. The plan screens are the Platinum home's.
 */
public class DPExploreActivity extends DPHomeActivity {

    /**
     * This replaces the landing screen; DPHomeActivity.onCreate calls it only on a fresh start.
     */
    @Override
    protected void showFirstScreen() {
        addFragmentWithBackStack(R.id.container, new FirstFragment(), "FirstFragment", false);
    }

    @Override
    public void onViewAction(int actionType, View sender, Object data) {
        Bundle bundle = data instanceof Bundle ? (Bundle) data : new Bundle();
        switch (actionType) {
            case 190:
                openFragmentByTag(SecondFragment.class, "SecondFragment", bundle);
                break;
            // 193 here overrides the parent's 193 (plans), so on this home it opens the intro
            // pager instead.
            case 193:
                openFragmentByTag(OnboardingFragment.class, "OnboardingFragment", bundle);
                break;
            case 195:
                // The reply comes back through onRequestSuccess as request type 205.
                RequestManager.getInstance().explorePlatinum(this);
                break;
            default:
                super.onViewAction(actionType, sender, data);
        }
    }

    @Override
    public void onRequestSuccess(String response, int requestType) {
        if (requestType == 205) {
            // Only 205 is handled here; every other reply, including the profile reload, goes to
            // DPHomeActivity.
            DeviceUtils.openDefaultScreen(this);
        } else {
            super.onRequestSuccess(response, requestType);
        }
    }
}
