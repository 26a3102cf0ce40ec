/*
 * RecyclerView adapter that shows BundleItem offers as rows with name, description and charges,
 * plus two icons chosen by the item's type. One shared click listener is attached to two views per
 * row. Each view is tagged with the row's item under its own view id, so the listener can recover
 * the item from whichever view was tapped.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter {

    private List<BundleItem> items;
    private Context context;
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates TransactionViewHolder; there
        // is a single view type.
        bindViewHolder((TransactionViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTransactionViewHolder(viewGroup, i);
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        View detailsView;
        ImageView statusIcon;
        View actionView;

        TextView titleText;
        TextView subtitleText;
        TextView amountText;

        /**
         * Views are looked up once per holder. Each id must exist in the transaction_adapter
         * layout, or the matching field is null when binding.
         */
        TransactionViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.imageTransactionType);
            detailsView = itemView.findViewById(R.id.action_dialog_button);
            statusIcon = itemView.findViewById(R.id.imageStatus);
            actionView = itemView.findViewById(R.id.pin_id_0f5);

            titleText = itemView.findViewById(R.id.textTitle);
            subtitleText = itemView.findViewById(R.id.textSubtitle);
            amountText = itemView.findViewById(R.id.textAmount);
        }
    }

    public TransactionAdapter(List<BundleItem> fields, View.OnClickListener onClickListener, Context context) {
        this.items = fields;
        this.clickListener = onClickListener;
        this.context = context;
    }

    public TransactionViewHolder createTransactionViewHolder(ViewGroup viewGroup, int i) {
        return new TransactionViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.transaction_adapter, null));
    }

    public void bindViewHolder(TransactionViewHolder model, final int position) {

        BundleItem item = items.get(position);

        model.titleText.setText(item.getOfferName());
        model.subtitleText.setText(item.getOfferDesc());
        model.amountText.setText(item.getCharges());

        // The type is trimmed and lower-cased, so " Data " matches "data". Any other value,
        // including an empty one, gets the third icon pair. The type must not be null.
        switch (item.getType().trim().toLowerCase()) {
            case "voice":
                model.typeIcon.setImageResource(R.drawable.transaction_type_icon);
                model.statusIcon.setImageResource(R.drawable.transaction_status_icon);
                break;

            case "data":
                model.typeIcon.setImageResource(R.drawable.transaction_type_icon_2);
                model.statusIcon.setImageResource(R.drawable.transaction_status_icon_2);
                break;

            default:
                model.typeIcon.setImageResource(R.drawable.transaction_type_icon_3);
                model.statusIcon.setImageResource(R.drawable.transaction_status_icon_3);
                break;
        }

        // Each tag key is the same id as its view. A listener reading getTag(R.id.pin_id_0f5) from
        // the action view, or getTag(R.id.action_dialog_button) from the details view, gets this
        // row's BundleItem.
        model.actionView.setTag(R.id.pin_id_0f5, item);
        model.actionView.setOnClickListener(clickListener);

        model.detailsView.setTag(R.id.action_dialog_button, item);
        model.detailsView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items != null ? items.size() : 0;
    }
}
