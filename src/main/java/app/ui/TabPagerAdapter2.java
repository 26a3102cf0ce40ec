package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import com.alnoto.selfcare.safaricom.R;

/**
 * Pager adapter that overrides getItem, getPageTitle and getCount to create, title and cache
 * the two tab fragments.
 */
public class TabPagerAdapter2 extends androidx.fragment.app.FragmentStatePagerAdapter{

    private Activity activity;
    private String pageTitle = "";
    /**
     * Caches the fragment made for each position, so the same instance is returned and later
     * refreshed.
     */
    private HashMap<Integer, BaseFragment> fragments = new HashMap<>();

    /**
     * Constructor method
     * @param fm fragment manager passed to the base adapter
     * @param activity activity used to resolve the tab titles
     */
    public TabPagerAdapter2(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        this.activity = activity;
        this.fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment returnFrag = null;
        Bundle poiBundle = new Bundle();

        // Only positions 0 and 1 create fragments. Any other position returns null and caches
        // nothing.
        if (!this.fragments.containsKey(position)) {
            returnFrag = null;
            int i = position;
            if (i == 0) {
                returnFrag = new PrimaryTabFragment();
                // The title argument must use the same string resource as getPageTitle for this
                // position, or the tab label and the fragment title will differ.
                poiBundle.putString("title", this.activity.getString(R.string.tab_pager_title_2));
                returnFrag.setArguments( poiBundle );
                this.fragments.put(position, returnFrag);
            } else if (i == 1) {
                returnFrag = new ServiceRequestsFragment();
                poiBundle.putString("title", this.activity.getString(R.string.tab_pager_title));
                returnFrag.setArguments( poiBundle );
                this.fragments.put(position, returnFrag);
            }
        }
        else{
            returnFrag= fragments.get(position);
        }

        return returnFrag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int i = position;
        if (i == 0) {
            return this.activity.getString(R.string.tab_pager_title_2);
        } else if (i == 1) {
            return this.activity.getString(R.string.tab_pager_title);
        }
        return "";
    }

    /**
     * Method to refresh selected tab by finding the fragment and calling refresh method in the
     * fragment
     * @param position tab position
     */
    public void refreshTab(int position){

        // Does nothing for a tab whose fragment has not been created yet.
        if(this.fragments.containsKey(position)){
            BaseFragment frag = this.fragments.get(position);
            frag.refresh();
        }
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem and getPageTitle.
        return 2;
    }
}
