/*
 * Shows a list of PrePaidList items in a RecyclerView, each row a validity title above a balance
 * subtitle. onCreateViewHolder inflates one of two row layouts, chosen by whether the saved
 * prepaid summary is visible. onBindViewHolder then fills the row's two TextViews.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TwoLineAdapter extends RecyclerView.Adapter<TwoLineAdapter.TwoLineViewHolder> {
    private List<PrePaidList> items;
    private Context context;

    public TwoLineAdapter(List<PrePaidList> items, Context context) {

        // The caller's list is stored as given, so later changes to it show up only after the
        // adapter is notified.
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(final TwoLineViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public TwoLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    public TwoLineViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The layout is chosen each time a holder is created, so a change in summary visibility
        // affects only new holders, not recycled ones. Inflating with a null parent means the
        // root's layout_ attributes from the XML are not applied.
        if(AppSession.getDefault().loadPrepaidSummary().isSummaryVisible()){
       v = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_item, null);}
        else{v = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_line_item_single, null);}
        TwoLineViewHolder twl = new TwoLineViewHolder(v);

        return twl;
    }

    public void bindHolder(final TwoLineViewHolder holder, final int pos) {
        // The position comes from RecyclerView and must lie within the list size reported by
        // getItemCount.
        PrePaidList prePaidList = items.get(pos);

        if(AppUtils2.isEligibleUser()) {
            holder.titleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.subtitleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        holder.titleView.setText(prePaidList.getValidity());
        holder.subtitleView.setText(prePaidList.getBalance());
    }


    class TwoLineViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, subtitleView;

        TwoLineViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up by the same ids in whichever of the two layouts was
            // inflated.
            titleView = (TextView) itemView.findViewById(R.id.itemTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.itemSubtitle);
        }
    }
}
