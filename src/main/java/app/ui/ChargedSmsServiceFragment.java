/*
 * Sends the charge-service request once the bundle is ready, stores the raw response in AppSession
 * and reads the parsed model back. It then builds the pager from the distinct offer names, or
 * shows the server's message when there are none. A page change refreshes the selected page
 * through the adapter.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

import java.util.ArrayList;

import app.ui.Analytics;

/**
 * Premium-rate (charged) SMS subscriptions (action 18). Loads the charged services (request 3,
 * CHARGESERVICES), keeps them in the session, and shows one ServiceListFragment page per service
 * category through TitledPagerAdapter; each page lists and deactivates the services of its
 * category. Opening the screen clears the cached list first (BaseActivityHome).
 */
public class ChargedSmsServiceFragment extends BaseFragment {

    private TitledPagerAdapter pagerAdapter;

    public ChargedSmsServiceFragment() {
        layoutRes = R.layout.pager_fragment;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.base_activity_home_toast_charged_sms_service));
        RequestManager.getInstance().getChargeServices(this);
    }

    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        // Responses with any other tag are ignored; only tag 3 carries the charge-service list.
        if (tag != 3) {
            return;
        }
        // The model is read back from the session after storing, so the pages and later screens
        // work from the same saved list.
        AppSession.getDefault().setServiceOption(response);
        OfferModel services = AppSession.getDefault().getServiceOption();
        showCategories(services, response);
    }

    /** One page per distinct category name of the services, in the order they arrive. */
    private void showCategories(OfferModel services, String response) throws Exception {
        ArrayList<String> titles = new ArrayList<>();
        if (services.getSubOffers() != null) {
            for (OfferModel service : services.getSubOffers()) {
                // Duplicate names are skipped while first-seen order is kept: offers named A, B, A
                // give the titles [A, B].
                if (!titles.contains(service.getOfferName())) {
                    titles.add(service.getOfferName());
                }
            }
        }
        // A null or empty sub-offer list leaves titles empty; the raw response is then parsed as a
        // ServerResponse for its message, and no pager is built.
        if (titles.isEmpty()) {
            showError(new ServerResponse(response).getMessage());
            return;
        }
        pagerAdapter = new TitledPagerAdapter(getChildFragmentManager(), getActivity(), titles);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pager.setAdapter(pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) rootView.findViewById(R.id.page_titles);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes whichever page becomes selected, so each visit reloads that category.
                pagerAdapter.refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The help link in the shared pager layout is hidden for this screen.
        rootView.findViewById(R.id.layout_help_link).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(5);
    }
}
