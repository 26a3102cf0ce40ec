/*
 * Supplies a two-page pager: position 0 is an AllShopsFragment and position 1 a LocationFragment,
 * each carrying a title argument. Each fragment is created on the first request for its position
 * and kept in fragmentCache. Later getItem calls return the same instance, and refreshPage can
 * reach it.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

public class ShopsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /**
     * Keyed by page position; entries are added in getItem and never removed.
     */
    private HashMap<Integer, BaseFragment> fragmentCache = new HashMap<>();

    private Activity activity;

    public ShopsPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
        fragmentCache = new HashMap<>();
    }


    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();
        String title2 = "";
        BaseFragment baseFragment2 = null;

        // A cached fragment keeps its first Bundle, and only the title string in it is rewritten.
        if (fragmentCache.containsKey(position)) {
            baseFragment2 = (BaseFragment) fragmentCache.get(position);

            if (position == 0) {
                title2 = "All Shops";
            } else if (position == 1) {
                title2 = "Near Me";
            } else {
                title2 = "";
            }
            baseFragment2.getArguments().putString("title", title2);
        }
        else if (position == 0) {

            baseFragment2 = new AllShopsFragment();
            args.putString("title", "All Shops");
            baseFragment2.setArguments(args);
            fragmentCache.put(position, baseFragment2);

        } else if (position == 1) {

            baseFragment2 = new LocationFragment();
            args.putString("title", "Near Me");
            baseFragment2.setArguments(args);
            fragmentCache.put(position, baseFragment2);
        }

        // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
        return baseFragment2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        if (position == 0) {
            title = "All Shops";
        } else if (position == 1) {
            title = "Near Me";
        }

        // Titles are upper-cased only for platinum users.
        return DeviceUtils.isPlatinumUser() ? title.toUpperCase() : title;
    }

    public void refreshPage(int position) {

        // Does nothing for a position whose fragment has not been created yet.
        if (fragmentCache.containsKey(position)) {
            BaseFragment baseFragmentRefresh = fragmentCache.get(position);
            baseFragmentRefresh.refresh();
        }
    }

    @Override
    public int getCount() {
        // Must match the positions that getItem and getPageTitle handle.
        return 2;
    }

}
