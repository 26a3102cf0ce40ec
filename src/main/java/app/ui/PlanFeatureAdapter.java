/*
 * Shows a plan's feature rows in a RecyclerView. setItems copies the given list into the adapter's
 * own list and redraws all rows. onCreateViewHolder inflates item_plan_feature into a
 * FeatureHolder, and onBindViewHolder fills that holder's icon, title and description from the
 * item at the position. toItems builds text-only rows from benefit strings for callers that have
 * nothing else.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of a plan's features (data, voice, speed and its benefits), one PlanFeatureItem a row.
 */
public class PlanFeatureAdapter<T extends PlanFeatureItem> extends RecyclerView.Adapter<PlanFeatureAdapter.FeatureHolder> {
    private final ArrayList<T> items = new ArrayList<>();

    /** One row per benefit text, without description or icon. */
    public static ArrayList<PlanFeatureItem> toItems(List<String> benefits) {
        ArrayList<PlanFeatureItem> list = new ArrayList<>();
        // A null benefit list gives an empty list rather than an exception.
        if (benefits != null) {
            for (String benefit : benefits) {
                // With an empty description and icon 0, onBindViewHolder hides the description
                // line and leaves the icon invisible.
                list.add(new PlanFeatureItem(benefit, "", 0));
            }
        }
        return list;
    }

    public void setItems(List<T> newItems) {
        // Items are copied into the adapter's own list, so later changes to newItems do not change
        // the shown rows.
        items.clear();
        items.addAll(newItems);
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public FeatureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeatureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(FeatureHolder holder, int position) {
        T item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        // A null or empty description is GONE, so the row takes no space for it.
        holder.description.setVisibility(item.getDescription() == null || item.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FeatureHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;

        FeatureHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused each time it is bound.
            icon = (ImageView) view.findViewById(R.id.feature_icon);
            title = (TextView) view.findViewById(R.id.feature_title);
            description = (TextView) view.findViewById(R.id.feature_description);
        }
    }
}
