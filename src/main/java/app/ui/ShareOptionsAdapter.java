/*
 * Shows one row per Offer2, with title, name, value and price, plus a share button and a select
 * button. Share sends a plain-text SEND intent built from the session's share template. Select
 * puts the row's offer on the clicked view as its tag and forwards the click to the listener given
 * at construction. An optional flags map can hide the share button.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import com.alnoto.selfcare.safaricom.R;

public class ShareOptionsAdapter extends RecyclerView.Adapter
{
    /**
     * May be null. getFlag then falls back to its default.
     */
    private HashMap<String, Boolean> flags;

    class ShareViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleText;
        TextView nameText;
        TextView valueText;
        TextView priceText;
        Button shareButton;
        Button selectButton;
    
        ShareViewHolder(View rowView) {
            super((View)rowView);
            this.titleText = (TextView)rowView.findViewById(R.id.share_options_title_text);
            this.nameText = (TextView)rowView.findViewById(R.id.name_text);
            this.valueText = (TextView)rowView.findViewById(R.id.value_text);
            this.priceText = (TextView)rowView.findViewById(R.id.share_options_price_text);
            this.shareButton = (Button)rowView.findViewById(R.id.share_options_share_button);
            this.selectButton = (Button)rowView.findViewById(R.id.share_options_select_button);
        }
    }

    /**
     * Held as passed in. Its size gives getItemCount, and indexes in bindHolder refer to it.
     */
    private ArrayList<Offer2> items;
    private Context context;
    private View.OnClickListener clickListener;

    public ShareOptionsAdapter(Context context, ArrayList<Offer2> offers, View.OnClickListener listener, HashMap<String, Boolean> flags) {
        super();
        this.context = context;
        this.items = offers;
        this.flags = flags;
        this.clickListener = listener;
    }
 
    public ShareViewHolder createHolder(ViewGroup parent, int unusedType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The view type is
        // ignored, since only one layout exists.
        View rowView = LayoutInflater.from(this.context).inflate(R.layout.share_item_layout, parent, false);
        final ShareViewHolder holder = new ShareViewHolder(rowView);
        rowView.setTag((Object)holder);
        return holder;
    }
 
    public void bindHolder(final ShareViewHolder holder, final int position) {
        final Offer2 item = this.items.get(position);
        holder.titleText.setText((CharSequence)item.getParam1());
        holder.nameText.setText((CharSequence)item.getParam5());
        holder.valueText.setText((CharSequence)item.getParam3());
        // Price text is the currency sign, a space, then the offer description.
        holder.priceText.setText((CharSequence)(AppSession.getDefault().loadPrepaidModel().getCurrencySign() + " " + item.getOfferDesc()));
        // Listeners are rebuilt on every bind, so each captures the offer for the row's current
        // position.
        holder.shareButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // Fills the placeholders first: #dd with param5, #ss with param1, #vv with param3
                // and #tt with the description. Then fixed zero-amount phrases are swapped for a
                // single space, including ones produced by the substitution. For example, "Get #ss
                // for #tt" with param1 "Daily" and description "50" becomes "Get Daily for 50".
                intent.putExtra("android.intent.extra.TEXT", AppSession.getDefault().loadPrepaidModel().getShareTemplate().replace("#dd", (CharSequence)item.getParam5()).replace("#ss", (CharSequence)item.getParam1()).replace("#vv", (CharSequence)item.getParam3()).replace("#tt", (CharSequence)item.getOfferDesc()).replace(" 0 SMS, ", (CharSequence)" ").replace(" 0 Mins 0 secs Voice minutes,", (CharSequence)" ").replace(" 0 Mbs of data,", (CharSequence)" "));
                intent.setType("text/plain");
                ShareOptionsAdapter.this.context.startActivity(intent);
            }
        });
        holder.selectButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                // The listener reads the selected offer from the view's tag.
                view.setTag((Object)item);
                ShareOptionsAdapter.this.clickListener.onClick(view);
            }
        });
        // The share button is hidden only when the flags map says so.
        final boolean flag = this.getFlag("isShareButtonHidden", false);
        holder.shareButton.setVisibility(flag ? View.GONE : 0);
    }
 
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        return this.createHolder(parent, type);
    }
 
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindHolder((ShareViewHolder)holder, position);
    }
 
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    private boolean getFlag(final String s, final boolean b) {
        // Returns b when the map is null or lacks the key. A key mapped to null throws on
        // unboxing.
        return this.flags != null && this.flags.containsKey(s) ? ((boolean)this.flags.get(s)) : b;
    }

}
