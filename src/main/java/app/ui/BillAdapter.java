/*
 * A RecyclerView adapter that shows a list of bill records as cards, with at most one card marked
 * as selected at a time. onCreateViewHolder picks one of two row layouts from a design flag and
 * wraps it in the inner view holder, which looks up each child view once. onBindViewHolder fills
 * those views from the bill at that position and from the account number held by the app session.
 * Pay, favourite, remove and item-area taps go to the one listener given at construction. The
 * check icon and the row container instead toggle selectedPosition and rebind the affected rows.
 * updateList and updateListWithExpand pass list changes to a diff helper, and only the first also
 * clears the selection.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

/**
 * Adapter for managing and displaying lists of bills in a RecyclerView.
 * Handles bill selection, item click events, and list diffing.
 */
public class BillAdapter extends RecyclerView.Adapter {
    /**
     * Used to resolve strings, colours and drawables during binding; the row views are inflated
     * from the parent's context instead.
     */
    Context context;
    /**
     * The adapter's own list. The constructor copies the caller's items into it, so later changes
     * to the caller's list object do not reach the adapter unless they are passed to an update
     * method.
     */
    private List<BillPaymentData> bills = new ArrayList<>();
    /**
     * One listener shared by the pay, favourite and remove buttons and the item click area. It
     * receives the tapped view, and bindItemViewHolder puts the bill and the amount field into
     * that view's tags.
     */
    private View.OnClickListener clickListener;
    /**
     * Adapter position of the single selected row, or -1 when no row is selected.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only FrequentBillViewHolder instances,
        // whatever the view type.
        bindItemViewHolder((FrequentBillViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder type.
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Constructs a new BillAdapter instance.
     */
    public BillAdapter(List<BillPaymentData> bills, View.OnClickListener listener, Context context) {
        // A null bills argument throws here, because addAll needs a collection.
        this.bills.addAll(bills);
        this.clickListener = listener;
        this.context = context;
        // The list starts with no row selected.
        this.selectedPosition = -1;
    }

