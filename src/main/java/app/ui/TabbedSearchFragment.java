/*
 * Hosts store-locator pages in a ViewPager with a title indicator, and filters a store list as the
 * user types. onBundleReady builds the pager once and styles the indicator by user type. It also
 * refreshes each page as it is selected and, when the nearMeFlag argument is "Y", jumps to the
 * third page shortly afterwards. searchWatcher rebuilds filteredItems from allItems on each edit,
 * and onActivityResult forwards results to the page in view.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

import java.util.ArrayList;

public class TabbedSearchFragment extends BaseFragment {
    private ViewPager viewPager;
    private ShopsPagerAdapter pagerAdapter;
    private ShopExpandableAdapter listAdapter;

    ArrayList<StoreLocation> allItems = new ArrayList<>();
    ArrayList<StoreLocation> filteredItems = new ArrayList<>();

    private boolean loaded = false;
    private int currentPage = 0;
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rebuilds filteredItems from allItems on every edit; an empty query restores the
            // full list.
            filteredItems.clear();
            if (s.length() == 0) {
                filteredItems.addAll(allItems);
            } else {
                for (int i = 0; i < allItems.size(); i++) {
                    // Query, address and name are all lower-cased, so "mall" matches a store named
                    // "City MALL"; the OR adds a store that matches on both fields only once.
                    if (allItems.get(i).getStoreAddress().toLowerCase().contains(s.toString().toLowerCase())
                            ||
                            allItems.get(i).getStoreName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filteredItems.add(allItems.get(i));
                    }
                }
            }
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    };


    public TabbedSearchFragment() {

        // Sets the inherited layoutRes that names the layout to use.
        layoutRes = R.layout.container_search;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment of the current page, so onBundleReady must have
        // created pagerAdapter and viewPager first.
        pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        if (AppUtils2.isEligibleUser())
            showActivityMessage(getString(R.string.title_change_language));
        else
            showActivityMessage(getString(R.string.store_locator));
        rootView.findViewById(R.id.share_btn_layout).setVisibility(View.GONE);
        // The adapter survives view recreation and is built once with the child fragment manager.
        if (pagerAdapter == null)
            pagerAdapter = new ShopsPagerAdapter(getChildFragmentManager(), getActivity());

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // ViewPager treats limits below 1 as 1, so one neighbouring page on each side stays
        // loaded.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);

        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) rootView.findViewById(R.id.indicator);

        if (AppUtils2.isEligibleUser()) {
            titlePageIndicator.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            titlePageIndicator.setFooterColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.ub_uganda_yellow));

        } else if (AppSession.getDefault().loadPrepaidSummary().isActive()) {
            navigator.onSelect(1);
            DeviceUtils.TintHelper.applyBackground(titlePageIndicator, R.drawable.default_title_indicator_footer);
        }

        titlePageIndicator.setViewPager(viewPager);
        titlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each selection refreshes that page, including a return to a page already shown.
                currentPage = position;
                if (pagerAdapter != null) {
                    pagerAdapter.refreshPage(position);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        if (getArguments().getString("nearMeFlag") != null && !getArguments().getString("nearMeFlag").isEmpty()
                && getArguments().getString("nearMeFlag").equals("Y")) {

            // Clearing the arguments consumes the flag, so a later onBundleReady does not jump
            // again; the arguments must be non-null.
            getArguments().clear();
            // The switch to page index 2, the third tab, runs 100 ms later on this thread's looper
            // rather than immediately.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            viewPager.setCurrentItem(2);

                        }
                    },
                    100);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
