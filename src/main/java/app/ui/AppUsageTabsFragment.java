/*
 * Shows two pages in a ViewPager under a title strip, built in onBundleReady once rootView exists.
 * The adapter gets the child fragment manager, the titles and the two page fragments. The
 * indicator is bound to the pager before its page listener is set, and that listener passes every
 * selected position on to the adapter.
 */
package app.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

import java.util.ArrayList;

public class AppUsageTabsFragment extends BaseFragment {

	public AppUsageTabsFragment() {
		super();
		// The layout resource is chosen before any lifecycle callback runs.
		layoutRes = R.layout.fragment_tab;
	}

	@Override
	public void onBundleReady(Bundle savedInstanceState) {
		// The activity header shows the same text as the first tab title.
		showActivityMessage(getString(R.string.app_frag_use));
		// 1. Find ViewPager view
		final ViewPager pager = (ViewPager) rootView
				.findViewById(R.id.viewpager);
		// Tab titles, in the order the adapter receives them: the usage tab first.
		ArrayList<String> titles = new ArrayList<String>();
		// Titles and pages are matched by position: the first title goes with UsageStatsFragment
		// and the second with MobileDataUsageFragment.
		titles.add(getString(R.string.app_frag_use));
		titles.add(getString(R.string.menu_feature6));

		// 2. Set up the pager adapter
		final TabsPagerAdapter adapter = new TabsPagerAdapter(
				getChildFragmentManager(), getActivity()
						.getApplicationContext(), titles, new UsageStatsFragment(), new MobileDataUsageFragment());
		pager.setAdapter(adapter);
		// 3. Find and initialize TitlePageIndicator and bind it with ViewPager
		final TitlePageIndicator indicator = (TitlePageIndicator) rootView
				.findViewById(R.id.titles);
		// The indicator must be bound to the pager before the listener below is set on it.
		indicator.setViewPager(pager);
		// 4. Tell the adapter which page is selected
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Only selection matters here. The adapter is told the position so its tab state
			// follows the visible page.
			@Override
			public void onPageSelected(int position) {
				adapter.selectTab(position);
			}
		});
	}

}
