package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter for a vertical list of labelled service cards (loan request/pay, KCB
 * M-PESA savings, mini statement menus). Each row's clickable label carries its ServiceCard as tag
 * and calls the given listener, which tells the cards apart by getIndex().
 */
public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.CardHolder> {
    private final Context context;
    private final List<ServiceCard> cards;
    private final View.OnClickListener clickListener;

    public LoanAdapter(Context context, List<ServiceCard> cards, View.OnClickListener clickListener) {
        this.context = context;
        this.cards = cards;
        this.clickListener = clickListener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_loan_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        ServiceCard card = cards.get(position);
        holder.label.setText(card.getLabel());
        // The card rides along as the tag so the one shared listener can tell which card was
        // clicked.
        holder.label.setTag(card);
        // Set on every bind because recycled rows are reused for other cards.
        holder.label.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return cards != null ? cards.size() : 0;
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView label;

        CardHolder(View view) {
            super(view);
            // The row's label is the view with id unlock_dialog_button in item_loan_card.
            label = view.findViewById(R.id.unlock_dialog_button);
        }
    }
}
