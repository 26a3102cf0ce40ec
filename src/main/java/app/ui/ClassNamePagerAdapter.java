/*
 * Keeps the pages in parallel lists filled by addPage. The pager asks getCount and getItem, and
 * getItem instantiates a fragment from the class name stored in titles, with that page's arguments
 * bundle. getPageTitle shows the subtitle instead, upper-cased unless allCaps is false.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class ClassNamePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /**
     * The three lists grow together in addPage and share one index per page.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> subtitles = new ArrayList<>();
    private final List<Bundle> arguments = new ArrayList<>();
    Context context;
    /**
     * True by default, so the two-argument constructor upper-cases the tab text.
     */
    private boolean allCaps = true;

    public ClassNamePagerAdapter(Context context, androidx.fragment.app.FragmentManager manager) {
        super(manager);
        this.context = context;
    }

    public ClassNamePagerAdapter(Context context, androidx.fragment.app.FragmentManager manager, boolean allCaps) {
        super(manager);
        this.context = context;
        this.allCaps = allCaps;
    }

    @Override
    public Fragment getItem(int position) {
        // The title list holds the fragment class name passed to instantiate.
        return Fragment.instantiate(context, titles.get(position), arguments.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * Pages are only ever appended and none is removed, so each page keeps its index; once the
     * adapter is attached, call notifyDataSetChanged after adding.
     */
    public void addPage(String title, String subtitle, Bundle arguments) {
        this.titles.add(title);
        this.subtitles.add(subtitle);
        this.arguments.add(arguments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(allCaps){
            // The subtitle, not the title, is the visible tab text; a null subtitle fails here.
            return subtitles.get(position).toUpperCase();
        }else{
            return subtitles.get(position);
        }
    }
}
