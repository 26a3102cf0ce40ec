/*
 * Shows a list of bill payment entries as RecyclerView rows, each with a name, an optional amount,
 * a logo and a formatted due date. onCreateViewHolder inflates the row layout and caches its views
 * in a BillViewHolder. onBindViewHolder then fills that holder from the bill at the given
 * position. Every row's container carries its bill as a tag and shares one click listener supplied
 * at construction, and setBills hands new data to a diff helper.
 */
package app.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FrequentBillsAdapter<T extends BillPaymentData> extends RecyclerView.Adapter {

    private View.OnClickListener clickListener;
    private boolean selectable = false;

    /**
     * Starts empty, so getItemCount returns 0 until setBills is called.
     */
    private List<T> bills = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter returns comes from
        // createBillViewHolder.
        bindBill((BillViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBillViewHolder(parent, viewType);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding during scrolling does not
     * repeat findViewById.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        View container;
        View progressBar;
        ImageView logo;
        TextView name;
        TextView amount;
        TextView dueDate;

        public BillViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.frequentBillContainer);
            progressBar = view.findViewById(R.id.progressBar);
            logo = (ImageView) view.findViewById(R.id.frequentLogo);
            name = (TextView) view.findViewById(R.id.frequentName);
            amount = (TextView) view.findViewById(R.id.frequentAmount);
            dueDate = (TextView) view.findViewById(R.id.frequentDueDate);
        }
    }

    public FrequentBillsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BillViewHolder createBillViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frequent_bill, null);
        return new BillViewHolder(view);
    }

    public void bindBill(BillViewHolder holder, int position) {
        BillPaymentData bill = bills.get(position);
        AppSession.getDefault().loadPrepaidModel().getFormattedCurrencySign();

        holder.name.setText(bill.getBillName());
        // Both branches set visibility because holders are reused. Without the GONE branch, a row
        // with no amount would keep a previous bill's amount on screen. The shown text is the
        // formatted amount followed by "/-".
        if (!TextUtils.isEmpty(bill.getAmount())) {
            holder.amount.setText(String.format("%s/-", AppUtils.formatCurrency(bill.getAmount())));
            holder.amount.setVisibility(View.VISIBLE);
        } else
            holder.amount.setVisibility(View.GONE);

        String imageUrl = TextUtils.isEmpty(bill.getPayBillImageUrl()) ? "" : ImageUrlBuilder.appendToBaseUrl(bill.getPayBillImageUrl());
        ButtonStyler.loadImageWithInitials(imageUrl, bill.getBillName(), holder.progressBar, holder.logo);

        // Parses the due date as day.month.year. It rebuilds the date as the day without a leading
        // zero, the ordinal suffix for that day, the full English month name and the year, all
        // shown after "DUE - ". On a ParseException the error is logged and the due-date view
        // keeps whatever text it last had.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(bill.getDueDate()));
            String date = new SimpleDateFormat("d", Locale.ENGLISH).format(calendar.getTime()) + ButtonStyler.ordinalSuffix(calendar.get(Calendar.DAY_OF_MONTH)) + new SimpleDateFormat(" MMMM ", Locale.ENGLISH).format(calendar.getTime()) + calendar.get(Calendar.YEAR);
            holder.dueDate.setText(String.format("DUE - %s", date));
        } catch (ParseException e) {
            Logger.logException("DPFrequentBillsAdapter", "ParseException", e);
        }

        // The tag lets the shared click listener recover which bill was tapped from the clicked
        // view.
        holder.container.setTag(bill);
        holder.container.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public void setBills(List<T> bills) {
        // The existing list object is passed rather than reassigned, so what getItemCount and
        // bindBill see next is decided inside the diff helper.
        ButtonStyler.DiffHelper.applyListDiff(this, this.bills, bills);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
