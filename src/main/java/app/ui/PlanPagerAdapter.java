/*
 * Supplies two pager pages, built lazily and kept in a map keyed by position so getItem and
 * refreshFragment reach the same instance. The page count and labels come from the titles list
 * given to the constructor.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private ArrayList<String> titles = new ArrayList<>();
    Context context;
    private HashMap<Integer,BaseFragment> fragments = new HashMap<>();


    public PlanPagerAdapter(FragmentManager fm,Context context,ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
        this.context = context;
        // Replaces the map made at the field declaration, so each adapter starts with no cached
        // pages.
        this.fragments = new HashMap<>();
    }


    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();

        BaseFragment fragment = null;
        // A cached page is returned as is, without building a new fragment or bundle.
        if(fragments.containsKey(position)){

            fragment = fragments.get(position);

        }else{
            // Only positions 0 and 1 build a page; any other position leaves fragment null and
            // caches nothing.
            switch (position){


                case 0:
                    fragment = new MkcbFixedDepositFragment();
                    fragment.setArguments(args);
                    fragments.put(position,fragment);
                    break;
                case 1:
                    fragment = new MkcbTargetSavingsFragment();
                    fragment.setArguments(args);

                    fragments.put(position,fragment);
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

        String title = titles.get(position);

        // On tablets the label is upper-cased; elsewhere it is shown as given.
        return DeviceUtils.isTablet() ? title.toUpperCase():title;
    }

    public void refreshFragment(int position){
        // Pages that getItem has not built yet are skipped, so a refresh before the pager asks for
        // that position does nothing.
        if(fragments.containsKey(position)){
            fragments.get(position).refresh();

        }
    }



}
