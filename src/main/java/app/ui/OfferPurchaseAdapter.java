/*
 * RecyclerView adapter that keeps its own copy of the offers and binds each one to a row inflated
 * from the layout chosen at construction. Every bind sets the offer as the buy button's tag and
 * attaches the single shared click listener, so that listener reads the tapped offer from the
 * view's tag. setItems replaces the whole list and redraws every row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of purchasable offers: one row per offer with its name and description and a buy button that
 * carries the offer as tag and goes to the given click listener. The button is R.id.btnPurchase in
 * the default row and R.id.actionButton in the deal row (R.layout.item_generic_deal).
 */
public class OfferPurchaseAdapter<T extends OfferPurchaseAdapter.OfferRow> extends RecyclerView.Adapter<OfferPurchaseAdapter.RowHolder> {
    private final View.OnClickListener clickListener;
    private final int rowLayout;
    /**
     * Owned by the adapter. setItems clears and refills it, so later changes to the caller's list
     * do not show here.
     */
    private final ArrayList<T> items = new ArrayList<>();

    public OfferPurchaseAdapter(View.OnClickListener clickListener) {
        this(clickListener, R.layout.item_offer_purchase);
    }

    public OfferPurchaseAdapter(View.OnClickListener clickListener, int rowLayout) {
        this.clickListener = clickListener;
        this.rowLayout = rowLayout;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        // A null list leaves the adapter empty.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        T item = items.get(position);
        holder.title.setText(item.getOfferName());
        holder.description.setText(item.getOfferDesc());
        // Every row layout used with this adapter must contain one of the two button ids.
        View button = holder.itemView.findViewById(R.id.btnPurchase);
        if (button == null) {
            button = holder.itemView.findViewById(R.id.actionButton);
        }
        button.setTag(item);
        button.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** What a row shows of an offer. */
    public interface OfferRow {
        String getOfferName();

        String getOfferDesc();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        RowHolder(View view) {
            super(view);
            // Both text views must exist in every row layout, because onBindViewHolder sets their
            // text without a check.
            title = (TextView) view.findViewById(R.id.offer_title);
            description = (TextView) view.findViewById(R.id.offer_description);
        }
    }
}
