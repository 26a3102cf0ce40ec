/*
 * Feeds a FragmentStatePagerAdapter with a single page, returning the same fragment instance and
 * the same title for any position. selectTab only records the index, while refreshTab records it
 * and then asks the fragment to reload when it implements RefreshableScreen.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager with one titled tab holding the given fragment; a tab that is selected again is
 * refreshed when its fragment can reload itself.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final Fragment fragment;
    private final String title;
    private int selectedTab;

    public TabPagerAdapter(FragmentManager manager, Context context, Fragment fragment, String title) {
        super(manager);
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instance is returned for any position, so the pager must ask for no page beyond
        // the one getCount reports.
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title;
    }

    public void selectTab(int position) {
        selectedTab = position;
    }

    public void refreshTab(int position) {
        selectTab(position);
        if (fragment instanceof RefreshableScreen) {
            ((RefreshableScreen) fragment).onRefresh();
        }
    }
}
