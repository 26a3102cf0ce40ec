/*
 * Wraps two RecyclerView adapters, a content adapter that always exists and an optional one-row
 * header adapter, and both hand view-holder creation and binding to the subclass methods. A
 * FontSpinner can be attached with setSpinner. Tapping a content row then records the row as
 * selected, passes its position to the spinner's item click listener, redraws that row and
 * dismisses the popup. updateItems sends the difference between two lists to the content adapter
 * and clears the selection.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

import java.util.List;

public abstract class AbstractItemAdapter<VHContent extends RecyclerView.ViewHolder, VHHeader extends RecyclerView.ViewHolder> {

    /**
     * Protected so subclasses can read it while binding rows; it holds RecyclerView.NO_POSITION
     * (-1) until a row is tapped and after every updateItems.
     */
    protected int selectedPosition = RecyclerView.NO_POSITION;

    private FontSpinner spinner;

    private ContentAdapter contentAdapter = new ContentAdapter();
    /**
     * Stays null unless the constructor gets hasHeader true, so getHeaderAdapter returns null for
     * header-less instances.
     */
    private HeaderAdapter headerAdapter;

    public AbstractItemAdapter() {
        this(false);
    }

    public AbstractItemAdapter(boolean hasHeader) {
        if (hasHeader) {
            headerAdapter = new HeaderAdapter();
        }
    }

    public abstract VHContent onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(VHContent holder, int position);

    /**
     * The default returns null, so a subclass built with hasHeader true overrides this to supply
     * the header row's holder.
     */
    public VHHeader onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onBindHeaderViewHolder(VHHeader holder) {

    }

    public abstract int getContentCount();

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public abstract String getSectionTitle(int position);

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Does nothing when DeviceUtils.hasNullArgument flags oldData. Otherwise it closes the popup,
     * applies the list diff, and resets the selection to -1 because positions from the old list no
     * longer match the new rows.
     */
    public void updateItems(List newData, List oldData) {
        if (DeviceUtils.hasNullArgument(oldData)) {
            return;
        }

        if (!DeviceUtils.hasNullArgument(spinner)) {
            spinner.dismissPopup();
        }

        ButtonStyler.DiffHelper.applyListDiff(getContentAdapter(), newData, oldData);

        selectedPosition = -1;

        if (spinner != null && null != spinner.getHint()) {
            spinner.setHint(spinner.getHint());
        }
    }

    public void resetSpinner() {
        if (!DeviceUtils.hasNullArgument(spinner)) {
            spinner.dismissPopup();
        }
    }

    public void setSpinner(FontSpinner spinner) {
        this.spinner = spinner;
    }

    class HeaderAdapter extends RecyclerView.Adapter<VHHeader> {

        @Override
        public VHHeader onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VHHeader holder, int position) {
            onBindHeaderViewHolder(holder);
        }

        @Override
        public int getItemCount() {
            // Reports a single header row whenever the outer headerAdapter field is set, and zero
            // otherwise.
            return (DeviceUtils.hasNullArgument(headerAdapter) ? 0 : 1);
        }
    }

    class ContentAdapter extends RecyclerView.Adapter<VHContent> {

        @Override
        public VHContent onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final VHContent holder, int position) {
            // The listener is set again on every bind and reads the adapter position at click
            // time, so it follows items that have moved. Taps do nothing until a spinner is set, or
            // while the row has no adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is checked at click time because a row being removed or moved
                    // can report NO_POSITION.
                    if (!DeviceUtils.hasNullArgument(spinner) && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Set before notifyItemChanged so that rebinding the tapped row already
                        // sees the new selection.
                        selectedPosition = holder.getAdapterPosition();

                        spinner.createItemClickListener().onItemClick(holder.getAdapterPosition());
                        contentAdapter.notifyItemChanged(holder.getAdapterPosition());

                        resetSpinner();
                    }

                }
            });

            onBindContentViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getContentCount();
        }
    }

    /**
     * Returned as a raw adapter for the caller to attach to its RecyclerView; updateItems
     * dispatches its diffs to this same instance.
     */
    public RecyclerView.Adapter getContentAdapter() {
        return contentAdapter;
    }

    public RecyclerView.Adapter getHeaderAdapter() {
        return headerAdapter;
    }
}
