/*
 * Binds roaming offers to list rows and routes each row's select button to a fragment. A row view
 * is inflated once from one of two layouts, chosen by whether the stored prepaid profile is
 * prepaid, and its four text views are cached in a holder kept as the view's tag. Recycled views
 * reuse that holder, so every call only rebinds text, listener and tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlanListAdapter extends ArrayAdapter<RoamingItem> {

    /**
     * Kept alongside the list passed to the superclass; rows are read through getItem, so this
     * field is not consulted when binding.
     */
    private ArrayList<RoamingItem> items = null;
    private Context context;
    private BaseFragment clickListener;
    private LayoutInflater inflater;

    public PlanListAdapter(Context context, ArrayList<RoamingItem> list, BaseFragment listener) {
        super(context, R.layout.roaming_plan_listrow, list);
        this.items = list;
        this.context = context;
        this.clickListener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanRowHolder holder;
        // The layout is chosen only when a row is first inflated; a recycled view keeps whichever
        // layout it was built with, even if the profile's prepaid state changes later.
        if (convertView == null) {
            ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
            if (profileInfo.isPrepaid()) {
                convertView = inflater.inflate(R.layout.roaming_plan_listrow_new, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.roaming_plan_listrow, parent, false);
            }
            holder = new PlanRowHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.planName);
            holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
            holder.usageText = (TextView) convertView.findViewById(R.id.usageText);
            holder.selectButton = (TextView) convertView.findViewById(R.id.rowSelectButton);
            convertView.setTag(holder);

        } else {
            holder = (PlanRowHolder) convertView.getTag();
        }
        RoamingItem item = getItem(position);
        holder.nameText.setText(String.format("%s", item.getOfferId()));
        holder.priceText.setText(String.format("%s", item.getOfferDesc()));
        holder.usageText.setText(String.format(" | %s", item.getOfferName()));
        // The fragment receives the click and reads the RoamingItem from this tag, so the tag has
        // to be set on every bind for a recycled row to report its current item.
        holder.selectButton.setOnClickListener(clickListener);
        holder.selectButton.setTag(item);
        return convertView;
    }

    public class PlanRowHolder {
        TextView nameText;
        TextView priceText;
        TextView usageText;
        TextView selectButton;
    }
}
