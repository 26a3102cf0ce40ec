/*
 * RecyclerView adapter that shows bill reminder rows as offer cards and tracks at most one
 * selected row. Each bind fills the card's texts from the row's BillReminderResponse and the
 * session's prepaid summary text. It loads the pay-bill image with Glide, or draws initials when
 * there is no image URL. It tags the action, buy and badge views with the item so one shared click
 * listener can act on them. Tapping the selection icon or the content area toggles
 * selectedPosition and rebinds only the affected rows. setItems and getSelectedPosition expose the
 * list and the current choice to the host.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

/**
 * Declared as a raw Adapter, so the framework methods take plain ViewHolders and cast them back to
 * OfferViewHolder.
 */
public class OfferListAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place holders are created, and it
        // ignores viewType.
        bindItem((OfferViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {

        return inflateViewHolder(group, viewType);
    }
    Context context;
    private List<BillReminderResponse> items;
    private View.OnClickListener clickListener;

    /**
     * Index of the one selected row, or -1 when nothing is selected.
     */
    private int selectedPosition;
    public OfferListAdapter(List<BillReminderResponse> items, View.OnClickListener clickListener, Context context) {
        this.items = items;
        this.clickListener = clickListener;
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * Caches every child view of one card so that binding a recycled row needs no repeated
     * lookups.
     */
    class OfferViewHolder extends RecyclerView.ViewHolder {
        View indicatorView;
        View overlayView;
        CardView cardView;
        LinearLayout contentLayout;
        ImageView selectionIcon;
        TextView titleText, primaryText, accountText, priceText,
                detailText, secondaryText, expiryText, durationText;
        TextView labelText;
        TextView valueText;
        TextView extraText, linkText, actionText, buyText;
        EditText quantityInput;
        ImageView thumbnail;
        View badgeView;
        /**
         * Recomputed on each bind from selectedPosition, so a recycled holder never keeps an
         * earlier row's state.
         */
        boolean selected = false;

        OfferViewHolder(View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.indicator_view);
            overlayView =  itemView.findViewById(R.id.overlay_view);
            cardView = (CardView) itemView.findViewById(2131362380);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.offer_list_content_layout);
            selectionIcon = (ImageView)itemView.findViewById(R.id.selection_icon);
            titleText = (TextView) itemView.findViewById(R.id.offer_list_title_text);
            primaryText = (TextView) itemView.findViewById(R.id.primary_text);
            accountText = (TextView) itemView.findViewById(R.id.account_text);
            priceText = (TextView) itemView.findViewById(R.id.offer_list_price_text);
            detailText = (TextView) itemView.findViewById(R.id.detail_text);
            secondaryText = (TextView) itemView.findViewById(R.id.secondary_text);
            expiryText = (TextView) itemView.findViewById(R.id.expiry_text);
            durationText = (TextView) itemView.findViewById(R.id.duration_text);
            labelText = (TextView) itemView.findViewById(R.id.offer_list_label_text);
            valueText = (TextView) itemView.findViewById(R.id.offer_list_value_text);
            extraText = (TextView) itemView.findViewById(R.id.extra_text);
            linkText = (TextView) itemView.findViewById(R.id.link_text);
            actionText = (TextView) itemView.findViewById(R.id.offer_list_action_text);
            buyText = (TextView) itemView.findViewById(R.id.buy_text);
            quantityInput = (EditText) itemView.findViewById(R.id.quantity_input);
            thumbnail = (ImageView) itemView.findViewById(R.id.offer_list_thumbnail);
            badgeView = itemView.findViewById(R.id.badge_view);

        }
    }


    public OfferViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the view is not attached here; RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_list_adapter, null);
        return new OfferViewHolder(view);
    }

    public void bindItem(final OfferViewHolder holder, int position) {
        // position comes from the RecyclerView and must be below items.size(); getItemCount keeps
        // it in range.
        BillReminderResponse object = items.get(position);
        // The custom typeface is set only for eligible users; otherwise each text keeps what the
        // layout gives it.
        if (AppUtils2.isEligibleUser()) {
            holder.titleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.expiryText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.durationText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.accountText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.valueText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.extraText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.actionText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.quantityInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        // Title is the bill name, a space, then the alias, each passed through formatText first.
        holder.titleText.setText(formatText(object.getBillName()) + " " + formatText(object.getAlias()));

        // The prepaid summary text is read again on every bind and appears both in expiryText and
        // in accountText.
        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        String summaryAccount = prepaidModel.getSummaryText();
        String details = summaryAccount;

        // The pieces are joined in this order: msg_4, the account number, a string resource, the
        // summary text, a second resource, then the amount.
        holder.expiryText.setText(context.getString(R.string.offer_list_msg_4).concat(" " + formatText(object.getAccountNumber())).concat(" "+context.getString(2131821716)+" " +details+ context.getString(2131821715) + " "+formatText(object.getAmount())));
        holder.durationText.setText(context.getString(R.string.offer_list_msg).concat((context.getString(2131821714) + " "+ formatText(object.getDueDate()))));
        holder.primaryText.setText(formatText(object.getBillName()));

        holder.priceText.setText(context.getString(R.string.offer_list_msg_3)+" "+formatText(object.getShortCode()));

        holder.secondaryText.setText(formatText(object.getAlias()));


        holder.accountText.setText(details);
        holder.valueText.setText(formatText(object.getAccountName()));
        holder.extraText.setText(formatText(object.getAccountNumber()));
        holder.quantityInput.setText(formatText(object.getAmount()));

        //initialize empty placeholder image
        holder.thumbnail.setImageDrawable(null);
        // An image URL loads through Glide after being joined to the base URL; an empty or null
        // URL falls back to drawn initials.
        if (!TextUtils.isEmpty(object.getPayBillImageUrl())) { // product image not null
            Glide.with(this.context).load(ImageUrlBuilder.appendToBaseUrl(object.getPayBillImageUrl())).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirst) {
                    // Returning false leaves failure handling to Glide's normal path instead of
                    // consuming it here.
                    return false;

                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource source, boolean isFirst) {
                    // Returning false lets Glide place the drawable into the thumbnail itself.
                    return false;
                }
            }).into(holder.thumbnail);
        } else {
            // no image: draw the bill name's initials instead
            ButtonStyler.loadImageWithInitials("", object.getBillName(), null, holder.thumbnail);

        }

        // The item is stored both as the plain tag and under tag_item. The quantity field is
        // stored under tag_edit_text, so the shared listener can reach the row's item and its
        // entered amount from the clicked view.
        holder.actionText.setTag(object);
        holder.actionText.setTag(R.id.tag_item, object);
        holder.actionText.setTag(R.id.tag_edit_text,holder.quantityInput);
        holder.actionText.setOnClickListener(clickListener);

        // buyText carries only the plain tag, so the listener must read the item with getTag().
        holder.buyText.setTag(object);
        holder.buyText.setOnClickListener(clickListener);

        // linkText gets no tag, so the listener receives this view without its row's item.
        holder.linkText.setOnClickListener(clickListener);

        // Example: with selectedPosition 3, only the holder bound at position 3 shows the selected
        // icon and the visible indicator.
        holder.selected = selectedPosition == position;
        holder.selectionIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(holder.selected ? context : context, holder.selected ? R.drawable.offer_list_selected : R.drawable.offer_list_unselected));
        holder.indicatorView.setVisibility(holder.selected  ? View.VISIBLE : View.GONE);

        // toggle selection of this item
        holder.selectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: row 2 is selected and row 5 is tapped, so row 2 is refreshed,
                // selectedPosition becomes 5, and row 5 is refreshed. Tapping row 5 again sets it
                // to -1 and refreshes row 5 alone.
                int pos = holder.getAdapterPosition();
                if(selectedPosition != pos) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = pos;
                    notifyItemChanged(selectedPosition);
                } else {
                    selectedPosition = -1;
                    notifyItemChanged(pos);
                }
            }
        });

        // Same toggle as the selection icon, so a tap anywhere on the content area selects or
        // deselects the row.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if(selectedPosition != pos) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = pos;
                    notifyItemChanged(selectedPosition);
                } else {
                    selectedPosition = -1;
                    notifyItemChanged(pos);
                }
            }
        });

        // The badge is shown and clickable only for items flagged for refresh; it carries the item
        // under tag_item only.
        if(object.isDoRefresh()) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setTag(R.id.tag_item, object);
            holder.badgeView.setOnClickListener(clickListener);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        if(items != null){
            return items.size();
        }
        else{
            return 0;
        }
    }

    /**
     * Replaces the list; a different list clears selectedPosition, since an old position may point
     * at another row or past the end, while the same list handed back keeps it.
     */
    public void setItems(ArrayList<BillReminderResponse> items) {
        // Compares references rather than contents, so an equal but distinct list still clears the
        // selection.
        if (this.items != items) selectedPosition = -1;
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * return selected position if any
     */
    public int getSelectedPosition() {
        // Returns -1 when no row is selected.
        return selectedPosition;
    }

    /**
     * Every text shown on the card passes through here, so all field values are cleaned in one
     * place.
     */
    private String formatText(String value) {
        return NullStringUtils.removeNullString(value);
    }
}
