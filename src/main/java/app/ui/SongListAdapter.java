/*
 * Binds a list of offers to RecyclerView rows, each showing the offer's name, its description with
 * a currency sign in front, and an action button. Whether the offer's status matches a string
 * resource decides the button icon, the confirmation title and which request is sent. Confirming
 * the dialog sends either an activation request or an unsubscribe request through RequestManager,
 * with owner as the callback target so replies reach that fragment.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class SongListAdapter extends RecyclerView.Adapter {
    ArrayList<Offer2> items;
    Context context;
    BaseFragment owner;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
        bindViewHolder((ItemHolder) holder,position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        return createItemHolder(parent,viewType);
    }
    /**
     * The list is accepted untyped, but every element is read as an Offer2 when rows are bound, so
     * it must hold only Offer2 items.
     */
    public SongListAdapter(BaseFragment owner, Context context, ArrayList items){
        this.context = context;
        this.items = items;
        this. owner = owner;
    }
    public ItemHolder createItemHolder(ViewGroup parent,int viewType){
    View v = LayoutInflater.from(context).inflate(R.layout.song_list_adapter,parent,false);
    return new ItemHolder(v);
}
    public void bindViewHolder(ItemHolder holder, final int position){
        holder.titleView.setText( items.get(position).getOfferName());
        // The currency sign comes from the session's prepaid model, followed by a space and the
        // offer description.
        holder.subtitleView.setText(AppSession.getDefault().loadPrepaidModel().getCurrencySign() + " "+ items.get(position).getOfferDesc());

        // The same case-insensitive status comparison is repeated for the icon, the title and the
        // request, so the three always agree for a row.
        if (items.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.loans_savings_msg))){
            holder.actionButton.setImageResource(R.drawable.song_list_action_icon);
        } else {
            holder.actionButton.setImageResource(R.drawable.song_list_action_icon_2);
        }

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                // The listener keeps the position from bind time and reads the item at that index
                // only when the button is tapped.
                if (items.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.loans_savings_msg))){
                    title = context.getString(2131820696) + " ";
                } else {
                    title = context.getString(2131820698)+ " ";
                }

                // For example, a matching offer named X gives the title "<resource text> X ?",
                // built from the first resource string.
                title = title + items.get(position).getOfferName() + " ?";
                new MessageDialog(context, title, context.getString(R.string.data_plans_cancel_text), context.getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        if (items.get(position).getStatus().equalsIgnoreCase(context.getString(R.string.loans_savings_msg))){

                            // Sends the offer code and description, with an empty final argument.
                            RequestManager.getInstance().requestActivateBlazePlans(owner, items.get(position).getCode(),items.get(position).getOfferDesc(),"");
                        } else{
                            // Non-matching offers are unsubscribed using their description.
                            RequestManager.getInstance().unsubscribeDataSms(owner,items.get(position).getOfferDesc(),false,true);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }
    @Override
    public int getItemCount(){
        return  items.size();
    }
    public static class ItemHolder extends RecyclerView.ViewHolder{
        ImageButton actionButton;
        TextView titleView;
        TextView subtitleView;
        public ItemHolder(View itemView){
            super(itemView);

            // The views are looked up once per holder and reused each time a row is bound.
            actionButton = (ImageButton) itemView.findViewById(R.id.add_icon);
            titleView = (TextView) itemView.findViewById(R.id.daily_amount);
            subtitleView = (TextView) itemView.findViewById(R.id.daily_benefit);

        }
    }
}
