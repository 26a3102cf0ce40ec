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
 * Grid of the M-PESA Global services on the opt-in screen: each tile shows a GlobalItem's icon and
 * title, and a tap on a tile hands the item's description and the tapped view to the tooltip
 * listener.
 */
public class GlobalServiceListAdapter extends RecyclerView.Adapter<GlobalServiceListAdapter.GlobalViewHolder> {

    /** Told the text to show and the view to show it at. */
    public interface OnTooltipListener {
        void onTooltip(String msg, View view);
    }

    private final List<GlobalItem> items;
    private final Context context;
    private OnTooltipListener tooltipListener;

    public GlobalServiceListAdapter(List<GlobalItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnTooltipListener(OnTooltipListener listener) {
        this.tooltipListener = listener;
    }

    @Override
    public GlobalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created, so holders made before an eligibility
        // change keep the old layout.
        int layout = AppUtils2.isEligibleUser() ? R.layout.item_service_holder_eligible : R.layout.item_service_holder;
        return new GlobalViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(GlobalViewHolder holder, int position) {
        final GlobalItem item = items.get(position);
        // The thumbnail is an image resource id, passed on only when one is set.
        if (item.getThumbnail() != null) {
            holder.icon.setImageResource(item.getThumbnail());
        }
        holder.title.setText(item.getTitle());
        // A new listener on every bind captures this position's item. The tooltip listener is read
        // at click time, so one set later still applies; items without a description show no
        // tooltip.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooltipListener != null && item.getDescription() != null) {
                    tooltipListener.onTooltip(item.getDescription(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GlobalViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        GlobalViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_view);
            title = view.findViewById(R.id.service_list_text_view);
        }
    }
}
