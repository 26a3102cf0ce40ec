/*
 * Serves caller-supplied fragments as the pages of a view pager, each shown under the title at the
 * same index in the titles list. The page count comes from the titles alone, and a position
 * indexes both the list and the pages array.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pager of two titled tabs whose pages the caller gives (the usage statistics tabs, the network test tabs).
 */
public class TabsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final ArrayList<String> titles;
    private final Fragment[] pages;
    private final Context context;
    private int selectedTab;

    /**
     * Position i shows pages[i] under titles.get(i), so titles must not outnumber pages, or
     * getItem throws for the extra positions.
     */
    public TabsPagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles, Fragment... pages) {
        super(fm);
        this.pages = pages;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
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
