/*
 * Shows the subscriber's name, number and cached avatar above a pager of roaming sub-plans with a
 * title indicator. The constructor only picks the tablet or phone layout. onBundleReady runs once
 * the view exists: it fills the header and builds the pager from the session's roaming data,
 * keeping one adapter across calls. Each page selection asks the adapter to refresh that page's
 * fragment.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

public class TvShowTabsFragment extends BaseFragment {

    private RoamingPlanPagerAdapter pagerAdapter;


    public TvShowTabsFragment() {
        ProfileInfo config = AppSession.getDefault().loadPrepaidSummary();
        if (DeviceUtils.isTablet()) {
            this.layoutRes = R.layout.tv_show_tabs_fragment;
        } else {
            this.layoutRes = R.layout.tv_show_tabs_fragment_2;
        }
    }

    @Override
    public void onBundleReady(Bundle state) {
        this.showActivityMessage(getString(R.string.tv_show_tabs_message));
        fillSubscriberHeader();
        ViewPager pager = (ViewPager) this.rootView.findViewById(R.id.planFragmentPager);

        RoamingData roamingData = null;
        // The pager and indicator are wired only when roaming data exists and holds at least one
        // sub-plan; otherwise the pager gets no adapter.
        if ((roamingData=AppSession.getDefault().getRoamingData()) != null
                && roamingData.getSubPlans().size()>0) {

            // The adapter is built once per fragment instance with the sub-plans current at that
            // time, and it is reused on later calls.
            if (this.pagerAdapter==null) {
                this.pagerAdapter = new RoamingPlanPagerAdapter(
                        this.getChildFragmentManager(), getActivity(), roamingData.getSubPlans());
            }

            pager.setAdapter(this.pagerAdapter);
            TitlePageIndicator indicator = (TitlePageIndicator) this.rootView.findViewById(R.id.myPlanPagerIndicator);
            indicator.setViewPager(pager);

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    if (TvShowTabsFragment.this.pagerAdapter!=null) {
                        TvShowTabsFragment.this.pagerAdapter.refreshFragment(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

        // When the feature is enabled, the navigator selects entry 1, and the indicator and header
        // texts get their fonts.
        if (isFeatureEnabled()) {
            this.navigator.onSelect(1);

            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.myPlanPagerIndicator), R.font.montserrat_bold);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.myplan_subscription_type), R.font.montserrat_regular);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.myplan_subscriber_name), R.font.montserrat_regular);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.myplan_subscriber_number), R.font.montserrat_regular);
        }

    }

    /**
     * Fills the header from the cached prepaid summary; with no summary the header keeps its
     * layout defaults. The "%s" format turns a null name or number into the text "null". The
     * avatar is looked up by MSISDN and replaces the icon only when a bitmap is found.
     */
    private void fillSubscriberHeader() {
        ProfileInfo cachedProfileInfo = AppSession.getDefault().loadPrepaidSummary();
        if (cachedProfileInfo!=null) {
            TextView text = (TextView) this.rootView.findViewById(R.id.myplan_subscriber_name);
            text.setText(String.format("%s", cachedProfileInfo.getName()));

            TextView numberText = (TextView) this.rootView.findViewById(R.id.myplan_subscriber_number);
            numberText.setText(String.format("%s", cachedProfileInfo.getMsisdn()));

            Bitmap userImage = EventTracker.getInstance().getImage(cachedProfileInfo.getMsisdn());
            if (userImage!=null) {
                ImageView avatarView = (ImageView) this.rootView.findViewById(R.id.menu_item_icon);
                avatarView.setImageBitmap(userImage);
            }
        }
    }

}
