/*
 * Builds a tabbed pager of points pages once account info is available. If the session already has
 * account info, onBundleReady builds at once. Otherwise it requests a points check, and the
 * method-57 reply, in handleSuccess or handleResponse, stores the account info and builds the
 * tabs. The stored account code decides the first page, and the fragment arguments can choose the
 * opening tab.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alnoto.selfcare.safaricom.R;

public class BlazeBongaTabsFragment extends BaseFragment {
    /**
     * One Bundle is passed to every page, and its URL entry is put in after the first page is
     * added.
     */
    private Bundle tabArguments = new Bundle();

    public BlazeBongaTabsFragment() {
        super();
        this.layoutRes = R.layout.blaze_bonga_tabs_fragment;
    }

    @Override

    public void onBundleReady(Bundle bundle) {
        // This check reads getAccountInfo, while setupTabs reads getAccountInfo2.
        if (AppSession.getDefault().getAccountInfo() != null) {
            setupTabs();
        } else {
            RequestManager.getInstance().checkPoints(this, true, true);
        }
    }

    void setupTabs() {
        ViewPager pager = (ViewPager) this.rootView.findViewById(R.id.pager);
        ClassNamePagerAdapter adapter = new ClassNamePagerAdapter(getActivity(), getChildFragmentManager());
        BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
        // Code 0 and code 9 each add a different first page. Any other code or a null account
        // leaves only the offers page, so the pager holds one or two pages.
        if (accountInfo != null && accountInfo.getCode() == 0) {
            adapter.addPage(BlazeBongaFragment.class.getName(), getString(R.string.blaze_bonga_tabs_subtitle_3), this.tabArguments);
        }
        if (accountInfo != null && accountInfo.getCode() == 9) {
            adapter.addPage(BongaPointsFragment.class.getName(), getString(R.string.blaze_bonga_tabs_subtitle), this.tabArguments);
        }
        this.tabArguments.putString("URL", AppSession.getDefault().loadPrepaidModel().getParam44Value());
        adapter.addPage(BongaOffersFragment.class.getName(), getString(R.string.blaze_bonga_tabs_subtitle_2), this.tabArguments);
        pager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) this.rootView.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The TabLayout's first child holds the tab views, so tab i is that child's i-th
            // child. Each label TextView gets the bold font and each tab gets 20-pixel side
            // margins.
            ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
            for (int j = 0; j < vgTab.getChildCount(); j++) {
                View tabViewChild = vgTab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                }
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vgTab.getLayoutParams();
            params.setMargins(20, 0, 20, 0);
            vgTab.requestLayout();
        }
        if (getArguments() != null) {
            // TITLE picks the starting tab, and a missing key reads as 0, the first tab.
            pager.setCurrentItem(getArguments().getInt("TITLE"));
        }
        if (getArguments() != null && getArguments().getString("blazebongaoffers") != null && !getArguments().getString("blazebongaoffers").isEmpty()) {
            if (getArguments().getString("blazebongaoffers").equals("Y")) {
                // A "Y" offers flag selects index 2 and clears the arguments so it applies only
                // once.
                pager.setCurrentItem(2);
                getArguments().clear();
            }
        }
    }

    /**
     * handleSuccess and handleResponse treat method 57 the same way: store the reply as account
     * info, then rebuild the tabs.
     */
    @Override

    protected void handleSuccess(String data, int method) throws Exception {
        switch (method) {
            case 57: {
                AppSession.getDefault().setAccountInfo2(data);
                setupTabs();
                break;
            }
            default:
                break;
        }
    }

    @Override

    protected void handleResponse(int id, String data) throws Exception {
        switch (id) {
            case 57: {
                AppSession.getDefault().setAccountInfo2(data);
                setupTabs();
                break;
            }
            default:
                break;
        }
    }


    @Override

    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(77);
    }
}
