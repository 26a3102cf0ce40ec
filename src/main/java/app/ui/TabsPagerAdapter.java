package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of the usage statistics tabs: app usage (first title) and mobile data usage (second title).
 */
public class TabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final ArrayList<String> titles;
    private final HashMap<Integer, Fragment> fragments = new HashMap<>();
    private final Context context;
    private int selectedTab;

    public TabsPagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is created once and then reused.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = position == 0 ? new UsageStatsFragment() : new MobileDataUsageFragment();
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

    public void selectTab(int position) {
        selectedTab = position;
    }
}
