package com.alnoto.selfcare.safaricom;

import android.os.Bundle;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

/**
 * The home of a regular (prepaid or postpaid) customer: the home dashboard (action 4) in the
 * container, and every screen the actions of BaseActivityHome open on top of it.
 */
public class HomeActivity extends BaseActivityHome {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initSession();
        fetchInAppMessages();
        // Only on first creation. After recreation the fragment manager restores the container,
        // and a second dashboard would stack on it.
        if (savedInstanceState == null) {
            onViewAction(4, null, null);
        }
    }

    /** The home screen names itself in the title line. */
    public void setScreenTitle(String title) {
        // Set the field first: initLayout reads currentTitle into the title line.
        currentTitle = title;
        initLayout();
    }
}
