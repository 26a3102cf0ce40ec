/*
 * Binds a list of ServiceCards to grid tiles, each showing the card's icon resource and label. One
 * click listener serves every tile and learns which card was tapped from the view's tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter for the M-Shwari and KCB M-PESA home grids: one tile per service card,
 * icon over label. The tile carries its ServiceCard as tag and calls the given listener.
 */
public class ShwariHomeAdapter extends RecyclerView.Adapter<ShwariHomeAdapter.TileHolder> {
    private final List<ServiceCard> cards;
    private final View.OnClickListener clickListener;
    private final Context context;

    public ShwariHomeAdapter(List<ServiceCard> cards, View.OnClickListener clickListener, Context context) {
        this.cards = cards;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, and leaves attaching
        // to the RecyclerView.
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_shwari_home, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        ServiceCard card = cards.get(position);
        holder.icon.setImageResource(card.getImageRes());
        holder.label.setText(card.getLabel());
        // The tag is set on each bind because recycled views keep the tag of the card they showed
        // before, so a tap would otherwise report a stale card.
        holder.itemView.setTag(card);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null card list shows no tiles rather than failing.
        return cards != null ? cards.size() : 0;
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_view);
            label = view.findViewById(R.id.text_view);
        }
    }
}
