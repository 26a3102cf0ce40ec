package com.alnoto.selfcare.safaricom.activity;

import android.os.Bundle;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import app.ui.ServiceSelectFragment;

/**
 * Shown to a customer who may join Blaze: the service choice screen, which opts in to Blaze or
 * goes back to the regular service and then starts the home screen that fits.
 */
public class BlazeOptInActivity extends BaseActivityHome {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initSession();
        // Only on first creation. A recreated activity gets the screen back from the fragment
        // manager, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragmentWithBackStack(R.id.container, new ServiceSelectFragment(), "ServiceSelectFragment", false);
        }
    }
}
