/*
 * Supplies list rows from an in-memory list of BillAccountItem, which callers fill with add and
 * empty with clear. getView inflates the row layout only when it is not given a recycled view,
 * then hands every row to NetworkEventViewBinder.bindView together with the stored context.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class BillAccountAdapter extends BaseAdapter {

    private final int layoutResId;
    private Context context;
    private FragmentActivity activity;
    private List<BillAccountItem> items;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * The context field comes from the activity argument, while inflation in getView uses the
     * fragment's activity, so the fragment must already be attached when the adapter is built.
     */
    public BillAccountAdapter(FragmentActivity activity, int layoutResId,
                              BaseFragment fragment) {
        this.layoutResId = layoutResId;
        this.context = activity;
        this.activity = fragment.getActivity();
        items = new ArrayList<>();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BillAccountItem item = getItemAt(i);
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(layoutResId, viewGroup, false);
        }
        NetworkEventViewBinder.bindView(view, item, context);
        return view;
    }

    public boolean add(BillAccountItem item) {
        return items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public BillAccountItem getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Every row reports id 0, whatever its position.
     */
    @Override
    public long getItemId(int i) {
        return 0L;
    }
}
