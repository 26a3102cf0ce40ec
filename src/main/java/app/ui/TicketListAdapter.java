package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView adapter for a list of offers (tickets, redemption and accumulation history): one
 * two-line row each, the offer category over the offer id.
 */
public class TicketListAdapter extends ArrayAdapter<Offer3> {

    public TicketListAdapter(Context context, List<Offer3> items) {
        // text1 is the field ArrayAdapter fills from toString. getView below sets both lines
        // itself.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row. simple_list_item_2 holds both text1 and text2, so the lookups
        // below find them.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        Offer3 offer = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(offer.getOfferCategory());
        ((TextView) row.findViewById(android.R.id.text2)).setText(offer.getOfferId());
        return row;
    }
}
