/*
 * Shows BillOffers in a list, one two-line row each, with the offer id as the title and its name
 * as the subtitle. Rows are recycled: a view holder is built and fonts are set only when a new row
 * is inflated, and the holder is stored as the row's tag for later reuse. setItems replaces the
 * content in place and then asks the list to redraw.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BillTillListAdapter extends ArrayAdapter {
    ArrayList<BillOffers> items = new ArrayList<>();
    Context context;
    private final LayoutInflater inflater;

    public BillTillListAdapter(Context context, ArrayList<BillOffers> items) {
        super(context, R.layout.list_item_2_with_icon, items);
        this.context = context;
        // ArrayAdapter holds this same list object, so getItem reads from it and setItems changes
        // it in place.
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;

        if (convertView == null) {


            convertView = inflater.inflate(R.layout.list_item_2_with_icon, null);

            holder = new ItemViewHolder();

            holder.subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.child_container);
            // Typefaces are set only on inflation, because recycled rows keep them.
            holder.subtitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.title.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        BillOffers item = (BillOffers) getItem(position) ;

        holder.subtitle.setText(item.getName());
        holder.title.setText(item.getId());


      return convertView;
    }



    public void setItems(ArrayList<BillOffers> items) {
        // Clearing and refilling keeps the list shared with ArrayAdapter; assigning a new
        // reference would leave the superclass reading the old list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    class ItemViewHolder {
        TextView subtitle;
        TextView title;
        RelativeLayout container;
    }
}
