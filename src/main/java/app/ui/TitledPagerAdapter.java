/*
 * Supplies a pager with one ServiceListFragment per title. Fragments are cached by position, so a
 * repeated request returns the same instance with its "title" argument refreshed. refreshPage and
 * reloadPage both call refresh() on a cached fragment, and do nothing for positions that were
 * never created.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TitledPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private Activity activity;
    private ArrayList<String> titles;
    private HashMap<Integer, BaseFragment> fragments = new HashMap<>();

    public TitledPagerAdapter(FragmentManager fragmentHost, Activity activity, ArrayList<String> titles) {
        super(fragmentHost);
        this.activity = activity;
        this.titles = titles;
        this.fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        Bundle arguments;
        // A cached fragment's existing arguments Bundle is updated in place. That Bundle was set
        // when the fragment was created in the branch below.
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
            Bundle args = fragment.getArguments();
            args.putString("title", getPageTitle(position).toString());
        } else {
            fragment = new ServiceListFragment();
            arguments = new Bundle();
            arguments.putString("title", getPageTitle(position).toString());
            fragment.setArguments(arguments);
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
        // The position wraps around the title list. For example, with 3 titles, position 4 gives
        // titles[1].
        return titles.get(position % titles.size());
    }

    /**
     * Has no effect for a position whose fragment has not yet been requested through getItem.
     */
    public void refreshPage(int position) {
        if (fragments.containsKey(position)) {
            fragments.get(position).refresh();
        }
    }

    public void reloadPage(int position) {
        if (fragments.containsKey(position)) {
            fragments.get(position).refresh();
        }
    }
}
