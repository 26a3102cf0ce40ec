/*
 * Sets up a tabbed screen when its bundle is ready. It shows a title message, creates a
 * TabPagerAdapter2 and attaches it to the ViewPager, then binds a title indicator whose
 * page-selection callback asks the adapter to refresh the chosen tab.
 */
package app.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

public class TabbedFragment extends BaseFragment {

	private ViewPager pager;
	TabPagerAdapter2 pagerAdapter;
	
	public TabbedFragment() {		
		layoutRes = R.layout.tabbed_fragment;
	}

	@Override
	public void onBundleReady(Bundle arg0) {
		showActivityMessage(getString(R.string.title_tab_bill));
		pager = (ViewPager) rootView.findViewById(R.id.view_pager);
		pager.setOffscreenPageLimit(0);
        // Created anew on every call, replacing any adapter from an earlier call.
        pagerAdapter = new TabPagerAdapter2(getChildFragmentManager(), getActivity());
        pager.setAdapter(pagerAdapter);
                
		// Bind the title indicator to the pager
		TitlePageIndicator indicator = (TitlePageIndicator) rootView.findViewById(R.id.titles);
		// Eligible users get the custom typeface and footer colour; others keep the indicator
		// defaults.
		if(AppUtils2.isEligibleUser()) {
    		indicator.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
    		indicator.setFooterColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.sr_tabrowSelectedJio));
        }
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int pos) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				// The adapter field is checked because the callback reads it when it runs, not
				// when it is registered.
				if(pagerAdapter != null)
					pagerAdapter.refreshTab(pos);
			}        	
        });
	}
}
