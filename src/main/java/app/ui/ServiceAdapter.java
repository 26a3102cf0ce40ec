package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List of the subscriber's services on the "my services" page: each row shows the service's
 * name and description and a remove button that carries the service as its tag and reports the
 * click to the page.
 */
public class ServiceAdapter extends ArrayAdapter<OfferModel> {
    private final View.OnClickListener clickListener;

    public ServiceAdapter(ServiceListFragment fragment, List<OfferModel> items) {
        super(fragment.getActivity(), R.layout.item_my_service, items);
        // The fragment itself must be a View.OnClickListener. It receives the remove button as the
        // view, and getTag() on that view gives the OfferModel.
        this.clickListener = fragment;
    }

    /** Shows the given services instead of the current ones. */
    public void updateItems(List<OfferModel> items) {
        if (items != null) {
            // The copy matters when items is the adapter's own backing list: clear() would
            // otherwise empty it before addAll reads it.
            List<OfferModel> copy = new java.util.ArrayList<>(items);
            clear();
            addAll(copy);
        } else {
            clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view is set on each call; otherwise a reused row could show
        // an earlier offer.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_my_service, parent, false);
        OfferModel offer = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(offer.getOfferName());
        ((TextView) row.findViewById(R.id.description)).setText(offer.getOfferDesc());
        View remove = row.findViewById(R.id.confirm_remove_button);
        // The tag is set again on each bind so it matches the offer the row now shows.
        remove.setTag(offer);
        remove.setOnClickListener(clickListener);
        return row;
    }
}
