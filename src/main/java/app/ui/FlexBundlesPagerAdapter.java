/*
 * Supplies pages to a view pager. The page count and titles come from the titles list passed in,
 * while getItem creates fragments and caches them by position. refreshPage asks a cached page to
 * reload.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Titles decide the page count, but only position 0 creates a fragment. Any other position returns
 * null.
 */
public class FlexBundlesPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private ArrayList<String> titles;
    private HashMap<Integer, BaseFragment> fragments;
    Context context;

    public FlexBundlesPagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles) {
        super(fm);
        this.titles = new ArrayList<>();
        this.fragments = new HashMap<>();
        // The list is stored by reference, so later changes to the caller's list change getCount
        // and the titles.
        this.titles = titles;
        this.context = context;
        this.fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        Fragment fragment = null;
        // Page 0 is cached after it is first created, so later calls return the same instance.
        // refreshPage reaches only cached pages.
        if (this.fragments.containsKey(position)) {
            fragment = fragments.get(position);
        } else {
            switch (position) {
                case 0:
                    fragment = new FlexBundlesFragment();
                    fragment.setArguments(bundle);
                    fragments.put(position, (BaseFragment) fragment);
                    break;

            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position outside the titles list.
        return titles.get(position);
    }

    public void refreshPage(int pageNumber) {
        // A page that was never created is skipped silently rather than built just to be
        // refreshed.
        if (fragments.containsKey(pageNumber)) {
            ((BaseFragment) fragments.get(pageNumber)).refresh();
        }
    }
}
