/*
 * RecyclerView adapter that shows saved paybill accounts under one header row, built on
 * AbstractItemAdapter, which calls the create and bind hooks for header and content rows. The
 * header gets fixed "Frequent Paybill" and "Paybill No" labels in mild blue, with its indicator
 * hidden. Each content row shows a PayBillEntry's name, type and account number. Tapping a row's
 * indicator sends the row's current adapter position to the DeleteListener, if one is set, and
 * then calls resetSpinner. The items list is filled through setItems and read by position for
 * binding, counting and section titles.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

public class PayBillAdapter<T extends PayBillEntry> extends AbstractItemAdapter {

    /**
     * May stay null; the click handler checks it before calling onSelect.
     */
    DeleteListener listener;

    /**
     * Changed only through updateItems from setItems; getContentCount, getSectionTitle and
     * bindAccount all index into it.
     */
    List<T> items = new ArrayList<>();

    public PayBillAdapter() {
        super(true);

    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return createAccountHolder(parent, viewType);
    }

    /**
     * The cast holds because content holders come only from createAccountHolder.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccount((AccountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return createPaybillHolder(parent, viewType);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        initPaybillHolder((PaybillViewHolder) holder);
    }


    public AccountViewHolder createAccountHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_account_holder, parent, false));
    }

    public PaybillViewHolder createPaybillHolder(ViewGroup parent, int viewType) {
        return new PaybillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bill_holder, parent, false));
    }

    /**
     * INVISIBLE rather than GONE, so the header's indicator still takes up its space in the
     * layout.
     */
    public void initPaybillHolder(PaybillViewHolder holder) {
        holder.titleView.setText("Frequent Paybill");
        holder.subtitleView.setText("Paybill No");
        holder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.titleView.getContext(), R.color.mild_blue));
        holder.subtitleView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.titleView.getContext(), R.color.mild_blue));
        holder.indicatorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getSectionTitle(int position) {
        return items.get(position).getName();
    }

    public void bindAccount(AccountViewHolder holder, int position) {
        PayBillEntry item = items.get(position);
        holder.titleView.setText(item.getName());
        holder.subtitleView.setText(item.getType());
        // The label already ends in a space and the format adds another, so a value of 123 shows
        // as "Account No:  123" with two spaces.
        holder.accountView.setText(String.format("%s %s", "Account No: ", item.getValue()));
        // The position is read when the click happens, so it follows moves made after binding. A
        // holder that is no longer bound (-1) is not passed on.
        holder.indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.hasNullArgument(listener) && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onSelect(holder.getAdapterPosition());
                }
                // Runs on every tap, even when no listener is set or the holder is no longer
                // bound.
                resetSpinner();
            }
        });

    }

    @Override
    public int getContentCount() {
        return items.size();
    }

    /**
     * A null list is ignored and leaves the current items in place; any other list, an empty one
     * included, goes to updateItems, since a size is never negative.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            if (items.size() >= 0) {
                updateItems(this.items, items);
            }

        }
    }


    /**
     * Header holder; it looks up the same text1, text2 and spinner_delete_btn ids that content
     * rows use.
     */
    public class PaybillViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, subtitleView;
        View indicatorView;

        public PaybillViewHolder(View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.spinner_delete_btn);
            titleView = itemView.findViewById(R.id.text1);
            subtitleView = itemView.findViewById(R.id.text2);
        }
    }

    /**
     * Content holder; it adds spinner_account_no for the account line.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, subtitleView, accountView;
        View indicatorView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.spinner_delete_btn);
            titleView = itemView.findViewById(R.id.text1);
            subtitleView = itemView.findViewById(R.id.text2);
            accountView = itemView.findViewById(R.id.spinner_account_no);
        }
    }

    /**
     * onSelect receives the adapter position of the tapped row.
     */
    public interface DeleteListener {
        void onSelect(int id);
    }
}
