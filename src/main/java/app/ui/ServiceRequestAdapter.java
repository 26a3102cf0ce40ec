/*
 * Binds ServiceItem rows to a recycled list-row layout using a view holder. A row is inflated and
 * its views looked up once, the holder is kept in the view's tag, and each bind sets text, colour
 * and visibility for the item at that position. The list given to the constructor is also the
 * ArrayAdapter's backing list, so getItem and getCount read from it directly.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.R;

import java.util.ArrayList;

/**
 * Adapter for service rows; each row shows a title, subtitle and value section, and any section
 * whose text is empty is hidden.
 */
public class ServiceRequestAdapter extends ArrayAdapter<ServiceItem> {
    /**
     * This is the same list reference passed to super; getView reads items through getItem
     * instead.
     */
    ArrayList<ServiceItem> items;
    Context context;
    /**
     * Looked up once from the context's system services and reused for every inflation.
     */
    LayoutInflater inflater;

    public ServiceRequestAdapter(Context context, ArrayList<ServiceItem> items) {
        // The same layout id that getView inflates. ArrayAdapter's own getView, which would use
        // it, is overridden here.
        super(context, R.layout.service_item_listrow, items);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRowHolder holder;
        // Views are recycled; findViewById runs only when a row is first inflated, and later calls
        // reuse the holder stored in the tag.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; parent is passed
            // only so the row's layout params resolve.
            convertView = inflater.inflate(R.layout.service_item_listrow, parent, false);
            holder = new ItemRowHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tvSubTitle);
            holder.valueText = (TextView) convertView.findViewById(R.id.valueText);
            holder.titleRow = (LinearLayout) convertView.findViewById(R.id.titleRow);
            holder.balanceRow = (LinearLayout) convertView.findViewById(R.id.balanceRow);
            holder.footerRow = (LinearLayout) convertView.findViewById(R.id.footerRow);
            // Fonts are set once at inflation, so a recycled row keeps the typeface it was created
            // with even if the flag changes later.
            if (AppUtils2.isEligibleUser()) {
                holder.titleText.setTypeface(FontLoader.getTypeface((FontStyle.GothicRegular)));
                holder.subtitleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                holder.valueText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                // The row-number, amount and date views are not kept in the holder. They are
                // looked up only here to set their font and are not bound to item data in this
                // adapter.
                TextView serialnoText = ((TextView) convertView.findViewById(R.id.rowno));
                serialnoText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                TextView amountText = ((TextView) convertView.findViewById(R.id.amount));
                amountText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                TextView dateText = ((TextView) convertView.findViewById(R.id.date));
                dateText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            }
            convertView.setTag(holder);
        } else {
            holder = (ItemRowHolder) convertView.getTag();
        }

        ServiceItem item = getItem(position);
        // Every branch sets visibility explicitly because a recycled row may carry GONE or VISIBLE
        // from a previous item.
        if(item.getValue().isEmpty()){
            holder.footerRow.setVisibility(View.GONE);
        }
        else {
            holder.footerRow.setVisibility(View.VISIBLE);
            holder.valueText.setText(item.getValue());
            // Values beginning with "pending" get the date colour; all other values reset to the
            // row colour so recycled rows don't keep the wrong one.
            if(item.getValue().startsWith("pending")){
                // For example, "pending approval" gets dateTextColor while "Pending" gets
                // rowTextColor, because startsWith is case-sensitive.
                holder.valueText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.dateTextColor));
            }
            else {
                holder.valueText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.rowTextColor));
            }
        }
        // The getters are expected to return non-null strings; a null title, subtitle or value
        // would throw here.
        if(item.getTitle().isEmpty()){
            // Hiding titleRow hides the title text inside it; the text from the previous item
            // stays set but cannot be seen.
            holder.titleRow.setVisibility(View.GONE);
        }
        else {
            holder.titleRow.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.getTitle());
        }
        if(item.getSubtitle().isEmpty()){
            // The subtitle sits inside balanceRow, so an empty subtitle removes that whole row
            // from the layout.
            holder.balanceRow.setVisibility(View.GONE);
        }
        else {
            holder.balanceRow.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.getSubtitle());
        }
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It caches only
     * the six views that are rebound for every item.
     */
    class ItemRowHolder {
        TextView titleText;
        TextView subtitleText;
        TextView valueText;
        LinearLayout titleRow;
        LinearLayout balanceRow;
        LinearLayout footerRow;
    }
}
