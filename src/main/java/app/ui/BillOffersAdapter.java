/*
 * Shows a replaceable list of bill offers as one-line rows with each offer's name, using the
 * platform's simple list item layout.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of paybill or till offers found by a search, one name a row.
 */
public class BillOffersAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<BillOffers> items;

    public BillOffersAdapter(Context context, ArrayList<BillOffers> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps in the new list by reference and triggers a redraw; passing null leaves the list view
     * empty, since getCount then reports 0.
     */
    public void setItems(ArrayList<BillOffers> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already holds the text1 view, so only a missing row is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).getName());
        return view;
    }
}
