/*
 * Sets up a paged tab screen once its bundle is ready: it shows a message, reveals a help link
 * that sends action 56 to the navigator, and builds a TabPagerAdapter only on the first call. The
 * adapter is attached to the ViewPager and a title indicator is bound to that pager. When the user
 * selects a page, the indicator's listener asks the adapter to refresh that tab.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

public class PagerFragment extends BaseFragment {

	/**
	 * Kept across onBundleReady calls, so the adapter and its child fragments are reused instead
	 * of being rebuilt.
	 */
	private TabPagerAdapter pagerAdapter;

	public PagerFragment() {
		layoutRes = R.layout.pager_fragment;
	}

	@Override
	public void onBundleReady(Bundle bundle) {
		showActivityMessage(getString(R.string.point_scored));
		((TextView)rootView.findViewById(R.id.layout_help_link)).setVisibility(View.VISIBLE);
		((TextView)rootView.findViewById(R.id.layout_help_link)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				navigator.onViewAction(56, null, null);
			}
		});
		
		// A new BaseFragment is made each call but is used only when the adapter is first
		// created; later calls drop it.
		BaseFragment fragment = new BaseFragment();		
		fragment.setArguments(new Bundle());
		
		if (pagerAdapter == null) {
			pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), fragment, getString(R.string.buy_now));
		}

		ViewPager pager = (ViewPager) rootView.findViewById(R.id.view_pager);
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(pagerAdapter);
		// Bind the title indicator to the pager
		TitlePageIndicator indicator = (TitlePageIndicator) rootView.findViewById(R.id.page_titles);
		// Only eligible users get the custom typeface and footer colour; for others the indicator
		// keeps its defaults.
		if(AppUtils2.isEligibleUser()) {
    		indicator.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
    		indicator.setFooterColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.sr_tabrowSelectedJio));
        }
		indicator.setViewPager(pager);
		// The listener goes on the indicator, which was just bound to the pager, so page changes
		// reach the adapter through it.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int pos) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				if (pagerAdapter != null) {
					pagerAdapter.refreshTab(pos);
				}
			}
		});
	}
	

}
