/*
 * Sets up a paged screen once its bundle is ready. It shows a message, attaches a
 * ContentPagerAdapter to the view pager and styles the title indicator according to user or device
 * type. It then binds the indicator to the pager and listens for page selections. Each selected
 * position goes to the adapter's refreshPage, so a page is refreshed whenever the user lands on
 * it. The pagerAdapter field is what connects the setup to the listener.
 */
package app.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

/**
 * Pager screen whose title indicator drives the pager and forwards each selected page to the
 * adapter.
 */
public class FeedbackAndRatingFragment extends BaseFragment {

    private ViewPager pager;
    ContentPagerAdapter pagerAdapter;

    public FeedbackAndRatingFragment() {
        // The layout must contain view_pager and indicator views, because onBundleReady looks up
        // both and casts them without checking.
        layoutRes = R.layout.pager_fragment2;
    }

    @Override
    public void onBundleReady(Bundle savedState) {
        showActivityMessage(getString(R.string.pager_message));
        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Values below 1 are raised to the default by ViewPager, so neighbouring pages are still
        // kept alive.
        pager.setOffscreenPageLimit(0);
        pagerAdapter = new ContentPagerAdapter(getChildFragmentManager(), getActivity());
        pager.setAdapter(pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) rootView.findViewById(R.id.indicator);
        // Eligible users take precedence, so a tablet user who is also eligible gets the first
        // branch and skips the navigator selection and the tint.
        if (AppUtils2.isEligibleUser()) {
            indicator.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            indicator.setFooterColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.background_send_money));
        } else if (DeviceUtils.isTablet()) {
            navigator.onSelect(1);
            DeviceUtils.TintHelper.applyStyle(indicator, R.font.montserrat_bold);
        }
        // The indicator is bound after styling so the pager starts with the styled indicator.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is checked for null before use, so a selection with no adapter is
                // ignored.
                if (pagerAdapter != null)
                    pagerAdapter.refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
