/*
 * Shows a two-tab pager holding a SpeedTestFragment page and a SpeedTestResultFragment page, and
 * keeps NetPerformContext started with this fragment registered as its state listener.
 * onBundleReady sets the activity message, starts the context if needed, builds the pager adapter
 * with two titles and two new fragments, and wires the title indicator so that page selections
 * reach the adapter. onResume starts the context again when it is active but not ready.
 */
package app.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

import java.util.ArrayList;

public class SpeedTestTabsFragment extends BaseFragment implements StateListener {
    public SpeedTestTabsFragment() {
        // The base class inflates this layout; it must contain the pager and titlePageIndicator
        // views, or the lookups below return null and the calls on them throw.
        layoutRes = R.layout.tabs_fragment;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {

        showActivityMessage(getString(R.string.msg_drawer_manage_cards));
        // The context is started only when not already ready, with this fragment as its state
        // listener.
        if(!NetPerformContext.isReady())
            NetPerformContext.start(this);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Two titles for the two fragments handed to the adapter below.
        ArrayList<String> frags2 = new ArrayList<String>();
        frags2.add(getString(R.string.msg_lte_now));
        frags2.add(getString(R.string.msg_market_trends));

        // The child fragment manager is used because the pages live inside this fragment; new page
        // fragments are created every time onBundleReady runs.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext(), frags2, new SpeedTestFragment(), new SpeedTestResultFragment());
        viewPager.setAdapter(adapter);
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) rootView.findViewById(R.id.titlePageIndicator);
        titlePageIndicator.setViewPager(viewPager);
        // Only onPageSelected does any work; the scroll callbacks are required by the interface
        // and left empty.
        titlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the adapter's selected tab in step with the pager.
                adapter.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // On resume, only a context that is active but not ready is started again.
        if(NetPerformContext.isActive() && !NetPerformContext.isReady())
            NetPerformContext.start(this);
    }
    /**
     * None of the state callbacks act on anything here.
     */
    @Override
    public void onStopped(StopReason reason) {

    }

    @Override
    public void onActive() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onDataSent() {

    }

    @Override
    public void onSyncComplete() {

    }
}
