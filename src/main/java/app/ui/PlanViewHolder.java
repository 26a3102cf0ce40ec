/*
 * Holds one plan row's title, expiry, buy and divider views, looked up once when the holder is
 * built, so binding code can read them through getters instead of searching the row's view tree
 * again.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PlanViewHolder  extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView expiryView;
    private final TextView buyView;
    private final View dividerView;

    /**
     * Every lookup runs against the row view passed in. If that row lacks one of the IDs,
     * findViewById returns null for that field.
     */
    public PlanViewHolder(View view) {
        super(view);

        TextView textView = (TextView)view.findViewById(R.id.title);
        this.titleView = textView;
        textView = (TextView)view.findViewById(R.id.expiry);
        this.expiryView = textView;
        textView = (TextView)view.findViewById(R.id.txt_buy);
        this.buyView = textView;
        View divider = view.findViewById(R.id.divider);
        this.dividerView = divider;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getExpiryView() {
        return this.expiryView;
    }

    public final TextView getBuyView() {
        return this.buyView;
    }
}
