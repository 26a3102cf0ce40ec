/*
 * Supplies pager pages for a list of RoamingData plans, one fragment per position, with each plan
 * passed under the "data" argument. getItem builds a fragment or reuses the cached one, while
 * getCount and getPageTitle read the same plans list. getItemPosition maps a page back to its
 * plan's index so the pager can drop pages whose plan is gone. refreshFragment reaches into the
 * cache to reload a page already created.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager that creates one RoamingDialogFragment per position and caches it, keyed by position.
 */
public class RoamingPlanPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * The constructor replaces this initial list with the caller's list, so plans is whatever list
     * was passed in.
     */
    ArrayList<RoamingData> plans = new ArrayList<RoamingData>();
    private HashMap<Integer, BaseFragment> fragmentCache = new HashMap<Integer, BaseFragment>();
    /**
     * Holds the fragment most recently returned by getItem. Only getItem writes it.
     */
    private BaseFragment currentFragment;
    Context context;

    public RoamingPlanPagerAdapter(FragmentManager fm, Context context, ArrayList<RoamingData> plans) {
        super(fm);
        this.plans = plans;
        this.context = context;
        // Re-creates the map the field initializer already made, so the cache starts empty either
        // way.
        fragmentCache = new HashMap<Integer, BaseFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment gets its "data" argument overwritten with the current plan at that
        // position, so a changed list is reflected on reuse.
        if (fragmentCache.containsKey(position)) {
            currentFragment = fragmentCache.get(position);
            // Writes into the fragment's existing arguments Bundle, which getItem set when it
            // first created that fragment.
            currentFragment.getArguments().putSerializable("data", plans.get(position));
        }
        else {
            currentFragment = new RoamingDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("data", plans.get(position));
            currentFragment.setArguments(args);
            fragmentCache.put(position, currentFragment);
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        return (plans.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if a plan name is null. A name "europe" shows as "EUROPE", using the default
        // locale's upper-casing.
        return plans.get(position).getPlanName().toUpperCase();
    }

    @Override
    public int getItemPosition(Object object) {
        // Assumes every page is a RoamingDialogFragment with a "data" argument; a plan that is no
        // longer in the list is reported as POSITION_NONE, and the lookup relies on RoamingData
        // equality.
        RoamingData current = (RoamingData) ((RoamingDialogFragment) object).getArguments().getSerializable("data");
        int index = plans.indexOf(current);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * Does nothing for positions whose fragment has not been created yet.
     */
    public void refreshFragment(int position) {
        if (fragmentCache.containsKey(position)) {
            BaseFragment fragment =fragmentCache.get(position);
            // Reloads the cached fragment in place; the pager is not asked to rebuild the page.
            fragment.refresh();
        }
    }
}
