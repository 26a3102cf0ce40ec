package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager of the home screen's top banners: one HomeTopBannerFragment per banner item. Each page
 * reports its loaded height to the listener with the id of the pager view it sits in, so the
 * listener can size the pager to the banner.
 */
public class BannerPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final List<ServiceItem> items;
    private final boolean useDefaultImage;
    private final int pagerId;
    private final BannerListener listener;
    private final boolean reloadOnResume;

    public BannerPagerAdapter(FragmentManager fm, List<ServiceItem> items, boolean useDefaultImage, int pagerId,
                              BannerListener listener, boolean reloadOnResume) {
        super(fm);
        this.items = items;
        this.useDefaultImage = useDefaultImage;
        this.pagerId = pagerId;
        this.listener = listener;
        this.reloadOnResume = reloadOnResume;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page is built whenever the pager asks for one. Everything the page needs is bound
        // here, before it is returned.
        HomeTopBannerFragment fragment = new HomeTopBannerFragment();
        // pagerId goes to both calls so the page can report its loaded height with the id of the
        // pager it sits in.
        fragment.bind(items.get(position), pagerId, listener, reloadOnResume);
        fragment.configureFlags(useDefaultImage, pagerId);
        return fragment;
    }

    @Override
    public int getCount() {
        // The list is not copied, so changing it needs notifyDataSetChanged on this adapter.
        return items.size();
    }
}
