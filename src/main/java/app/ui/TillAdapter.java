/*
 * RecyclerView adapter that shows saved till items under one header row, built on
 * AbstractItemAdapter's header and content hooks. Header and content rows both use TillViewHolder
 * and the layout_bill_holder layout. The header gets fixed "Frequent Till" and "Till No" labels in
 * mild blue, with its indicator hidden. Each content row shows an item's first and third values.
 * Tapping a row's indicator sends the row's current position to the DeleteListener, if one is set,
 * and then calls resetSpinner.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

public class TillAdapter<T extends TillItem> extends AbstractItemAdapter {

    TillAdapter.DeleteListener listener;

    /**
     * Changed only through updateItems; counting, section titles and binding all read it by
     * position.
     */
    List<T> items = new ArrayList<>();

    public TillAdapter() {
        super(true);

    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return createTillHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTill((TillViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because createHolder returns a TillViewHolder.
        initTillHolder((TillViewHolder) holder);
    }


    public TillViewHolder createTillHolder(ViewGroup parent, int viewType) {
        return new TillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bill_holder, parent, false));
    }

    /**
     * Passes to createTillHolder, so headers and content rows are the same kind of holder.
     */
    public TillViewHolder createHolder(ViewGroup parent, int viewType) {
        return createTillHolder(parent, viewType);
    }

    public void initTillHolder(TillViewHolder holder) {
        holder.titleView.setText("Frequent Till");
        holder.subtitleView.setText("Till No");
        holder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.titleView.getContext(), R.color.mild_blue));
        holder.subtitleView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.titleView.getContext(), R.color.mild_blue));
        // INVISIBLE keeps the indicator's space in the layout, unlike GONE.
        holder.indicatorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getSectionTitle(int position) {
        // The first value is used for both the section title and the row title.
        return items.get(position).getFirstValue();
    }

    public void bindTill(TillViewHolder holder, int position) {
        TillItem item = items.get(position);
        holder.titleView.setText(item.getFirstValue());
        // The second value is never shown; the subtitle takes the third.
        holder.subtitleView.setText(item.getThirdValue());
        // The position is read when the click happens, so it follows moves made after binding. A
        // holder that is no longer bound (NO_POSITION) is not passed on.
        holder.indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.hasNullArgument(listener) && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onSelect(holder.getAdapterPosition());
                }
                // Runs on every tap, whether or not a listener was called.
                resetSpinner();
            }
        });

    }

    @Override
    public int getContentCount() {
        return items.size();
    }

    /**
     * A null list is ignored; any other list, an empty one included, goes to updateItems.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            if (items.size() >= 0) {
                updateItems(this.items, items);
            }

        }
    }


    public class TillViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, subtitleView;
        View indicatorView;

        public TillViewHolder(View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.spinner_delete_btn);
            titleView = itemView.findViewById(R.id.text1);
            subtitleView = itemView.findViewById(R.id.text2);
        }
    }

    /**
     * onSelect receives the adapter position of the tapped row.
     */
    public interface DeleteListener {
        void onSelect(int id);
    }

}
