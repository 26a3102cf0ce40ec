/*
 * RecyclerView adapter for linked bank accounts. setAccounts supplies the list, onCreateViewHolder
 * inflates item_linked_bank rows, and onBindViewHolder shows each bank name and wires its delete
 * button to one listener shared by all rows.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.MyBanksModel;

import java.util.ArrayList;

/**
 * Rows of the bank accounts linked to M-PESA: the bank's name and a delete button that hands the
 * row's {@link MyBanksModel} (tag R.id.bank) to the click listener.
 */
public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {

    private final View.OnClickListener listener;
    private final Context context;
    private ArrayList<MyBanksModel> accounts = new ArrayList<>();

    public BankAdapter(View.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setAccounts(ArrayList<MyBanksModel> accounts) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        // The given list is kept as is, not copied.
        this.accounts = accounts == null ? new ArrayList<MyBanksModel>() : accounts;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new BankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_linked_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        MyBanksModel bank = accounts.get(position);
        holder.name.setText(bank.getBankName());
        // The listener is shared, so the tag under key R.id.bank is how it learns which bank's
        // button was pressed. The tag must be set on every bind because holders are reused for
        // other positions.
        holder.deleteButton.setTag(R.id.bank, bank);
        holder.deleteButton.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View deleteButton;

        BankViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }
}
