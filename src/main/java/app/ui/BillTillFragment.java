/*
 * Shows a tabbed pager whose pages come from BillTabsAdapter, with a TitlePageIndicator as the tab
 * strip. The constructor picks the layout from isFeatureEnabled. onBundleReady then styles the
 * screen, reads the start tab and redirect target from the arguments, and wires the adapter, pager
 * and indicator together. A one-time stored tab index can override the start tab, and each tab the
 * user selects is reloaded through the adapter.
 */
package app.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;

public class BillTillFragment
        extends BaseFragment
{

    private ViewPager viewPager;

    /**
     * The layout is fixed when the fragment is constructed, so the flag's value at that moment
     * decides which container inflates; both layouts must hold the pager and titles views that
     * onBundleReady looks up.
     */
    public BillTillFragment()
    {
        super();
        if (isFeatureEnabled())
        {
            layoutRes = R.layout.fragment_bill_till_container_home;
        } else
        {
            layoutRes = R.layout.fragment_bill_till_container;
        }
    }

    @Override
    public void onBundleReady(Bundle bundle)
    {
        setTitle(getString(R.string.msg_loading));
        if (isFeatureEnabled())
        {
            navigator.onSelect(1);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.titles), R.font.gilroy_medium);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.txt_bill_till_num_title), R.font.gilroy_medium);
            DeviceUtils.TintHelper.applyTypeface(findViewSafe(R.id.payment_method_title), R.font.gilroy_bold);

        }

        if (AppSession.getDefault().loadPrepaidSummary() == null)
        {
            getActivity().onBackPressed();
        }

        // Both stay 0 when there are no arguments or their values are not Integers; for example, a
        // bill_till_position stored as the String "2" is ignored and the first tab opens.
        int index = 0;
        int toOpen = 0;

        if (getArguments() != null)
        {
            if (getArguments().containsKey("bill_till_position"))
            {
                Object position = getArguments().get("bill_till_position");
                if (position != null && position instanceof Integer)
                {
                    index = (int) position;
                }
            }
            if (getArguments().containsKey("bill_till_redirect"))
            {
                Object redirect = getArguments().get("bill_till_redirect");
                if (redirect != null && redirect instanceof Integer)
                {
                    toOpen = (int) redirect;
                }
            }
        }


        // The adapter receives the start index and redirect target, and the pager is then moved to
        // the same index so the first visible tab matches what the adapter was told.
        final BillTabsAdapter adapter = new BillTabsAdapter(getChildFragmentManager(), getActivity(), index, toOpen);
        viewPager = rootView.findViewById(R.id.pager);
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(null);
        viewPager.setCurrentItem(index);

        TitlePageIndicator titlePageIndicator = rootView.findViewById(R.id.titles);
        titlePageIndicator.setViewPager(viewPager);
        if (AppUtils2.isEligibleUser())
        {
            titlePageIndicator.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            titlePageIndicator.setFooterColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.sapphire));
        }

        // A stored tab index overrides the requested position once, then is cleared
        String payBillTab = EventTracker.getInstance().readValue(121215);
        if (payBillTab != null && !payBillTab.isEmpty())
        {
            // A non-numeric stored value makes parseInt throw NumberFormatException.
            viewPager.setCurrentItem(Integer.parseInt(payBillTab));
            EventTracker.getInstance().saveValue(121215, "");
        }

        // Page changes are listened to on the indicator; only selection does work, reloading the
        // newly selected page.
        titlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                adapter.reloadPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

}
