package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of the network test tabs: the speed test run (first title) and its result screen (second title).
 */
public class TabPagerAdapter5 extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final ArrayList<String> titles;
    private final HashMap<Integer, Fragment> fragments = new HashMap<>();
    private final Context context;
    private int selectedTab;

    public TabPagerAdapter5(FragmentManager fm, Context context, ArrayList<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created once and then reused.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = position == 0 ? new SpeedTestFragment() : new SpeedTestResultFragment();
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setSelectedTab(int position) {
        selectedTab = position;
    }
}
