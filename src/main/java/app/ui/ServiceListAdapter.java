/*
 * Binds a list of ServiceCard items to RecyclerView rows, each showing an icon and a label. The
 * row layout is chosen per device and user: tablets get one layout, and other devices get one of
 * two depending on AppUtils2.isEligibleUser(). Every row's container carries its ServiceCard as a
 * tag and the one shared click listener, so the listener can tell from the clicked view which card
 * was tapped.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<ServiceCard> items;
    private View.OnClickListener clickListener;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always returns a ServiceViewHolder from
        // createItemView.
        bindItem((ServiceViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemView(viewGroup, i);
    }

    /**
     * Constructor Method of ServiceListAdapter
     */
    public ServiceListAdapter(List<ServiceCard> serviceCardList, View.OnClickListener onClickListener,Context context) {
        this.items = serviceCardList;
        this.clickListener = onClickListener;
        this.context = context;
    }

    /**
     * Method to create an instance of ServiceViewHolder
     * @return ServiceViewHolder
     */
    public ServiceViewHolder createItemView(ViewGroup viewgroup, int i) {
        View view = null;

        if (DeviceUtils.isTablet()) {
            // Inflated with a null parent, so layout params from the RecyclerView are not applied
            // at inflation.
            view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.service_holder_item_tablet, null);
        } else {
            if(AppUtils2.isEligibleUser()){
                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_service_holder_eligible, null);
            } else {
                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_service_holder, null);
            }
        }
        return new ServiceViewHolder(view);
    }

    /**
     * Method to bind view to ServiceViewHolder
     */
    public void bindItem(ServiceViewHolder serviceViewHolder, int i) {
        ServiceCard serviceCard = this.items.get(i);
        ((ServiceViewHolder)serviceViewHolder).icon.setImageResource(serviceCard.getImageRes());
        ((ServiceViewHolder)serviceViewHolder).title.setText(serviceCard.getLabel());
        ((ServiceViewHolder)serviceViewHolder).container.setTag(serviceCard);
        ((ServiceViewHolder)serviceViewHolder).container.setOnClickListener(this.clickListener);
        // For eligible users, extraView is made visible when present and the title gets the emp
        // color and the Gothic font. extraView is null for postpaid profiles, which the null check
        // covers.
        if(AppUtils2.isEligibleUser()){
            if(((ServiceViewHolder)serviceViewHolder).extraView != null){
                ((ServiceViewHolder)serviceViewHolder).extraView.setVisibility(View.VISIBLE);
            }
            ((ServiceViewHolder)serviceViewHolder).title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.emp));
            ((ServiceViewHolder)serviceViewHolder).title.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        // Tablet rows also get a rounded grey border on the container.
        if(DeviceUtils.isTablet()){
            ((ServiceViewHolder)serviceViewHolder).container.setBackgroundResource(R.drawable.grey_round_border_frame);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View container;
        View extraView;
        /**
         * Constructor Method of ServiceViewHolder
         */
        ServiceViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_view);
            title = view.findViewById(R.id.service_list_text_view);
            container = view.findViewById(R.id.item_container_view);
            // The profile is loaded each time a holder is created, and only non-postpaid profiles
            // look up extraView, so postpaid rows leave it null.
            ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
            if(!profileInfo.isPostpaid()) extraView = view.findViewById(R.id.service_list_access_debit);
        }
    }
}
