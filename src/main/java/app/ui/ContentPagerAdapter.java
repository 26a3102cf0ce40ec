/*
 * Supplies a two-page pager with a feedback page and a rating page, whose titles are upper-case
 * when the stored prepaid summary counts as platinum. getItem returns a fragment stored for the
 * position, if there is one, and otherwise creates a new one; refreshPage asks a stored page to
 * refresh itself.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

public class ContentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private String pageTitle;
    private HashMap<Integer, BaseFragment> fragments;
    private Activity hostActivity;

    public ContentPagerAdapter(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        this.pageTitle = "";
        this.fragments = new HashMap<>();
        this.hostActivity = activity;
        this.fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment stored for this position is returned instead of creating one.
        if (this.fragments.containsKey(Integer.valueOf(position))) {
            return this.fragments.get(Integer.valueOf(position));
        }
        Fragment fragment = null;
        // Positions 0 and 1 build new fragments; any other position returns null.
        switch (position) {
            case 0:
                return new FeedbackFragment();
            case 1:
                return new RatingFragment();
            default:
                return fragment;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are worked out again on every call, reading the prepaid summary from the
                // session each time.
                return DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()) ? "FEEDBACK" : "Feedback";
            case 1:
                return DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()) ? "RATING" : "Rating";
            default:
                return "";
        }
    }

    /**
     * Positions with no stored fragment are ignored.
     */
    public void refreshPage(int pageNumber) {
        if (this.fragments.containsKey(Integer.valueOf(pageNumber))) {
            ((BaseFragment) this.fragments.get(Integer.valueOf(pageNumber))).refresh();
        }
    }
}
