/*
 * Shows a list of OfferList items in a RecyclerView, each row with two text lines and a progress
 * bar. The bar's value is the item's offer description parsed as an integer and scaled against
 * maxValue, which callers set through setMaxValue. A new maxValue only reaches rows bound after it
 * is set.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DataUsageAdapter extends RecyclerView.Adapter<DataUsageAdapter.DataUsageViewHolder> {

    private int maxValue = 0;

    private ArrayList<OfferList> items;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up once the
     * adapter is notified.
     */
    public DataUsageAdapter(ArrayList<OfferList> items) {
        this.items = items;
    }

    @Override
    public DataUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_data_usage_item, parent, false);
        DataUsageViewHolder viewHolder = new DataUsageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataUsageViewHolder holder, int position) {
        OfferList item = items.get(position);
        holder.titleView.setText(item.getOfferId());
        holder.subtitleView.setText(item.getOfferCategory());

        holder.progressBar.setProgress(getPercentage(item.getOfferDesc()));
    }

    /**
     * Parses usage as an int and returns it as a whole percentage of maxValue, truncated toward
     * zero: "250" with maxValue 1000 gives 25. Non-numeric or null input makes parseInt throw,
     * which is logged, and the method returns 0.
     */
    private int getPercentage(String usage) {
        try{
            float used = Integer.parseInt(usage);
            float percentage = used / maxValue * 100.0F;
            return (int) percentage;
        }catch (Exception ex){
            Logger.log("DataUsageAdapter", "getPercentage", ex);
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public static class DataUsageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ProgressBar progressBar;

        DataUsageViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvDataUsageTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.tvDataUsageSubtitle);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbDataUsage);

        }
    }
}
