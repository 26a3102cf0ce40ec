package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Single-choice list of overdraft reasons for ReasonPickerDialog: each row shows one reason with a
 * radio mark, a tap is reported to the click listener, and the selection is kept until changed.
 * The selected position is null while nothing has been chosen.
 */
public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {

    /** Told the position of a tapped row. */
    public interface ClickListener {
        void onItemClick(int position);
    }

    private final List<String> reasons;
    private ClickListener clickListener;
    /**
     * No selection is marked by null rather than -1, so callers of getSelectedPosition must check
     * for null.
     */
    private Integer selectedPosition = null;

    public ReasonAdapter(List<String> reasons) {
        // The caller's list is held, not copied. Changes to it show only after a notify call.
        this.reasons = reasons;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Marks the row at position and refreshes the rows that changed. */
    public void setSelectedPosition(int position) {
        Integer previous = selectedPosition;
        selectedPosition = position;
        if (previous != null) {
            // The previously marked row is refreshed too so its mark is cleared. Only these two
            // rows rebind, not the whole list.
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReasonViewHolder holder, int position) {
        holder.label.setText(reasons.get(position));
        // The null check must come first: comparing a null Integer with an int unboxes it and
        // throws NullPointerException.
        holder.label.setChecked(selectedPosition != null && selectedPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // A tap does not change the selection here; the listener must call
                    // setSelectedPosition. The position is passed as is and can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    static class ReasonViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView label;

        ReasonViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(android.R.id.text1);
        }
    }
}
