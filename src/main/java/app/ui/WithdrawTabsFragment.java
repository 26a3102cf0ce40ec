/*
 * Hosts a tabbed ViewPager of three child fragments, each created and given its own header and
 * footer flags by WithdrawPagerAdapter. The adapter uses the child fragment manager, and TabLayout
 * takes its tab labels from the adapter's page titles. Eligible users also see the tab strip and
 * get its styling.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class WithdrawTabsFragment extends BaseFragment {

    private ViewPager pager;

    public WithdrawTabsFragment() {
        layoutRes = R.layout.shop_main_tabs_2;
    }

    @Override
    public void onBundleReady(Bundle savedInstance) {

        showActivityMessage(getString(R.string.action_withdraw));
        pager = (ViewPager) findViewSafe(R.id.viewpager);

        // The child fragment manager makes the page fragments children of this fragment, so they
        // follow its lifecycle rather than the activity's.
        WithdrawTabsFragment.WithdrawPagerAdapter adapter = new WithdrawTabsFragment.WithdrawPagerAdapter(this.getContext(), this.getChildFragmentManager());
        pager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // The tab holder is made visible and styled only here; for other users it keeps the
        // visibility set in the layout.
        if (AppUtils2.isEligibleUser()) {
            findViewSafe(R.id.tabsHolder).setVisibility(View.VISIBLE);
            AppUtils2.TabStyler.applyTabStyle(getContext(), tabLayout);
        }

        // setupWithViewPager creates one tab per page and reads its label from getPageTitle, so
        // tab count and titles follow the adapter.
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * A state pager adapter may destroy off-screen page fragments and recreate them through
     * getItem, so each page's arguments are rebuilt there every time.
     */
    public static class WithdrawPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Must match the cases handled in getItem and getPageTitle; any other position gets a null
         * fragment and an empty title.
         */
        private static int pageCount = 3;
        Context context;

        public WithdrawPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment pageFragment = null;
            Bundle data;

            switch (position) {
                case 0:
                    pageFragment = Fragment.instantiate(context, MyAccountDetailFragment.class.getName());
                    data = new Bundle();

                    // The pages take different footer flags: the first gets HIDE_FOOTER, the third
                    // SHOW_FOOTER and the second neither; all three get HANDLE_HEADER.
                    data.putBoolean("HIDE_FOOTER", true);
                    data.putBoolean("HANDLE_HEADER", true);

                    pageFragment.setArguments(data);
                    break;
                case 1:
                    pageFragment = Fragment.instantiate(context, SafaricomPukFragment.class.getName());
                    data = new Bundle();

                    data.putBoolean("HANDLE_HEADER", true);

                    pageFragment.setArguments(data);
                    break;
                case 2:
                    pageFragment = Fragment.instantiate(context, AirtimeTopupFragment.class.getName());
                    data = new Bundle();

                    data.putBoolean("SHOW_FOOTER", true);
                    data.putBoolean("HANDLE_HEADER", true);

                    pageFragment.setArguments(data);
                    break;
            }

            return pageFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.pay_account);
                case 1:
                    return context.getString(R.string.pay_puk);
                case 2:
                    return context.getString(R.string.pay_internet_voice);
            }

            // Fallback title for positions outside 0 to 2.
            return "";
        }
    }

}
