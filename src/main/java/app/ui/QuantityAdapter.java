/*
 * Copies any list into string labels and shows them as single-choice rows. A tap reads the row's
 * current adapter position, marks it in selectedPosition and then reports it to the listener.
 * Loading new items always clears the selection.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of quantity labels (such as "5 GB") for a deal: tapping a row selects it
 * and tells the listener its position.
 */
public class QuantityAdapter extends RecyclerView.Adapter<QuantityAdapter.Holder> {

    /** Told the position of the row the user selects. */
    public interface Listener {
        void onSelected(int position);
    }

    private final Listener listener;
    private final List<String> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; no row has that position, so no row shows a check.
     */
    private int selectedPosition = -1;

    public QuantityAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setItems(List<?> newItems) {
        // Old positions may not fit the new list, so the list is cleared, refilled and the
        // selection reset; String.valueOf turns a null item into the label "null".
        items.clear();
        for (Object item : newItems) {
            items.add(String.valueOf(item));
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Selects the row at position (no listener call). */
    public void select(int position) {
        selectedPosition = position;
        // Rebinding every row also clears the check on the previously selected row.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(items.get(position));
        holder.text.setChecked(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at click time stays correct after rows move; NO_POSITION
                // means the row is being removed, so the tap is ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                // Selecting before calling the listener lets getSelectedPosition return the new
                // row inside onSelected.
                select(clicked);
                if (listener != null) {
                    listener.onSelected(clicked);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(View itemView) {
            super(itemView);
            // The cast holds because text1 in simple_list_item_single_choice is a CheckedTextView.
            text = (CheckedTextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
