/*
 * Builds a three-tab pager of usage, pricing-plan and media pages by class name, restyles each tab
 * label and margin, and opens the tab whose index comes in the TITLE argument.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabsFragment extends BaseFragment {
    /**
     * One bundle is handed to all three pages.
     */
    private Bundle tabArgs=new Bundle();
    public TabsFragment(){
        layoutRes= R.layout.fragment_tabs;
        isReady=false;
    }
    @Override
    public void onBundleReady(Bundle args) {
        showActivityMessageWithFlag(getString(R.string.prompt_loading_wait), false);
        ViewPager viewPager = (ViewPager)rootView. findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_id);

        ClassNamePagerAdapter adapter = new ClassNamePagerAdapter(getActivity(), getChildFragmentManager());
        adapter.addPage(UsageFragment.class.getName(),this.getString(R.string.lbl_daily_usage),tabArgs);
        adapter.addPage(SummitMenuFragment.class.getName(),this.getString(R.string.lbl_pricing_plans_activities),tabArgs);
        adapter.addPage(TvShowWebFragment.class.getName(),this.getString(R.string.lbl_imedia),tabArgs);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, because the tab views this loop styles are created by
        // that call.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // style each tab's title and give it side margins
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            // The first child of the TabLayout is taken as the strip holding the tab views, and
            // each tab is cast to ViewGroup to reach its text views.
            ViewGroup vg = (ViewGroup)tab;
            for(int j=0;j<vg.getChildCount();j++){
                if(vg.getChildAt(j) instanceof TextView){
                    TextView tv = (TextView)vg.getChildAt(j);
                    tv.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                }

            }



            // setMargins takes pixels, so the gap of 20 on each side is not scaled for screen
            // density.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(20, 0, 20, 0);

            // Asks for a new layout pass so the changed margins are applied.
            tab.requestLayout();
        }
        // getInt gives 0 when TITLE is absent, which opens the first tab.
        if(getArguments()!=null)
            viewPager.setCurrentItem(getArguments().getInt("TITLE"));

    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(84);

    }


}
