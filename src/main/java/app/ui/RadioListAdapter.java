/*
 * A single-choice RecyclerView adapter. Each row shows an item's label, its icon and a radio
 * button, which is checked only at selectedPosition; -1 means nothing is selected. Tapping a row
 * moves the selection, rebinds the old and new rows and tells the listener. setItems hands the new
 * list to ButtonStyler.DiffHelper.applyListDiff and reports the selection again if it is still
 * valid. The static accessors give row click listeners access to the private selection and
 * listener.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

public final class RadioListAdapter extends RecyclerView.Adapter {
    /**
     * Set once the first non-empty list arrives and never cleared, so only that first list forces
     * row 0 to be selected.
     */
    private boolean initialized;
    private final OnItemSelectedListener listener;
    private final List<MpesaGlobalNewItem> items;
    private int selectedPosition;
    private int itemLayoutId;


    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public RadioListAdapter(OnItemSelectedListener onItemSelectedListener) {
        super();
        // The Kotlin Intrinsics check throws if the listener is null, so the final listener field
        // is never null afterwards.
        Intrinsics.checkParameterIsNotNull(onItemSelectedListener, "onItemSelectedListener");
        this.listener = onItemSelectedListener;
        // Starts with no selection; the first non-empty setItems moves it to 0.
        this.selectedPosition = -1;
        this.itemLayoutId = R.layout.radio_list_adapter;
        this.items = (List) new ArrayList();
    }

    public static final void setSelectedPosition(RadioListAdapter adapter, int value) {
        adapter.selectedPosition = value;
    }

    public static final int getSelectedPosition(RadioListAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static final OnItemSelectedListener getListener(RadioListAdapter adapter) {
        return adapter.listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return (RecyclerView.ViewHolder) createItemViewHolder(viewGroup, i);
    }

    /**
     * Returns null when nothing is selected; otherwise it relies on setItems keeping
     * selectedPosition below the list size.
     */
    public final MpesaGlobalNewItem getSelectedItem() {
        int position = this.selectedPosition;
        return position == -1 ? null : this.items.get(position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        // Inflated against viewGroup to get its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.radio_list_adapter_item_view_holder, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(view\u2026d_item, viewGroup, false)");
        return new ItemViewHolder(view);
    }

    /**
     * Rebinds every view of the row on each call, including a new click listener, because holders
     * are recycled across positions.
     */
    public void bindItem(final ItemViewHolder holder, final int i) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        MpesaGlobalNewItem menuItem = this.items.get(i);
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        TextView textView = (TextView) view.findViewById(R.id.label);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.label");
        textView.setText(menuItem.getLabel());
        View view2 = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view2, "holder.itemView");
        RadioButton radioButton = (RadioButton) view2.findViewById(R.id.radio);
        Intrinsics.checkExpressionValueIsNotNull(radioButton, "holder.itemView.radio");
        // This rebind is how notifyItemChanged unchecks the old radio and checks the new one.
        radioButton.setChecked(i == this.selectedPosition);
        View view3 = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view3, "holder.itemView");
        ((ImageView) view3.findViewById(R.id.icon)).setImageResource(menuItem.getDrawableRes());
        View view4 = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view4, "holder.itemView");
        ((RelativeLayout) view4.findViewById(R.id.itemContainer)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Uses getAdapterPosition at tap time rather than the bound i, which can be out of
                // date after items move. Example: with row 0 selected, tapping row 2 stores 2,
                // notifies rows 0 and 2 so they rebind unchecked and checked, then reports 2.
                // Tapping the row that is already selected does nothing.
                if (RadioListAdapter.getSelectedPosition(RadioListAdapter.this) != holder.getAdapterPosition()) {
                    int position = RadioListAdapter.getSelectedPosition(RadioListAdapter.this);
                    RadioListAdapter.setSelectedPosition(RadioListAdapter.this, holder.getAdapterPosition());
                    RadioListAdapter.this.notifyItemChanged(position);
                    RadioListAdapter.this.notifyItemChanged(RadioListAdapter.getSelectedPosition(RadioListAdapter.this));
                    RadioListAdapter.getListener(RadioListAdapter.this).onItemSelected(holder.getAdapterPosition());
                }
            }
        });
        if (AppUtils2.isEligibleUser()) {
            applyLabelTypeface(holder);
        }
    }

    private final void applyLabelTypeface(ItemViewHolder holder) {
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        TextView textView = (TextView) view.findViewById(R.id.label);
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.label");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
    }

    /**
     * A plain holder; the views are looked up with findViewById on every bind instead of being
     * cached.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    public final void setItems(List<MpesaGlobalNewItem> items) {
        // A null list is ignored and leaves both the selection and the listener untouched.
        if (items == null) {
            return;
        }
        // The first non-empty list selects the first row; later lists keep the user's choice while
        // it is still inside the list.
        if (!this.initialized && !items.isEmpty()) {
            this.selectedPosition = 0;
            this.initialized = true;
        }
        // Checked against the new list before the diff is applied: a selection of 4 with a
        // three-item list becomes -1, and the listener is not called.
        if (this.selectedPosition >= items.size()) {
            this.selectedPosition = -1;
        }
        ButtonStyler.DiffHelper.applyListDiff((RecyclerView.Adapter) this, this.items, items);
        // The listener hears the selection after every non-null setItems that leaves one, even
        // when it has not changed.
        if (this.selectedPosition != -1) {
            this.listener.onItemSelected(this.selectedPosition);
        }
    }
}
