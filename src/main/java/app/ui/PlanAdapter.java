/*
 * Shows plans in a RecyclerView with one inflated row per plan, filling title and expiry text and
 * passing taps on the row's buy view to the selection listener along with that row's plan.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. bindHolder also
 * applies eligible-user styling.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.CustomPlanModel;

import java.util.ArrayList;

public final class PlanAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<CustomPlanModel> items;
    private final PlanSelectionListener onBuyListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast relies on every holder coming from createHolder, which is where
        // onCreateViewHolder gets them.
        bindHolder((PlanViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public PlanAdapter(ArrayList<CustomPlanModel> items, Context context, PlanSelectionListener onBuyListener) {
        this.items = items;
        this.context = context;
        this.onBuyListener = onBuyListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public PlanViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_talk_time, parent, false);
        return new PlanViewHolder(view);
    }

    public void bindHolder(PlanViewHolder holder, int position) {
        Object obj = this.items.get(position);
        final CustomPlanModel plan = (CustomPlanModel) obj;
        // Subtitle and label are joined with a space, so subtitle "500MB" and label "Daily" show
        // as "500MB Daily".
        holder.getTitleView().setText(plan.getSubtitle() + " " + plan.getLabel());
        if (!kotlin.text.StringsKt.isBlank(plan.getExpiry())) {
            // Visibility is set in both branches because a recycled row may have been hidden while
            // showing an earlier plan.
            holder.getExpiryView().setText(plan.getExpiry());
            // A blank expiry hides the line.
            holder.getExpiryView().setVisibility(View.VISIBLE);
        } else {
            holder.getExpiryView().setVisibility(View.GONE);
        }
        // A fresh listener is attached on each bind and captures this position's plan, so a
        // recycled row reports the plan it now shows.
        holder.getBuyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlanAdapter.this.onBuyListener.onPlanSelected(plan);
            }
        });
        // Only eligible users get the dark-blue title and buy view and the Gothic typefaces; other
        // users keep the layout's styling.
        if (AppUtils2.isEligibleUser()) {
            holder.getTitleView().setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.blue_dark));
            holder.getTitleView().setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.getBuyView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.blue_dark));
            holder.getBuyView().setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            holder.getExpiryView().setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
    }
}
