/*
 * Supplies ViewPager pages, one per BundleItem, each inflated from the item_recipient layout.
 * instantiateItem inflates and attaches a page, shows the item's offer name, wires the voucher and
 * more buttons to the shared click listener, and returns the page view itself as the page key.
 * destroyItem then detaches that same view.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CardPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private List<BundleItem> items;
    private Context context;
    private View.OnClickListener listener;

    public CardPagerAdapter(Context context, List<BundleItem> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the inflated view as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching so the next line can add it explicitly; position
        // must be inside the list or items.get throws.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_recipient, container, false);
        container.addView(viewGroup);
        BundleItem item = items.get(position);
        bindItemView(viewGroup, item);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the zero-based position as text, so page 2 is titled "2".
        return String.valueOf(position);
    }

    private void bindItemView(View view, BundleItem item) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView label = (TextView) view.findViewById(R.id.label);
        View voucherActionIcon = view.findViewById(R.id.action_voucher_icon);
        View moreButton = view.findViewById(R.id.more);
        View voucherBtn = view.findViewById(R.id.action_voucher);
        title.setText(item.getOfferName());
        // Both buttons carry the item as their tag, so the one listener can recover which item was
        // clicked.
        voucherBtn.setTag(item);
        voucherBtn.setOnClickListener(listener);
        moreButton.setTag(item);
        moreButton.setOnClickListener(listener);
    }
}
