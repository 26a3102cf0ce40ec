/*
 * RecyclerView adapter that shows each MpesaGlobalNewItem as a card with its label and an icon set
 * as a background resource. Card taps go to the ItemClickListener with the item at the holder's
 * current position. updateItems passes this adapter, the backing list and the new list to
 * ButtonStyler.DiffHelper.applyListDiff.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

public final class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.ItemViewHolder> {


    /**
     * Starts empty, so getItemCount is 0 until updateItems supplies data.
     */
    private List<MpesaGlobalNewItem> items = new ArrayList<>();

    private ItemClickListener listener;

    public final List<MpesaGlobalNewItem> getItems() {
        return this.items;
    }


    public static abstract class ItemClickListener {
        public abstract void onItemClick(MpesaGlobalNewItem mpesaGlobalNewItem);
    }

    public final ItemClickListener getListener() {
        return this.listener;
    }

    public final void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed for layout params but not attached; RecyclerView attaches the view
        // itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_item_adapter, viewGroup, false);
        return new ItemViewHolder(inflate);
    }

    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        final MpesaGlobalNewItem mpesaGlobalNewItem = this.items.get(i);
        TextView textView = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_text);
        textView.setText(mpesaGlobalNewItem.getLabel());
        final int drawableRes = mpesaGlobalNewItem.getDrawableRes();
        ((ImageView) itemViewHolder.itemView.findViewById(R.id.iv_icon)).setBackgroundResource(drawableRes);
        ((CardView) itemViewHolder.itemView.findViewById(R.id.card_item)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TextItemAdapter.ItemClickListener listener = TextItemAdapter.this.getListener();
                // The position is read at click time rather than using the bound index i, so the
                // listener gets the right item after moves. It ignores taps while the holder has
                // no position, for example during removal.
                int position = itemViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClick((MpesaGlobalNewItem) TextItemAdapter.this.getItems().get(position));
            }
        });
        // Bold applies only to eligible users; the label text is reset on every bind.
        if (AppUtils2.isEligibleUser()) {
            applyBoldFont(itemViewHolder);
        }
        if (DeviceUtils.isTablet()) {
            onBindExtra(itemViewHolder);
        }
    }

    private final void applyBoldFont(ItemViewHolder itemViewHolder) {
        TextView textView = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_text);
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void updateItems(List<MpesaGlobalNewItem> list) {
        // A null list is ignored and the current items stay shown.
        if (list == null) {
            return;
        }
        ButtonStyler.DiffHelper.applyListDiff((RecyclerView.Adapter<?>) this,
                this.items,
                list);
    }

    private final void onBindExtra(ItemViewHolder itemViewHolder) {
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
