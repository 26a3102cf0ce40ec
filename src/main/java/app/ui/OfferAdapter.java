/*
 * Binds a list of ServiceCard withdrawal options into rows with a title, a check icon and two text
 * inputs, and tracks one selected row by position. Values entered earlier arrive as a map keyed by
 * card index (51 agent, 52 ATM) and refill the inputs whenever a row binds. The check icon toggles
 * the selection and asks the RecyclerView to rebind the old and new rows. Row taps go to the
 * caller's click listener, which can read the card index stored as a tag on the row view.
 */
package app.ui;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfferAdapter extends RecyclerView.Adapter {
    ArrayList<ServiceCard> offers;
    private Context context;
    private View.OnClickListener itemClickListener;
    /**
     * Position of the selected row in the list, or -1 for none; this is a list position, not a
     * card index.
     */
    private int selectedPosition;
    /**
     * Saved input per card index; each inner map may hold "AGENT" and "AMOUNT" strings.
     */
    private HashMap<Integer, HashMap<String, String>> formValues;
    private int initialSelection = 0;

    public OfferAdapter(Context context, ArrayList<ServiceCard> offers, View.OnClickListener itemClickListener) {
        this(context, offers, itemClickListener, new HashMap<Integer, HashMap<String, String>>());
    }

    public OfferAdapter(Context context, ArrayList<ServiceCard> offers, View.OnClickListener itemClickListener, HashMap<Integer, HashMap<String, String>> values) {
        this.context = context;
        this.offers = offers;
        this.itemClickListener = itemClickListener;
        this.formValues = values;
        // Selects the first row when there is any; saved values then override that choice.
        this.selectedPosition = (offers != null && offers.size() > 0) ? 0 : -1;
        // Saved agent values force position 0 and saved ATM values force position 1, with agent
        // taking precedence when both are present. This matches only when the agent card is first
        // and the ATM card second in the list.
        if (values.containsKey(51)) {
            this.selectedPosition = 0;
        } else if (values.containsKey(52)) {
            this.selectedPosition = 1;
        }
    }

    /**
     * Holds the views of one row; selected records whether this row's position matched
     * selectedPosition at the last bind.
     */
    class WithdrawViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;
        EditText amountInput;
        EditText secondaryInput;
        View dividerView;
        ImageView checkIcon;
        TextView titleView;
        View container;
        View rowView;
        View infoView;

        boolean selected = false;

        WithdrawViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.offer_item);
            rowView = itemView.findViewById(R.id.row_container);
            amountInput = (EditText) itemView.findViewById(R.id.amount_input);
            headerView = (TextView) itemView.findViewById(R.id.header_view);
            secondaryInput = (EditText) itemView.findViewById(R.id.agent_input);
            checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            dividerView = itemView.findViewById(R.id.divider);
            infoView = itemView.findViewById(R.id.info_icon);
        }
    }

    public WithdrawViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_offer_item, null);
        WithdrawViewHolder vh = new WithdrawViewHolder(view);
        // Tagging the view with its holder lets code that holds only the view get the holder back.
        view.setTag(vh);
        return vh;
    }

    public void bindViewHolder(final WithdrawViewHolder holder, int pos) {
        ServiceCard offer = offers.get(pos);
        final int index = offer.getIndex();

        // The row view carries the item view as its plain tag and the card index under the
        // row_container key, so the shared click listener can tell which card was tapped.
        holder.rowView.setTag(holder.itemView);
        holder.rowView.setTag(R.id.row_container, index);

        // Eligible users get the alternate font and colours; other users keep the layout's
        // defaults.
        if (AppUtils2.isEligibleUser()) {
            holder.titleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            holder.headerView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.eligible_menu_theme));
            holder.amountInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.secondaryInput.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.headerView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        holder.rowView.setOnClickListener(this.itemClickListener);

        // Recomputed on every bind, so a row that is no longer at selectedPosition shows as
        // unchecked once notifyItemChanged rebinds it.
        holder.selected = selectedPosition == pos;

        // 51: withdraw from an agent, 52: withdraw from an ATM
        switch (index) {
            case 51:
                Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_AGENT_CLICK);
                holder.titleView.setText(context.getString(R.string.withdraw_cash_from_agent));
                holder.container.setVisibility(View.GONE);
                holder.amountInput.setHint(R.string.agent_code);
                holder.amountInput.setInputType(InputType.TYPE_CLASS_TEXT);

                // On the agent card the first input takes the agent code and the second the
                // amount, refilled from the saved "AGENT" and "AMOUNT" entries, or cleared so a
                // recycled row shows no leftover text.
                if (formValues.containsKey(51)) {
                    Map<String, String> values = formValues.get(51);
                    String text = values.containsKey("AGENT") ? values.get("AGENT") : "";
                    holder.amountInput.setText(text);

                    text = values.containsKey("AMOUNT") ? values.get("AMOUNT") : "";
                    holder.secondaryInput.setText(text);
                } else {
                    holder.amountInput.setText("");
                    holder.secondaryInput.setText("");
                }

                break;
            case 52:
                Analytics.trackEvent(Analytics.ClickEvent.WITHDRAW_CASH_FROM_ATM_CLICK);
                holder.titleView.setText(context.getString(R.string.withdraw_cash_from_atm));
                holder.container.setVisibility(View.GONE);
                holder.amountInput.setHint(R.string.amount);
                holder.amountInput.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.amountInput.setText("");

                // The ATM card fills only the first input and reads its saved value from the
                // "AGENT" key; the second input is not set here.
                if (formValues.containsKey(52)) {
                    Map<String, String> values = formValues.get(52);
                    String text = values.containsKey("AGENT") ? values.get("AGENT") : "";
                    holder.amountInput.setText(text);
                } else {
                    holder.amountInput.setText("");
                }

                break;
        }

        // Picks one of four icons: checked or unchecked, each with an eligible-user variant.
        holder.checkIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, holder.selected
                ?
                AppUtils2.isEligibleUser() ? R.drawable.checked_eligible : R.drawable.checked :
                AppUtils2.isEligibleUser() ? R.drawable.unchecked_eligible : R.drawable.unchecked)
        );

        holder.dividerView.setVisibility(holder.selected ? View.VISIBLE : View.GONE);
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the live adapter position rather than the bound pos, which can be out of
                // date after items move. Example: with row 0 selected, tapping row 1 rebinds row 0
                // as unchecked and row 1 as checked. Tapping the selected row again sets the
                // selection to -1 and rebinds only that row.
                int pos = holder.getAdapterPosition();
                if (selectedPosition != pos) {
                    notifyItemChanged(selectedPosition);
                    selectedPosition = pos;
                    notifyItemChanged(pos);
                    return;
                }

                selectedPosition = -1;
                notifyItemChanged(pos);
            }
        });

        // The second input is hidden by list position, not by card index, so whatever card sits at
        // row 1 loses it.
        if (pos == 1) {
            holder.secondaryInput.setVisibility(View.GONE);
        } else {
            holder.secondaryInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only WithdrawViewHolder instances.
        bindViewHolder((WithdrawViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }
}
