/*
 * Runs a four-page onboarding ViewPager whose pages OnboardingAdapter builds on demand: three
 * intro pages and a plan list. onBundleReady wires the two indicator views, seeds pageHistory and
 * appends to it on each page selection, hiding both indicators on the last page. The next
 * indicator hands off to navigator action 195 instead of paging. The back indicator jumps to the
 * plan list. Outside code can call goToPreviousPage to walk back through the recorded history, and
 * isOnLastPage to test the position; before onBundleReady creates the pager, the first does
 * nothing and the second returns false.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class OnboardingFragment extends BaseFragment {

    private OnboardingAdapter pagerAdapter;
    /**
     * Holds every selected page in order, seeded with 0 for the first page; goToPreviousPage reads
     * the second-to-last entry and pops the last two, since selecting that page adds it again.
     */
    private ArrayList<Integer> pageHistory = new ArrayList<>();
    private ViewPager viewPager;
    private View pagerIndicatorNext;
    private View pagerIndicatorBack;
    public OnboardingFragment() {
        layoutRes = R.layout.layout_onboarding_main;
    }

    @Override
    public void onBundleReady(Bundle data) {
       viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerOnboarding);
       pagerIndicatorBack = rootView.findViewById(R.id.pagerIndicatorBack);
       pagerIndicatorNext = rootView.findViewById(R.id.pagerIndicatorNext);
       pagerIndicatorNext.setOnClickListener(this);
       pageHistory.add(0);
       pagerAdapter = new OnboardingAdapter(getContext(), getChildFragmentManager());
       viewPager.setAdapter(pagerAdapter);
       viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

           }

           @Override
           public void onPageSelected(int position) {
               // Every selection is appended, including those goToPreviousPage causes; with
               // pageCount 4, both indicators hide only on position 3.
               pageHistory.add(position);
               pagerIndicatorNext.setVisibility(
                       pagerAdapter.getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
               pagerIndicatorBack.setVisibility(
                       pagerAdapter.getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);

           }

           @Override
           public void onPageScrollStateChanged(int state) {

           }
       });
       pagerIndicatorBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pagerIndicatorNext:
                navigator.onViewAction(
                        195, null, null
                );
                break;
            case R.id.pagerIndicatorBack:
                // jumps straight to the last page
                viewPager.setCurrentItem(3);
            break;
        }

    }

    /**
     * False until onBundleReady has set up both the pager and the adapter.
     */
    public boolean isOnLastPage() {

        return viewPager != null &&
                (pagerAdapter != null &&
                        viewPager.getCurrentItem() == pagerAdapter.getCount() - 1);

    }

    /**
     * Trace: with history [0, 1, 2] the index is 1, the list shrinks to [0], and moving to page 1
     * appends it again, giving [0, 1]. With one entry or fewer the target is page 0 and nothing is
     * removed.
     */
    public void goToPreviousPage() {

        int index = viewPager != null ? (
                pageHistory != null && pageHistory.size() > 1 ? pageHistory.get(pageHistory.size() - 2) : 0
        ) : 0;

        // The count check keeps index inside the adapter's pages before the history is trimmed.
        if (viewPager != null && pagerAdapter.getCount() > index) {
            if (pageHistory != null && pageHistory.size() > 1) {
                pageHistory.subList(pageHistory.size() - 2, pageHistory.size()).clear();
            }
            viewPager.setCurrentItem(index);
        }

    }

    /**
     * Supplies pages by position. As a FragmentStatePagerAdapter it can destroy pages that leave
     * the pager's range and call getItem again to recreate them, so page 0 reads the profile name
     * again each time it is built.
     */
    public static class OnboardingAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

                /**
                 * Four pages, positions 0 to 3; the jump to page 3 in onClick assumes this count.
                 */
                private static int pageCount = 4;
                Context context;

                public OnboardingAdapter(Context context, FragmentManager fm) {
                    super(fm);
                    this.context = context;
                }

                @Override
                public int getCount() {
                    return pageCount;
                }

                @Override
                public Fragment getItem(int position) {
                    switch (position) {
                        case 0:

                            // The name stays empty when no prepaid summary is loaded or the
                            // summary has no name, which gives the greeting "Hi ,".
                            ProfileInfo userProfile = null;
                            String name = "";
                             if (AppSession.getDefault().loadPrepaidSummary() != null) {
                                 userProfile = AppSession.getDefault().loadPrepaidSummary();
                                 if (userProfile.getName() != null) {
                                     name = userProfile.getName();
                                 }
                             }

                        return IntroPageFragment.newInstance(
                                    0,
                                    R.drawable.plaltunm_intro1,
                                    "Hi " + name +","    ,
                                    "We know you are busy\nso we'll be quick:",
                                    "Welcome to the\nPlatinum side of life."
                            );
                        case 1:
                            return IntroPageFragment.newInstance(
                                    1,
                                    R.drawable.plaltunm_intro2,
                                    "Live in style",
                                    "Get deals for your wheels at Shell, delicious meals from EatOut and notifications for awesome events near you on Ticketsasa.",
                                    "Experience a world of privilege with Example Platinum"
                            );
                        case 2:
                            return IntroPageFragment.newInstance(
                                    2,
                                    R.drawable.plaltunm_intro3,
                                    "Sit back and relax",
                                    "Access all your bills for easy payment using your very own bill manager to help you sort out your finances as easy as pie.",
                                    ""
                            );
                        case 3:
                            // The last page is the plan list, created from its class name with the
                            // stored context.
                            return Fragment.instantiate(context, PlatinumPlanListFragment.class.getName());

                    }

                    // Reached only for positions outside 0 to 3, which the pager does not ask for
                    // while getCount returns 4.
                    return null;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return "Page " + position;
                }
            }
}
