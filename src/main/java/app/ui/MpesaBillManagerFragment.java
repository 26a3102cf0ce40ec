/*
 * Hosts the bill-payment screen as three swipeable tabs: manage bills, frequently paid and popular
 * bills. Their order depends on whether the session holds saved bills. onBundleReady wires the
 * views and a tab listener, and then setupTabs builds the pager from AppSession's bill data.
 * setupTabs runs again after a successful handleSuccess for navEvent 165 and from onStop2.
 * billList is shared with trackTab, whose position-to-event mapping relies on the order setupTabs
 * chose.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MpesaBillManagerFragment extends BaseFragment implements View.OnClickListener , LifecycleListener {


    ViewPager viewPager;
    TabLayout tabLayout;
    ClassNamePagerAdapter pagerAdapter;
    BillPaymentData billStore;
    private ArrayList<BillPaymentData> billList;


    TabLayout.OnTabSelectedListener tabSelectedListener;

    public MpesaBillManagerFragment() {

        // Platinum accounts get the bill manager layout and others get the popular-bills layout.
        // setupTabs uses the tab container, tabLayout and grey_horiz_divider from whichever one is
        // chosen.
        this.layoutRes= DeviceUtils.isPlatinum(AppSession.getInstance().loadPrepaidSummary()) ?
                R.layout.include_bill_manager_home : R.layout.include_mpesa_bill_pay_popular_bills ;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so screen 144 is reported each time the user returns, not only on
        // first creation.
        Analytics.trackScreenById(144);
    }



    @Override
    public void onBundleReady(Bundle bundle) {

        showActivityMessage(getString(R.string.utility_title));

        // Only non-prepaid sessions move the navigator's selection to item 1.
        if(!AppSession.getInstance().loadPrepaidSummary().isPrepaid()){
            navigator.onSelect(1);
        }

        // Registering makes onStop2 (a session update) call back into this fragment.
        AppSession.getInstance().setMainListener(this);
        viewPager = (ViewPager) findViewSafe(R.id.fragments_tab_container);
        tabLayout = (TabLayout) findViewSafe(R.id.tabLayout);

        // Created before setupTabs, which attaches it to tabLayout. Every tab selection is logged
        // through trackTab.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackTab(tab.getPosition());

                //Hide keyboard when a tab is selected
                ButtonStyler.hideKeyboard(getActivity());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        };

        setupTabs();
    }

    private void setupTabs(){


        // Reads the bills from the session on every call, so a rebuild after setBill or a session
        // update sees the current saved bills.
        billStore = AppSession.getInstance().getBill();

        billList = new ArrayList<>();
        billList = billStore.getSavedBills();
        // A new adapter is set on every call, replacing the pages of any earlier build.
        pagerAdapter = new ClassNamePagerAdapter(getActivity(), getChildFragmentManager(), false);
        viewPager.setAdapter(pagerAdapter);

        // Platinum accounts differ only in the title strings. With saved bills the order is
        // manage, frequently paid, popular. Without saved bills the order is reversed to popular,
        // frequently paid, manage.
        if (DeviceUtils.isPlatinum(AppSession.getInstance().loadPrepaidSummary())) {
            if (!ButtonStyler.isCollectionEmpty(billList)) {
                Bundle manageBillBundle = new Bundle();
                manageBillBundle.putSerializable("EXTRA", "MANAGE_BILLS");
                pagerAdapter.addPage(ManageBillsFragment.class.getName(), getString(R.string.manage_bills), manageBillBundle);

                Bundle freqPaidBundle = new Bundle();
                freqPaidBundle.putSerializable("EXTRA", "FREQUENTLY_PAID");
                pagerAdapter.addPage(FrequentlyPaidFragment.class.getName(), getString(R.string.frquently_paid), freqPaidBundle);

                Bundle popularBillBundle = new Bundle();
                popularBillBundle.putSerializable("EXTRA", "POPULAR_BILLS ");
                // New-design builds use DpPopularBillsFragment for this tab, and others use
                // PopularBillsFragment.
                pagerAdapter.addPage(DeviceUtils.isNewDesign() ? DpPopularBillsFragment.class.getName():PopularBillsFragment.class.getName(), getString(R.string.popular_bills), popularBillBundle);
            } else {

                Bundle popularBillBundle = new Bundle();
                popularBillBundle.putSerializable("EXTRA", "POPULAR_BILLS ");
                pagerAdapter.addPage(DeviceUtils.isNewDesign() ? DpPopularBillsFragment.class.getName():PopularBillsFragment.class.getName(), getString(R.string.popular_bills), popularBillBundle);

                Bundle freqPaidBundle = new Bundle();
                freqPaidBundle.putSerializable("EXTRA", "FREQUENTLY_PAID");
                pagerAdapter.addPage(FrequentlyPaidFragment.class.getName(), getString(R.string.frquently_paid), freqPaidBundle);

                Bundle manageBillBundle = new Bundle();
                manageBillBundle.putSerializable("EXTRA", "MANAGE_BILLS");
                pagerAdapter.addPage(ManageBillsFragment.class.getName(), getString(R.string.manage_bills), manageBillBundle);
            }
        } else {
            if (!ButtonStyler.isCollectionEmpty(billList)) {
                Bundle manageBillBundle = new Bundle();
                manageBillBundle.putSerializable("EXTRA", "MANAGE_BILLS");
                pagerAdapter.addPage(ManageBillsFragment.class.getName(), getString(R.string.manage_bill), manageBillBundle);

                Bundle freqPaidBundle = new Bundle();
                freqPaidBundle.putSerializable("EXTRA", "FREQUENTLY_PAID");
                pagerAdapter.addPage(FrequentlyPaidFragment.class.getName(), getString(R.string.frequently_paid), freqPaidBundle);

                Bundle popularBillBundle = new Bundle();
                popularBillBundle.putSerializable("EXTRA", "POPULAR_BILLS ");
                pagerAdapter.addPage(DeviceUtils.isNewDesign() ? DpPopularBillsFragment.class.getName():PopularBillsFragment.class.getName(), getString(R.string.popular_bill), popularBillBundle);
            } else {

                Bundle popularBillBundle = new Bundle();
                popularBillBundle.putSerializable("EXTRA", "POPULAR_BILLS ");
                pagerAdapter.addPage(DeviceUtils.isNewDesign() ? DpPopularBillsFragment.class.getName():PopularBillsFragment.class.getName(), getString(R.string.popular_bill), popularBillBundle);

                Bundle freqPaidBundle = new Bundle();
                freqPaidBundle.putSerializable("EXTRA", "FREQUENTLY_PAID");


                pagerAdapter.addPage(FrequentlyPaidFragment.class.getName(), getString(R.string.frequently_paid), freqPaidBundle);

                Bundle manageBillBundle = new Bundle();
                manageBillBundle.putSerializable("EXTRA", "MANAGE_BILLS");
                pagerAdapter.addPage(ManageBillsFragment.class.getName(), getString(R.string.manage_bill), manageBillBundle);
            }
        }

        // Notify the adapter that stuff has been added
        pagerAdapter.notifyDataSetChanged();
        // Tabs are created from the adapter titles, so this must follow the notify.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        //styling tabs
        if (DeviceUtils.isNewDesign()) {
            findViewSafe(R.id.grey_horiz_divider).setVisibility(View.VISIBLE);
            findViewSafe(R.id.grey_horiz_divider).setBackgroundResource(R.color.light_grey_color);
            DeviceUtils.TintHelper.styleStandardTabs(getContext(), tabLayout);

        } else {
            findViewSafe(R.id.grey_horiz_divider).setVisibility(View.GONE);

            // Old-design styling walks the tab views by hand. The TabLayout's first child holds
            // one view per tab, and each TextView inside gets the bold font before the tab gets
            // 5-pixel side margins.
            for(int i=0; i < tabLayout.getTabCount(); i++) {

                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                ViewGroup tabCh = (ViewGroup) vg.getChildAt(i);

                for(int j=0; j< tabCh.getChildCount(); j++){

                    View tabChilView = tabCh.getChildAt(j);
                    if(tabChilView instanceof TextView){
                        ((TextView)tabChilView).setTypeface(FontLoader.getTypeface(  FontStyle.OpenSansBold));

                    }
                }


                // The cast throws if the tab's layout params do not support margins. requestLayout
                // applies the new margins.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabCh.getLayoutParams();
                p.setMargins(5, 0, 5, 0);

                tabCh.requestLayout();
            }
        }

        // Logs the first tab shown, because the listener was added after the tabs were created and
        // so never saw that selection.
        trackTab(0);

    }

    /**
     * Uses the same emptiness test as setupTabs. With saved bills, position 0 logs manage and 2
     * logs popular; without saved bills the two are swapped. Position 1 always logs frequently
     * paid, and any other position logs nothing.
     */
    private void trackTab(int pos){

        if(pos == 0){
            if(!ButtonStyler.isCollectionEmpty( billList)){
                Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_MANAGE_BILL_TAB);
            }
            else{
                Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_TAB);
            }
        }
        else if(pos == 1){
            Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_FREQUENTLY_PAID_TAB);
        }
        else if(pos == 2){
            if(!ButtonStyler.isCollectionEmpty( billList)){
                Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_TAB);
            }
            else{
                Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_MANAGE_BILL_TAB);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){


        }

    }

    @Override
    protected void handleSuccess(String requestBundleData, int navEvent) throws Exception {
        super.handleSuccess(requestBundleData, navEvent);
        // Only navEvent 165 is handled. Its payload replaces the session's bill data, the
        // navigator gets action 143, and the tabs are rebuilt. Any failure is logged rather than
        // rethrown.
        if (navEvent == 165) {
            try {
                AppSession.getInstance().setBill(requestBundleData);
                navigator.onViewAction(143, null, null);

                setupTabs();
            } catch (Exception e) {
                Logger.error("MpesaBillManagerFragment", "onDataDownloaded", e);
            }
        }
    }

    public void onSessionReady() {
        // Passes this fragment and true to RequestManager's favourites request.
        RequestManager.getInstance().getFavourites(this ,true);
    }

    /**
     * Rebuilds the tabs so they reflect the session's current bills.
     */
    @Override
    public void onStop2() {
        setupTabs();
    }

}
