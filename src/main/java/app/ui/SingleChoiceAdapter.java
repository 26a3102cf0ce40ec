/*
 * Backs a radio-button list in a RecyclerView where at most one row is checked, tracked by
 * selectedPosition with -1 meaning none. Selection changes through a row click, selectPosition or
 * setItems, and each path that picks a row reports it through OnSelectListener.onItemSelected.
 * Rows show their item's toString() and are redrawn with notifyItemChanged.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter<T extends StringBuilder> extends RecyclerView.Adapter {

    /**
     * Holds an index into items, or -1 for none; getSelectedItem relies on any other value being
     * in range.
     */
    private int selectedPosition = -1;
    private int itemLayoutRes = R.layout.radio_list_adapter;
    private OnSelectListener listener;
    private boolean keepSelection = false;
    private List<T> items = new ArrayList<>();

    public interface OnSelectListener {
        void onItemSelected(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChoiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The listener is called with no null check here, in the click handler and in setItems, so the
     * constructor must receive a non-null one. Only the given row is redrawn.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(position);
        listener.onItemSelected(position);
    }

    public T getSelectedItem() {
        if (selectedPosition == -1) {
            return null;
        }
        return items.get(selectedPosition);
    }

    public SingleChoiceAdapter(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setItemLayout(int layoutRes) {
        itemLayoutRes = layoutRes;
    }

    public ChoiceViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false)
        );
    }

    public void bindItem(final ChoiceViewHolder holder, int position) {
        T item = items.get(position);
        holder.label.setText(item.toString());

        if (position == selectedPosition) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }

        holder.container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the holder's current adapter position, not the position it was
                        // bound at, so a click after rows have moved still picks the right row.
                        // Example: row 2 is checked and row 5 is tapped, so last = 2, the
                        // selection becomes 5, rows 2 and 5 redraw, and the listener gets 5.
                        // Tapping row 5 again does nothing.
                        if (selectedPosition != holder.getAdapterPosition()) {
                            int last = selectedPosition;
                            selectedPosition = holder.getAdapterPosition();
                            notifyItemChanged(last);
                            notifyItemChanged(selectedPosition);
                            listener.onItemSelected(holder.getAdapterPosition());
                        }
                    }
                }
        );

        // Eligible users get the alternate radio drawable and the regular Gothic typeface, applied
        // again on every bind.
        if (AppUtils2.isEligibleUser()) {
            RadioButton radioButton = holder.itemView.findViewById(R.id.radio);
            radioButton.setButtonDrawable(R.drawable.single_choice_radio_button);
            TextView nameTextView = holder.itemView.findViewById(R.id.name_text_view);
            nameTextView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItems(List<T> items) {
        // A null list changes nothing and fires no callback.
        if (items == null) {
            return;
        }

        // Selection goes to the first row (or none for an empty list) when keepSelection is
        // false. When true, the previous selection is kept.
        if (!keepSelection) {
            selectedPosition = items.isEmpty() ? -1 : 0;
        }

        // The old and new lists both go to ButtonStyler.DiffHelper.applyListDiff; this method
        // itself never assigns the items field.
        ButtonStyler.DiffHelper.applyListDiff(this, this.items, items);

        // Fires after the diff, even when keepSelection left the position unchanged.
        if (selectedPosition != -1) {
            listener.onItemSelected(selectedPosition);
        }
    }

    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio;
        TextView label;
        View container;

        public ChoiceViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(com.google.android.material.R.id.container);
            radio = itemView.findViewById(R.id.radio);
            label = itemView.findViewById(R.id.name_text_view);
        }
    }
}
