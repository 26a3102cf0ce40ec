/*
 * Shows the help page from the prepaid model inside a pager. When the bundle is ready, it sets the
 * activity message and may ask the navigator to select item 1. It styles tablet views, hides the
 * spinner container and builds a WebFragment from the help URL and fixed arguments. It then binds
 * the pager, adapter and title indicator, and forwards each selected page to the adapter. Each
 * resume records a screen view by numeric id.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

import java.util.HashMap;

public class KnowledgeBaseFragment extends BaseFragment {
    public static String TAG = "KnowledgeBaseFragment";
    HashMap<String, Object> extras = new HashMap();
    /**
     * Built only on the first onBundleReady and kept afterwards, so a later call reuses the
     * existing adapter and its WebFragment.
     */
    private TabPagerAdapter pagerAdapter;
    private Analytics tracker = new Analytics();

    public KnowledgeBaseFragment() {
        this.layoutRes = R.layout.knowledge_base_fragment;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.knowledge_base_message));
        // With the newer layout, navigation is requested, but the rest of this setup still
        // runs.
        if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
            this.navigator.onSelect(1);
        }
        // Font styling applies only on tablets, to the spinner container, the indicator and the
        // page container.
        if (DeviceUtils.isTablet()) {
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.container_spinner), R.font.montserrat_bold);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.indicator), R.font.montserrat_bold);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.pageContainer), R.font.montserrat_bold);
        }
        this.rootView.findViewById(R.id.container_spinner).setVisibility(View.GONE);
        // Stays empty when the session or model lookup throws, so the WebFragment gets an empty
        // URL and the fragment does not fail.
        String userInput = "";
        try {
            userInput = AppSession.getDefault().loadPrepaidModel().getHelpUrl();
        } catch (Exception e) {
        }
        WebFragment wf = new WebFragment();
        Bundle args = new Bundle();
        args.putString("URL", userInput);
        args.putString("NAME", "knowledgebase");
        args.putString("EXTRA", "knowledgebase");
        args.putString("TITLE", getString(R.string.knowledge_base_message));
        // The web page opens under the help URL with search turned off.
        args.putBoolean("SHOW_SEARCH", false);
        wf.setArguments(args);
        if (this.pagerAdapter == null) {
            // With the feature check on, the tab title is upper-cased; otherwise it is used as is.
            if (isFeatureEnabled()) {
                this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), wf, getString(2131821246).toUpperCase());
            } else {
                this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), wf, getString(2131821246));
            }
        }
        ViewPager pager = (ViewPager) this.rootView.findViewById(R.id.pager);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(this.pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) this.rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Each selected page index goes to the adapter's selectTab.
            public void onPageSelected(int i) {
                if (KnowledgeBaseFragment.this.pagerAdapter != null) {
                    KnowledgeBaseFragment.this.pagerAdapter.selectTab(i);
                }
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Records the screen view by numeric id each time the fragment resumes.
     */
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(31);
    }
}
