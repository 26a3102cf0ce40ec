/*
 * Shows a list of ChoiceItem entries as clickable cards in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder delegate to inflateViewHolder and bindViewHolder, and both consult
 * AppUtils2.isEligibleUser() to switch between two layouts and an extra styling step. Every card
 * carries its item as a tag and shares the one click listener given to the constructor, so the
 * listener identifies the tapped item through the view's tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class BillItemAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Must be non-null: getItemCount reads its size, and setItems replaces it wholesale.
     */
    private ArrayList<ChoiceItem> items;

    private View.OnClickListener clickListener;

    public BillItemAdapter(Context context, ArrayList<ChoiceItem> items, View.OnClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
    }

    /** Shows the given items instead of the current ones. */
    public void setItems(ArrayList<ChoiceItem> items) {
        this.items = items;
        // Without this the RecyclerView keeps its old row count and contents.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders in this adapter.
        bindViewHolder((ItemViewHolder)holder,position);
    }

    /**
     * The layout is picked per inflation from AppUtils2, so holders made before the flag
     * changes keep their old layout.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v;
        if(AppUtils2.isEligibleUser()) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item_adapter_view_holder_2, parent, false);
        }
        else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item_adapter_view_holder, parent, false);
        }
        return new ItemViewHolder(v);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // The item's id is used directly as the drawable resource to show.
        holder.icon.setImageResource(items.get(position).getId());
        holder.card.setTag(items.get(position));
        holder.card.setOnClickListener(clickListener);

        // Both branches set visibility because recycled holders keep the state of the row they
        // showed before.
        if(items.get(position).isEnabled()){
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.statusIcon.setVisibility(View.GONE);
        }

        // There is no else branch, so in the other case the colors, font and accent visibility
        // stay as the inflated layout set them.
        if(AppUtils2.isEligibleUser()) {
            holder.accentView.setVisibility(View.VISIBLE);
            holder.title.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.text_base_activity_home));
            holder.title.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public CardView card;
        public View accentView;
        public ImageView statusIcon;

        /**
         * Views are looked up once per holder. itemView is the same view as v, stored by super.
         */
        public ItemViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.bill_item_title);
            icon = (ImageView) v.findViewById(R.id.bill_item_icon);
            card = (CardView) itemView.findViewById(R.id.bill_item_card);
            accentView = itemView.findViewById(R.id.accent_view);
            statusIcon = (ImageView) v.findViewById(R.id.status_icon);

        }
    }
}
