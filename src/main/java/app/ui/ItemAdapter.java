/*
 * Supplies rows for an AdapterView from a list of LabelSet items, one row per element, each row
 * showing three labels in three TextViews.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.R;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {

    /**
     * Held by reference, so count and items always reflect the list as it is at the time of each
     * call.
     */
    ArrayList<LabelSet> items;
    Context context;
    LayoutInflater inflater;

    public ItemAdapter(Context context, ArrayList<LabelSet> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is ignored. With a null
        // parent, the layout's root layout params are not applied.
        view = inflater.inflate(R.layout.list_view_item, null, false);
        TextView first = view.findViewById(R.id.textView);
        TextView amount = view.findViewById(R.id.textView3);
        TextView second = (TextView) view.findViewById(R.id.textView2);
        LabelSet item = this.items.get(i);
        first.setText(item.getFirstLabel());
        // The third label goes to textView3 and the second to textView2, so the view ids do not
        // follow the label order.
        amount.setText(item.getThirdLabel());
        second.setText(item.getSecondLabel());
        return view;
    }
}
