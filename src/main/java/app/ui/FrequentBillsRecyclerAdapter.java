/*
 * Shows a list of bill-payment entries as cards, and at most one card is expanded at a time,
 * tracked by selectedPosition (-1 when none). onCreateViewHolder and onBindViewHolder hand off to
 * inflateViewHolder and bindViewHolder. Tapping a card's select icon or details area calls
 * toggleSelection, which changes selectedPosition and notifies the old and new positions, so
 * bindViewHolder redraws them with the right checkbox and expanded area. Clicks on the pay button,
 * details text and delete area go to the single listener passed in, which reads the bill and the
 * amount field from view tags. updateList and updateListWithExpand both apply a new list through
 * ButtonStyler.DiffHelper, and only the first clears the selection.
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

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

public class FrequentBillsRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Index of the expanded card, or -1 for none. bindViewHolder compares each bound position with
     * it, so it is the only selection state and holders keep none of their own.
     */
    private int selectedPosition;
    /**
     * The adapter keeps its own list. The constructor copies the caller's entries into it, so
     * adding to or removing from the caller's list later has no effect here. Only the diff in
     * updateList or updateListWithExpand changes it.
     */
    private List<BillPaymentData> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    Context context;

    public FrequentBillsRecyclerAdapter(List<BillPaymentData> items, View.OnClickListener clickListener, Context context) {
        // ArrayList.addAll throws a NullPointerException on a null list, so callers must pass a
        // list, even an empty one.
        this.items.addAll(items);
        this.clickListener = clickListener;
        this.context = context;
        this.selectedPosition = -1;
    }

    public FrequentBillsRecyclerAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Tablets get a separate card layout. Both layouts must contain every view id that
        // ViewHolder looks up, or binding fails on a null view.
        int layoutId = DeviceUtils.isTablet() ? R.layout.item_bills_quick_use_card_overlay_tablet : R.layout.item_bills_quick_use_card_overlay;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        FrequentBillsRecyclerAdapter.ViewHolder vh = new FrequentBillsRecyclerAdapter.ViewHolder(itemView);

        return vh;
    }



    public void bindViewHolder(final ViewHolder holder, int position) {
        BillPaymentData item = items.get(position);

        // The title is the bill name and the alias joined by a space. A null value appears as the
        // text "null" through String.format.
        holder.titleText.setText(String.format("%s %s", item.getBillName(), item.getAlias()));
        // The subtitle is built from the supplier label, account number, the "from" label, the
        // number returned by AppUtils.getMsisdn, another label and the amount, in that order and
        // matching the six %s slots.
        holder.subtitleText.setText(String.format("%s %s %s %s%s %s", context.getString(R.string.txt_Supplier),item.getAccountNumber(),context.getString(R.string.lbl_from),AppUtils.getMsisdn(),context.getString(R.string.lbl_MaksudnLebel),item.getAmount()));
        holder.dueText.setText(context.getString(R.string.bills_due_date_prefix).concat(context.getString(2131821714) + " " + item.getDueDate()));
        holder.accountText.setText(item.getAccountNumber());
        holder.amountInput.setText(item.getAmount());
        holder.addressText.setText(item.getAccountName());
        holder.reminderText.setText(item.getAlias());
        holder.priceText.setText(AppUtils.getMsisdn());
        holder.amountText.setText(TextUtils.isEmpty(item.getBillName()) ? "" : item.getBillName().concat(context.getString(2131821714)));
        holder.amountInput.setText(item.getAmount());
        holder.statusText.setText(String.format("%s%s", context.getString(R.string.txt_BillOverdue), context.getString(R.string.lbl_MaksudnLebel) + " " + item.getShortCode()));

        // Two keyed tags on the pay button let the shared click listener find both the bill and
        // the EditText whose amount the user may have edited before paying.
        holder.actionButton.setTag(R.id.tag_bill, item);
        holder.actionButton.setTag(R.id.tag_edit_text, holder.amountInput);
        holder.actionButton.setOnClickListener(clickListener);

        holder.detailsText.setOnClickListener(clickListener);
        // Unlike the pay button, the details text carries the bill as its plain, unkeyed tag, so
        // the listener must read it with getTag() and no key.
        holder.detailsText.setTag(item);

        holder.detailsLayout.setOnClickListener(clickListener);
        // The old drawable is cleared first, so a recycled holder does not keep showing the
        // previous bill's logo while the new image loads.
        holder.logoImage.setImageDrawable(null);
        holder.actionDivider.setVisibility(View.VISIBLE);
        // An empty URL is passed when the bill has no image path. Otherwise ImageUrlBuilder adds
        // the path to its base URL. The bill name and divider are also handed to the loader.
        ButtonStyler.loadImageWithInitials(
                !TextUtils.isEmpty(item.getPayBillImageUrl()) ? ImageUrlBuilder.appendToBaseUrl(item.getPayBillImageUrl()) : "",
                item.getBillName(), holder.actionDivider, holder.logoImage);
        // The selected flag is worked out again on every bind from selectedPosition. This way a
        // recycled holder never keeps the checked state of the row it showed before.
        holder.selected = selectedPosition == position;
        holder.selectIcon.setImageDrawable(holder.selected ? androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.ic_checkbox_flat_selected) : androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.ic_checkbox_flat));

        // Only the selected card shows its expanded area, so a change of selection needs a rebind
        // of both the old and new rows, which toggleSelection triggers.
        holder.expandArea.setVisibility(holder.selected ? View.VISIBLE : View.GONE);

        holder.shareArea.setVisibility(View.GONE);

        // The listener calls toggleSelection with the holder, not with the bound position.
        // toggleSelection then reads getAdapterPosition at click time, so the index stays correct
        // after items move.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder);
            }
        });

        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder);
            }
        });

        // The delete area and its click handler appear only for items flagged with isDoRefresh.
        // Other items hide it, and a recycled view then still holds its old tag and listener but
        // stays hidden.
        if (item.isDoRefresh()) {
            holder.deleteArea.setVisibility(View.VISIBLE);
            holder.deleteArea.setTag(R.id.tag_bill, item);
            holder.deleteArea.setOnClickListener(clickListener);
        } else {
            holder.deleteArea.setVisibility(View.GONE);
        }

        // Only the HomeFiber label is changed here; other bill types get the layout's original
        // label back, so a recycled holder does not keep "Package :".
        if (item.getShortCode().equalsIgnoreCase(PaymentDialogs.BillType.HomeFiber.getCode())) {
            holder.labelText.setText("Package :");
        } else {
            holder.labelText.setText(holder.defaultLabelText);
        }

        // Eligible users get Gothic fonts, bold for the number in priceText, and a different
        // pay-button color. Nothing resets these when the check is false.
        if (AppUtils2.isEligibleUser()) {
            holder.titleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.subtitleText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.dueText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.detailsText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.amountText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.statusText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.referenceText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.reminderText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.labelText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.addressText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.dateText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.accountText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.payeeText2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.priceText.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.actionButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.actionButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.eligible_20pxcolor));
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FrequentBillsRecyclerAdapter.ViewHolder) holder, position);
    }
    /**
     * Logs an analytics event and then flips the selection. For example, with row 2 expanded,
     * tapping row 5 refreshes row 2, sets selectedPosition to 5 and refreshes row 5. Tapping row 5
     * again sets it to -1 and refreshes only row 5.
     */
    public void toggleSelection(ViewHolder holder) {
        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_MANAGE_BILL_ITEM);
        int position = holder.getAdapterPosition();
        if (selectedPosition != position) { // Do selection
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
        } else { // Undo selection
            selectedPosition = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Does nothing when no row is selected. Otherwise it resets the index before notifying, so the
     * rebind of the old row sees it as collapsed.
     */
    public void clearSelection() {
        if (selectedPosition != -1) {
            int oldPosition = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(oldPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the number of cards in the adapter's own list, or 0 if that list is null.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up every child view once per inflated card, so binding only sets values. The shared
     * click listener reads the view tags set on them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText, dueText, amountText, statusText, referenceText, labelText, dateText, payeeText2, priceText, reminderText, addressText, accountText, detailsText;
        View actionDivider, expandArea, labelDivider, deleteArea, shareArea, moreArea;
        ImageView logoImage, selectIcon;
        CardView card;
        boolean selected = false;
        CharSequence defaultLabelText;
        EditText amountInput;
        Button actionButton;
        LinearLayout detailsLayout;

        ViewHolder(View itemView) {
            super(itemView);

            expandArea = (View) itemView.findViewById(R.id.expand_area);
            actionDivider = (View) itemView.findViewById(R.id.action_divider);
            labelDivider = (View) itemView.findViewById(R.id.label_divider);
            card = (CardView) itemView.findViewById(R.id.card);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.details_layout);
            logoImage = (ImageView) itemView.findViewById(R.id.image);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            titleText = (TextView) itemView.findViewById(R.id.title);
            subtitleText = (TextView) itemView.findViewById(R.id.subtitle);
            dueText = (TextView) itemView.findViewById(R.id.due);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            statusText = (TextView) itemView.findViewById(R.id.status);
            referenceText = (TextView) itemView.findViewById(R.id.reference);
            labelText = (TextView) itemView.findViewById(R.id.label);
            // The label text is read before any bind changes it. It holds the layout's own text,
            // which bindViewHolder puts back for bill types other than HomeFiber.
            defaultLabelText = labelText.getText();
            dateText = (TextView) itemView.findViewById(R.id.date);
            payeeText2 = (TextView) itemView.findViewById(R.id.payee2);
            priceText = (TextView) itemView.findViewById(R.id.price);
            reminderText = (TextView) itemView.findViewById(R.id.reminder);
            addressText = (TextView) itemView.findViewById(R.id.address);
            accountText = (TextView) itemView.findViewById(R.id.account);
            detailsText = (TextView) itemView.findViewById(R.id.popupMenu);
            actionButton = (Button) itemView.findViewById(R.id.btnPayment);
            amountInput = (EditText) itemView.findViewById(R.id.amount_input);
            deleteArea = (View) itemView.findViewById(R.id.txtHistory);
            shareArea = (View) itemView.findViewById(R.id.share_area);
            moreArea = (View) itemView.findViewById(R.id.more_area);
        }
    }

    /**
     * The old selected row is refreshed and the index set to -1 before the diff, so that row
     * redraws collapsed. A failure in that step is logged, and the list is still updated.
     */
    public void updateList(List<BillPaymentData> dataList) {
        // Refresh the selected item and clear the selection
        try {
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        } catch (Exception e) {
            Logger.error(FrequentBillsRecyclerAdapter.class.getSimpleName(), "updateList", e);
        }

        // Apply the new list as a diff against the current items
        ButtonStyler.DiffHelper.applyListDiff(this, items, dataList);
    }

    /**
     * Like updateList but keeps selectedPosition as it is. The expanded card is whichever item
     * sits at that same index after the diff.
     */
    public void updateListWithExpand(List<BillPaymentData> dataList) {
        // Refresh the selected item, keeping the selection
        try { notifyItemChanged(selectedPosition); } catch (Exception e) {
            Logger.error(FrequentBillsRecyclerAdapter.class.getSimpleName(), "updateListWithExpand", e);
        }

        // Apply the new list as a diff against the current items
        ButtonStyler.DiffHelper.applyListDiff(this, items, dataList);
    }

    /**
     * Returns -1 when no card is expanded.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
