/*
 * Holds its own copy of the deals, which setItems replaces. onBindViewHolder fills each card from
 * the entry at its position and tags the card's root view with that deal. One click listener,
 * given at construction, is set on every card, so that listener must read the tapped deal back
 * from the view's tag.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.platinum.DPDealsShellsModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Platinum Shell deals list: one card per deal with its image, name and price. A tapped card
 * (R.id.div_card) carries its deal as tag and goes to the given click listener.
 */
public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.DealHolder> {
    private final View.OnClickListener clickListener;
    /**
     * The adapter's own copy: setItems copies the entries, so the caller's list can change later
     * without the adapter seeing it.
     */
    private final ArrayList<DPDealsShellsModel> items = new ArrayList<>();

    public DealsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<DPDealsShellsModel> deals) {
        // A null list leaves the adapter empty instead of failing, and the full notify is needed
        // because every position may have changed.
        items.clear();
        if (deals != null) {
            items.addAll(deals);
        }
        notifyDataSetChanged();
    }

    @Override
    public DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shell_deal, parent, false));
    }

    @Override
    public void onBindViewHolder(DealHolder holder, int position) {
        DPDealsShellsModel deal = items.get(position);
        holder.name.setText(deal.getDealName());
        holder.price.setText(deal.getPrice());
        // The stored image path is joined to the base URL before Glide loads it into the card's
        // image view.
        Glide.with(holder.image).load(ImageUrlBuilder.appendToBaseUrl(deal.getImageUrl())).into(holder.image);
        // The tag is set on every bind because holders are reused; without it, a reused card would
        // hand its earlier deal to the listener.
        holder.itemView.setTag(deal);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DealHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        DealHolder(View view) {
            super(view);
            // The views are looked up once per holder, not on each bind.
            image = (ImageView) view.findViewById(R.id.deal_image);
            name = (TextView) view.findViewById(R.id.deal_name);
            price = (TextView) view.findViewById(R.id.deal_price);
        }
    }
}
