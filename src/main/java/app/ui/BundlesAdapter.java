/*
 * Shows a list of bundle offers as single-choice rows, with the selected row expanded.
 * selectedPosition is the only selection state: it starts at 0, row taps toggle it between a
 * position and -1, and notifyDataSetChanged rebinds every row so each one compares its own
 * position against it. Row text is built from the offer's fields, while styling and icons depend
 * on AppUtils2.isEligibleUser. Clicks on the row container go to the listener the caller supplies,
 * and the offer sits in the container's keyed tag.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BundlesAdapter extends RecyclerView.Adapter {
    private ArrayList<FlexBundleOffer> items;
    private Context context;
    private int selectedPosition = 0;
    private View.OnClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BundlesAdapter(Context context, ArrayList<FlexBundleOffer> items, View.OnClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ods, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindViewHolder(final ViewHolder holder, int position) {
        // The item is looked up by the holder's current adapter position, while the selection
        // check below uses the position argument. The click handlers capture this value when the
        // row is bound.
        final int adapterPosition = holder.getAdapterPosition();
        final FlexBundleOffer item = items.get(adapterPosition);

        // After these three calls the unkeyed tag holds the row view, and the offer is stored
        // under the R.id.bankNameValue key.
        holder.container.setTag(item);
        holder.container.setTag(holder.itemView);
        holder.container.setTag(R.id.bankNameValue, item);

        // Eligible users get the Gothic typeface with black text on a white title background.
        if (AppUtils2.isEligibleUser()) {
            holder.radioButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.radioButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black_max_3));
            holder.titleView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            holder.titleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.subtitleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.dateView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }

        // Container clicks go to the caller's listener; selection clicks are handled below on
        // selectArea and radioButton.
        holder.container.setOnClickListener(itemClickListener);

        // Example: name "Daily", description "1GB" and param1 "50" give "Daily (1GB)  @ 50", with
        // two spaces before the @.
        String subtitle = item.getOfferName() + " (" + item.getOfferDescription() + ")  @ " + item.getParam1();

        // Three values in bold grey joined by "or", turned into styled text by Html.fromHtml.
        String descriptionString = "<font color='#575757'><b>" + item.getParam2() + "</b></font> or <font color='#575757'><b>" + item.getParam3() + "</b></font> or <font color='#575757'><b>" + item.getOfferCategory() + "</b></font>";

        holder.radioButton.setText(item.getParam4());
        holder.subtitleView.setText(subtitle);
        holder.descriptionView.setText(Html.fromHtml(descriptionString));

        // Only the row at selectedPosition shows its details panel and a checked radio button;
        // when selectedPosition is -1, every row is collapsed.
        if (position == selectedPosition) {
            holder.isSelected = true;
            holder.iconView.setImageDrawable(holder.isSelected ? context.getResources().getDrawable(R.drawable.ic_checked) : context.getResources().getDrawable(R.drawable.ic_unchecked));
            holder.detailsView.setVisibility(holder.isSelected ? View.VISIBLE : View.GONE);
            holder.radioButton.setChecked(holder.isSelected);
        } else {
            holder.isSelected = false;
            holder.iconView.setImageDrawable(holder.isSelected ? context.getResources().getDrawable(R.drawable.ic_checked) : context.getResources().getDrawable(R.drawable.ic_unchecked));
            holder.detailsView.setVisibility(holder.isSelected ? View.VISIBLE : View.GONE);
            holder.radioButton.setChecked(holder.isSelected);
        }

        // This replaces the icon set above: eligible users see the radio-style icons and others
        // see the checkmark pair.
        if (AppUtils2.isEligibleUser()) {
            holder.iconView.setImageDrawable(holder.isSelected ? context.getResources().getDrawable(R.drawable.ic_radio_filled) : context.getResources().getDrawable(R.drawable.ic_radio_empty));
        } else {
            holder.iconView.setImageDrawable(holder.isSelected ? context.getResources().getDrawable(R.drawable.ic_checked) : context.getResources().getDrawable(R.drawable.ic_unchecked));
        }

        // Tapping the selected row clears the selection to -1, and tapping another row moves the
        // selection there. The full refresh rebinds every row, so the old row collapses and the
        // new one expands.
        holder.selectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == adapterPosition) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = adapterPosition;
                }

                BundlesAdapter.this.notifyDataSetChanged();
            }
        });

        // Uses the same toggle as selectArea, so tapping the radio button behaves the same way.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == adapterPosition) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = adapterPosition;
                }

                BundlesAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views and the selection flag set on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View container, detailsView, selectArea;
        TextView titleView, subtitleView, dateView, descriptionView;
        ImageView iconView;
        RadioButton radioButton;
        /**
         * The initial true is overwritten every time the row is bound.
         */
        boolean isSelected = true;

        ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.bankNameValue);
            iconView = itemView.findViewById(R.id.historyImage);
            radioButton = itemView.findViewById(R.id.radioButton);
            titleView = itemView.findViewById(R.id.titleView);
            subtitleView = itemView.findViewById(R.id.descriptionView);
            dateView = itemView.findViewById(R.id.dateView);
            descriptionView = itemView.findViewById(R.id.detailsView);
            detailsView = itemView.findViewById(R.id.statusContainer);
            selectArea = itemView.findViewById(R.id.historyImageContainer);
        }
    }
}