    /**
     * Inflates the layout and creates a new FrequentBillViewHolder.
     */
    public FrequentBillViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen each time a holder is created. Both layouts must supply every id
        // the holder looks up, because bindItemViewHolder calls methods on those views without
        // checking for null.
        int layoutId = DeviceUtils.isNewDesign() ? R.layout.bill_adapter_item_view_holder : R.layout.bill_adapter_item_view_holder_2;
        return new FrequentBillViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, null));
    }

    /**
     * Binds the bill data to the view holder item views.
     * Handles dynamic styling, favorite states, prepaid bill indicators, and visibility toggles.
     */
    public void bindItemViewHolder(final FrequentBillViewHolder holder, final int position) {
        // position must lie within bills; RecyclerView only asks for positions below
        // getItemCount().
        final BillPaymentData bill = bills.get(position);

        // Set fonts
        if (AppUtils2.isEligibleUser()) {
            holder.nameText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.dueInfoText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.billReferenceText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.itemClickArea.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            
            holder.categoryText.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.descriptionText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.payerText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.amountText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.billerNameText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.titleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.accountNumberText.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.dueDateText.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.noteInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.dueLabelText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.payButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            
            // Highlight colour for the category label and pay button
            holder.categoryText.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.background_send_money));
            holder.payButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.background_send_money));
        }

        // Bind title/text data
        holder.nameText.setText(String.format("%s %s", bill.getBillName(), bill.getAccountName()));

        // The account number comes from the session, so it is the same on every row. getBillDetails()
        // must not be null here.
        String accountNumber = AppSession.getInstance().getBillDetails().getAccountNumber();
        // Builds the due line from string resources, the bill's short code, the session account
        // number and the amount. The no-amount branch below replaces this text with a shorter one.
        holder.dueInfoText.setText(String.format("%s%s%s",
                this.context.getString(R.string.offer_list_msg_4),
                " " + bill.getShortCode(),
                " " + this.context.getString(2131821716) + " " + accountNumber + this.context.getString(2131821715) + " " + bill.getAmount()));

        // A null or empty account name hides the whole actions container instead of showing an
        // empty payer line.
        if (TextUtils.isEmpty(bill.getAccountName())) {
            holder.actionsContainer.setVisibility(View.GONE);
        } else {
            holder.payerText.setText(bill.getAccountName());
            holder.actionsContainer.setVisibility(View.VISIBLE);
        }

        holder.billerNameText.setText(bill.getShortCode());

        holder.dueLabelText.setText(String.format("%s%s",
                this.context.getString(2131821257),
                this.context.getString(2131821714) + " " + bill.getDueDate()));

        // The amount is prefilled into the input field that the pay button's secondary tag points
        // to, so the listener can read the amount the user may have edited.
        holder.amountInput.setText(bill.getAmount());
        holder.noteInput.setText(bill.getAmount());
        holder.accountNumberText.setText(accountNumber);
        holder.dueDateText.setText(bill.getDueDate());

        // Bind click listeners and tags
        holder.payButton.setTag(R.id.primary, bill);
        // The secondary tag tells the listener which field holds the amount. The no-amount branch
        // below retags it to noteInput.
        holder.payButton.setTag(R.id.secondary, holder.amountInput);
        holder.payButton.setOnClickListener(this.clickListener);
        
        holder.itemClickArea.setOnClickListener(this.clickListener);
        // The item area stores the bill under the default tag, not under R.id.primary as the
        // buttons do.
        holder.itemClickArea.setTag(bill);

        // Handle visibility toggles based on whether an amount is set
        if (!bill.getAmount().trim().isEmpty()) {
            holder.detailsPanel.setVisibility(View.VISIBLE);
            holder.dueLabelText.setVisibility(View.VISIBLE);
            holder.noDueView.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
            
            // The favourite button appears only for bills that have a bill id. Its tag and
            // listener are set only in that case.
            if (!TextUtils.isEmpty(bill.getBillId())) {
                holder.favoriteButton.setVisibility(View.VISIBLE);
                holder.favoriteButton.setTag(R.id.primary, bill);
                holder.favoriteButton.setOnClickListener(this.clickListener);
            } else {
                holder.favoriteButton.setVisibility(View.GONE);
            }

            // The reference line is shown only when the bill carries its own account number; it is
            // built from two string resources and that number.
            if (TextUtils.isEmpty(bill.getAccountNumber())) {
                holder.billReferenceText.setVisibility(View.GONE);
            } else {
                holder.billReferenceText.setText(String.format("%s%s",
                        this.context.getString(R.string.offer_list_msg),
                        this.context.getString(2131821714) + " " + bill.getAccountNumber()));
                holder.billReferenceText.setVisibility(View.VISIBLE);
            }
        } else {
            // The no-amount branch hides the details, shortens the due line to the label and short
            // code, and offers "remove" only for bills with an id.
            holder.detailsPanel.setVisibility(View.GONE);
            holder.dueInfoText.setText(this.context.getString(R.string.offer_list_msg_4).concat(" " + bill.getShortCode()));
            holder.payButton.setTag(R.id.secondary, holder.noteInput);
            holder.dueLabelText.setVisibility(View.GONE);
            holder.noDueView.setVisibility(View.VISIBLE);
            holder.favoriteButton.setVisibility(View.GONE);
            
            if (!TextUtils.isEmpty(bill.getBillId())) {
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.removeButton.setTag(R.id.primary, bill);
                holder.removeButton.setOnClickListener(this.clickListener);
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }
            holder.billReferenceText.setVisibility(View.GONE);
        }

        // Category styling (e.g. KPLC Prepaid)
        if (!TextUtils.isEmpty(bill.getBillName()) && bill.getBillName().equalsIgnoreCase("kplc prepaid")) {
            holder.categoryText.setVisibility(View.VISIBLE);
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }

        // Bind logo image
        holder.logoImage.setImageDrawable(null);
        holder.headerDivider.setVisibility(View.VISIBLE);
        
        // An empty path is passed when the bill has no image URL; otherwise ImageUrlBuilder joins
        // the relative URL to its base.
        String logoUrlPath = TextUtils.isEmpty(bill.getPayBillImageUrl()) ? "" : ImageUrlBuilder.appendToBaseUrl(bill.getPayBillImageUrl());
        ButtonStyler.loadImageWithInitials(logoUrlPath, bill.getBillName(), holder.headerDivider, holder.logoImage);
        
        // Setup selection state
        holder.selected = this.selectedPosition == position;
        holder.checkIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(
                this.context,
                holder.selected ? R.drawable.bill_selected : R.drawable.bill_unselected));
        holder.selectedIcon.setVisibility(holder.selected ? View.VISIBLE : View.GONE);
        
        holder.itemContainer.setOnClickListener(this.clickListener);
        // The check icon toggles selection locally instead of calling the shared listener.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillAdapter.this.handleItemClick(holder);
            }
        });
        // The click handler closes over the holder, not the bound position, so handleItemClick
        // reads the holder's current adapter position at tap time.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillAdapter.this.handleItemClick(holder);
            }
        });
    }

    /**
     * Handles toggle state updates when selecting a bill item view holder.
     *
     * @param holder The view holder that was clicked.
     */
    private void handleItemClick(FrequentBillViewHolder holder) {
        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_FREQUENTLY_PAID_ITEM);
        // The event is tracked before the selection changes, on every tap, including taps that
        // deselect.
        int adapterPosition = holder.getAdapterPosition();
        
        // Trace: with row 2 selected, tapping row 2 sets -1 and redraws row 2 as unselected.
        // Tapping row 5 redraws row 2 unselected, then selects 5 and redraws it.
        if (this.selectedPosition == adapterPosition) {
            this.selectedPosition = -1;
            notifyItemChanged(adapterPosition);
        } else {
            // The old row must be notified before selectedPosition is overwritten, otherwise its
            // index is lost and it keeps showing as selected.
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = adapterPosition;
            notifyItemChanged(this.selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        List<BillPaymentData> list = this.bills;
        // Returns 0 if the list field is null, although the constructor always sets it to a list.
        return list != null ? list.size() : 0;
    }

    /**
     * Clears the selection and applies the new bill list.
     *
     * @param newBills The updated bill list.
     */
    public void updateList(List<BillPaymentData> newBills) {
        // Any exception from the notify call is logged. Because the reset comes after that call
        // inside the try, selectedPosition keeps its old value when the call throws.
        try {
            this.notifyItemChanged(this.selectedPosition);
            this.selectedPosition = -1;
        } catch (Exception e) {
            Logger.error("FrequentBillsRecyclerAdapter", "updateList", e);
        }
        // The diff helper receives this adapter, the current list and the new list.
        ButtonStyler.DiffHelper.applyListDiff(this, this.bills, newBills);
    }

    /**
     * Swaps current list but skips deselection of selected item.
     *
     * @param newBills The updated bill list.
     */
    public void updateListWithExpand(List<BillPaymentData> newBills) {
        // selectedPosition is kept as a position, not a bill. After the diff, the same index stays
        // selected even if a different bill now sits there.
        try {
            this.notifyItemChanged(this.selectedPosition);
        } catch (Exception e) {
            Logger.error("FrequentBillsRecyclerAdapter", "updateListWithExpand", e);
        }
        ButtonStyler.DiffHelper.applyListDiff(this, this.bills, newBills);
    }

    /**
     * Returns -1 when no row is selected.
     */
    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Inner ViewHolder class utilized to map view items in this adapter layout.
     */
    class FrequentBillViewHolder extends RecyclerView.ViewHolder {
        View headerPanel;
        CardView itemCard;
        TextView billReferenceText;
        TextView amountText;
        TextView billerNameText;
        TextView accountNumberText;
        EditText amountInput;
        TextView categoryText;
        TextView dueDateText;
        View detailsPanel;
        ImageView checkIcon;
        ImageView logoImage;
        View headerDivider;
        TextView nameText;
        TextView descriptionText;
        TextView payerText;
        TextView itemClickArea;
        View favoriteButton;
        EditText noteInput;
        TextView titleText;
        TextView dueInfoText;
        LinearLayout itemContainer;
        View noDueView;
        View removeButton;
        View selectedIcon;
        LinearLayout actionsContainer;
        TextView dueLabelText;
        Button payButton;

        /**
         * Set in bindItemViewHolder from selectedPosition and used there to pick the check icon
         * and show or hide the selected marker.
         */
        boolean selected = false;

        /**
         * Each child view is looked up once when the holder is created, so binding a recycled row
         * does not search the view tree again.
         */
        FrequentBillViewHolder(View view) {
            super(view);
            this.headerDivider = view.findViewById(R.id.header_divider);
            this.selectedIcon = view.findViewById(R.id.selected_icon);
            this.detailsPanel = view.findViewById(R.id.details_panel);
            this.headerPanel = view.findViewById(R.id.header_panel);
            this.itemCard = view.findViewById(R.id.item_card);
            this.titleText = view.findViewById(R.id.title);
            this.itemContainer = view.findViewById(R.id.item_container);
            this.checkIcon = view.findViewById(R.id.check_icon);
            this.checkIcon = view.findViewById(R.id.check_icon);
            this.nameText = view.findViewById(R.id.name);
            this.accountNumberText = view.findViewById(R.id.account_number);
            this.dueDateText = view.findViewById(R.id.due_date);
            this.noDueView = view.findViewById(R.id.no_due_view);
            this.amountText = view.findViewById(R.id.amount);
            this.dueInfoText = view.findViewById(R.id.due_info);
            this.billReferenceText = view.findViewById(R.id.bill_reference);
            this.descriptionText = view.findViewById(R.id.description);
            this.categoryText = view.findViewById(R.id.category);
            this.payerText = view.findViewById(R.id.payer);
            this.billerNameText = view.findViewById(R.id.biller_name);
            this.itemClickArea = view.findViewById(R.id.item_click_area);
            this.dueLabelText = view.findViewById(R.id.due_label);
            this.payButton = view.findViewById(R.id.pay);
            this.amountInput = view.findViewById(R.id.amount_input);
            this.noteInput = view.findViewById(R.id.note_input);
            this.logoImage = view.findViewById(R.id.logo);
            this.favoriteButton = view.findViewById(R.id.favorite);
            this.removeButton = view.findViewById(R.id.remove);
            this.actionsContainer = view.findViewById(R.id.actions_container);
        }
    }
}
