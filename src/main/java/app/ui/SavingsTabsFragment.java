/*
 * Two-tab screen: a ViewPager filled by a PlanPagerAdapter built from the titles in getTabTitles,
 * bound to a TitlePageIndicator. The indicator's look depends on eligibility and prepaid status.
 * Each page change asks the adapter to refresh the selected page's fragment and logs an analytics
 * event for that tab.
 */
package app.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

import java.util.ArrayList;

public class SavingsTabsFragment extends BaseFragment {

    public SavingsTabsFragment() {
        // The profile is read without a null check, so a profile must be set before this fragment
        // is constructed.
        if (AppSession.getInstance().getUserProfile().isPrepaidUser()) {
            this.layoutRes = R.layout.savings_tabs_fragment;
        } else {
            this.layoutRes = R.layout.savings_tabs_fragment_2;
        }
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.savings_tabs_message));
        ViewPager tpvpViewPager = (ViewPager) this.rootView.findViewById(R.id.tpvp_view_pager);
        final PlanPagerAdapter adapter = new PlanPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), getTabTitles());
        tpvpViewPager.setAdapter(adapter);
        TitlePageIndicator indicator = (TitlePageIndicator) this.rootView.findViewById(R.id.savings_tabs_indicator);
        indicator.setViewPager(tpvpViewPager);

        // The eligible-user look styles the indicator itself; otherwise only prepaid users get a
        // tint.
        if (AppUtils2.isEligibleUser()) {
            indicator.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            indicator.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_base_activity_home));
            indicator.setFooterColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.background_send_money));
        } else if (AppSession.getInstance().getUserProfile().isPrepaidUser()) {
            DeviceUtils.TintHelper.apply(findViewSafe(R.id.savings_tabs_indicator), R.font.montserrat_bold);
        }

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                adapter.refreshFragment(position);
                trackTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // The page-change callbacks fire only when the page changes, so the tab shown first is
        // logged here.
        trackTab(0);
    }

    private ArrayList<String> getTabTitles() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Title order sets the tab order, and the cases 0 and 1 in trackTab rely on this same
        // order.
        arrayList.add(getString(R.string.savings_tabs_other));
        arrayList.add(getString(R.string.savings_tabs_other_2));
        return arrayList;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(120);
    }

    private void trackTab(int position) {
        // Positions other than 0 and 1 log nothing.
        switch (position) {
            case 0:
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB);
                return;
            case 1:
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB);
                return;
            default:
                return;
        }
    }
}
