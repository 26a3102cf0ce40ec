/*
 * Binds platinum plan models into RecyclerView rows using one of two layouts, fixed at
 * construction by the compact flag. Compact rows show name, price, data, voice and SMS details and
 * have a go button. Full rows show the name and price upper-cased on a background colour that
 * cycles with position. Each text field is split at its first space into a leading value and the
 * rest. The same flag picks both the inflated layout and the views PlanViewHolder looks up, so the
 * two must stay in step.
 */
package app.ui;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.platinum.PlatinumPlansModel;

import java.util.ArrayList;
import java.util.List;

public class PlatinumPlansAdapter<T extends PlatinumPlansModel> extends RecyclerView.Adapter<PlatinumPlansAdapter<T>.PlanViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private boolean compact = false;
    private int[] backgroundColors = {R.color.meu_blue, R.color.green_data, R.color.salmon_sms, R.color.plum_mins};
    /**
     * The list starts empty, so the count is 0 until setPlans. setPlans stores the caller's list
     * itself.
     */
    private List<T> plans = new ArrayList<>();

    public PlatinumPlansAdapter(Context context, View.OnClickListener clickListener, boolean compact) {
        this.context = context;
        this.clickListener = clickListener;
        this.compact = compact;
    }

    public PlatinumPlansAdapter(Context context, View.OnClickListener clickListener) {
        this(context, clickListener, false);
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlanViewHolder viewHolder;
        if (compact) {
            // Inflating with a null parent means layout params declared on the item's root are not
            // applied.
            viewHolder = new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_platinum_plan_compact, null));
        } else {
            viewHolder = new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_platinum_plan, null));
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        PlatinumPlansModel currentModel = plans.get(position);
        // For example, a plan name of "Gold 1,000 KES" gives name "Gold" and price "1,000 KES". A
        // name with no space gives itself as the name and an empty price.
        String nameValue = currentModel.getPlanName().split(" ", 2)[0];
        String priceValue = currentModel.getPlanName().contains(" ") ? currentModel.getPlanName().split(" ", 2)[1] : "";
        if (compact) {
            holder.nameText.setText(nameValue);
            holder.priceText.setText(priceValue);

            // Like the plan name, data gets an empty second part when it contains no space.
            String detailTopValue = currentModel.getData().split(" ", 2)[0];
            String detailTopStyle = currentModel.getData().contains(" ") ? currentModel.getData().split(" ", 2)[1] : "";
            ArrayList<Pair<String, FontStyle>> detailTopContent = new ArrayList<Pair<String, FontStyle>>();
            detailTopContent.add(new Pair<>(detailTopValue, FontStyle.GothicRegular));
            detailTopContent.add(new Pair<>(detailTopStyle, FontStyle.GothicRegular));
            holder.detailTopText.setText(SpannableUtils.buildStyledPairs(detailTopContent));

            String detailBottomValue = currentModel.getSms().split(" ", 2)[0];
            // sms and voice must contain a space, because their second part is read with no check.
            String detailBottomStyle = currentModel.getSms().split(" ", 2)[1];
            ArrayList<Pair<String, FontStyle>> detailBottomContent = new ArrayList<Pair<String, FontStyle>>();
            detailBottomContent.add(new Pair<>(detailBottomValue, FontStyle.GothicRegular));
            detailBottomContent.add(new Pair<>(detailBottomStyle, FontStyle.GothicRegular));
            holder.detailBottomText.setText(SpannableUtils.buildStyledPairs(detailBottomContent));

            String detailMiddleValue = currentModel.getVoice().split(" ", 2)[0];
            String detailMiddleStyle = currentModel.getVoice().split(" ", 2)[1];
            ArrayList<Pair<String, FontStyle>> detailMiddleContent = new ArrayList<Pair<String, FontStyle>>();
            detailMiddleContent.add(new Pair<>(detailMiddleValue, FontStyle.GothicRegular));
            detailMiddleContent.add(new Pair<>(detailMiddleStyle, FontStyle.GothicRegular));

            holder.detailMiddleText.setText(SpannableUtils.buildStyledPairs(detailMiddleContent));

            // In compact rows the model is on the go button's tag while the root holds only the
            // position. The shared listener has to tell these two tag kinds apart.
            holder.actionView.setTag(currentModel);
            holder.actionView.setOnClickListener(clickListener);

            holder.rootView.setTag(position);
            // The extra-benefit row is hidden only on the last item. For example, with 3 plans
            // only position 2 hides it.
            holder.extraRowView.setVisibility(position + 1 == plans.size() ? View.GONE : View.VISIBLE);
        } else {
            holder.nameText.setText(nameValue.toUpperCase());
            holder.priceText.setText(priceValue.toUpperCase());
            // Positions below 4 index the array directly, and later positions wrap. For example,
            // position 5 uses 5 % 4 = 1, which is green_data.
            holder.rootView.setBackgroundColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), position < backgroundColors.length ? backgroundColors[position] : backgroundColors[position % backgroundColors.length], null));
            holder.rootView.setTag(currentModel);
        }
        // This is set in both modes, so compact rows send both root and go-button clicks to one
        // listener.
        holder.rootView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public void setPlans(List<T> plans) {
        this.plans = plans;
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View actionView;
        TextView nameText;
        TextView priceText;
        TextView detailTopText;
        TextView detailMiddleText;
        TextView detailBottomText;
        TextView extraTextOne;
        TextView extraTextTwo;
        TextView extraTextThree;
        View extraRowView;

        public PlanViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_plan_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_plan_price);
            rootView = itemView.findViewById(R.id.ll_plan);

            // This must match the layout chosen in onCreateViewHolder. In full mode the detail,
            // extra and action fields stay null.
            if (compact) {
                actionView = itemView.findViewById(R.id.btn_go);
                detailTopText = (TextView) itemView.findViewById(R.id.tv_details_top);
                detailMiddleText = (TextView) itemView.findViewById(R.id.tv_details_middle);
                detailBottomText = (TextView) itemView.findViewById(R.id.tv_details_bottom);
                extraTextOne = (TextView) itemView.findViewById(R.id.tv_extra_benefit_one);
                extraTextTwo = (TextView) itemView.findViewById(R.id.tv_extra_benefit_two);
                extraTextThree = (TextView) itemView.findViewById(R.id.tv_extra_benefit_three);
                extraRowView = itemView.findViewById(R.id.rl_extra_benefit);
            }

        }
    }
}
