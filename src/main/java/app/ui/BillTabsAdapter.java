/*
 * Supplies two pager tabs, each a SearchResultsFragment showing bill offers from the session's
 * bill-till list, filtered by category. Tab 0 filters on the utilities string and tab 1 on the
 * all-services string. Both the filter key and the tab title are upper-cased for platinum users.
 * Fragments are cached by position, so reloadPage can refresh a page already created. getItem
 * reuses a cached fragment but gives it fresh arguments on each call.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BillTabsAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    Context context;
    /**
     * selectedPosition is fixed at construction and decides which page gets autoSearch;
     * billTillRedirect is passed unchanged to every page.
     */
    private int selectedPosition = 0, billTillRedirect = 0;
    private HashMap<Integer, BaseFragment> fragments = new HashMap<>();

    public BillTabsAdapter(FragmentManager fm, Activity context, int currentPage, int billTillRedirect) {
        super(fm);
        this.context = context;
        this.selectedPosition = currentPage;
        this.billTillRedirect = billTillRedirect;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Stays empty for positions above 1, so only offers whose category is empty would match.
        String type = "";
        if (position == 0) {
            type = context.getString(R.string.frag_name_utilities);
        } else if (position == 1) {
            type = context.getString(R.string.label_all_services);
        }

        // filterBills compares ignoring case, so upper-casing mostly changes the type string
        // handed to the fragment.
        if (DeviceUtils.isPlatinumUser())
            type = type.toUpperCase();

        BaseFragment fragment;
        // A cached fragment gets a new bundle, so it receives a fresh filtered snapshot of the
        // session data.
        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
            ((SearchResultsFragment) fragment).setMode(position);
            bundle.putSerializable("Data", filterBills(type));
            bundle.putString("type", type);
            // True only on the page the adapter was created with as current; with currentPage 1,
            // tab 1 searches automatically and tab 0 does not.
            bundle.putBoolean("autoSearch", selectedPosition != position ? false : true);
            bundle.putInt("bill_till_redirect", billTillRedirect);
            fragment.setArguments(bundle);

        } else {
            fragment = new SearchResultsFragment();
            ((SearchResultsFragment) fragment).setMode(position);
            bundle.putSerializable("Data", filterBills(type));
            bundle.putString("type", type);
            bundle.putBoolean("autoSearch", selectedPosition != position ? false : true);
            bundle.putInt("bill_till_redirect", billTillRedirect);
            fragment.setArguments(bundle);
            // Caching here is what lets reloadPage reach this page later.
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Returns a new list that is empty when the session has no bill-till list or it holds no
     * offers.
     */
    private ArrayList<BillOffers> filterBills(String type) {
        ArrayList<BillOffers> data = new ArrayList<>();
        BillOffers billTillList = AppSession.getDefault().getBillTillList();

        if (billTillList != null &&
                billTillList.getTillNoOffers() != null &&
                billTillList.getTillNoOffers().size() > 0) {
            for (BillOffers item : billTillList.getTillNoOffers()) {
                if (item.getCategory().equalsIgnoreCase(type)) {
                    data.add(item);
                }
            }
        }
        return data;
    }

    @Override
    public int getCount() {
        // Fixed at two, which matches the two branches in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = "";
        if (position == 0)
            title = context.getString(R.string.frag_name_utilities);
        else
            title = context.getString(R.string.label_all_services);

        if (DeviceUtils.isPlatinumUser())
            title = title.toUpperCase();
        return title;
    }

    public void reloadPage(int position) {
        // Records the position under a numeric event id before refreshing; pages not yet created
        // are only logged.
        EventTracker.getInstance().saveValue(121216, position + "");
        if (fragments.containsKey(position))
            fragments.get(position).refresh();
    }


}
