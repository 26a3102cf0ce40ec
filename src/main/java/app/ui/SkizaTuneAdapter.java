/*
 * Binds a list of SkizaTune plans to list rows for a BaseFragment. getView inflates one of two row
 * layouts depending on DeviceUtils.isNewDesign, fills the title with the plan id, the subtitle
 * with the description and the description line with the type, and switches fonts and colours when
 * AppUtils2.isEligibleUser is true. Each row's action button carries its plan as the view tag and
 * shares the fragment as its click listener, so the fragment finds the tapped plan from the
 * clicked view. The adapter holds the caller's list itself, so changes to it show once the adapter
 * is told its data changed.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

/**
 * Lists SkizaTune items as rows whose action button forwards clicks to the fragment.
 */
public class SkizaTuneAdapter extends BaseAdapter {

	/**
	 * Made afresh in each getView call and not stored on the row, so it only gathers the looked-up
	 * views for that one call.
	 */
	static class ViewHolder {
    	TextView titleView;
    	ImageView iconView;
    	TextView subtitleView;
    	TextView descriptionView;
    	TextView actionButton;
	}

	
    Context context;
    LayoutInflater inflater;

    /**
     * The caller's list, held by reference; getCount and getItem index straight into it, so a
     * position past its end throws IndexOutOfBoundsException.
     */
    ArrayList<SkizaTune> items;
    /**
     * Passed to setOnClickListener, so BaseFragment must implement View.OnClickListener; it
     * receives taps from every enabled button.
     */
    BaseFragment clickListener;
    
    public SkizaTuneAdapter(Context context, ArrayList<SkizaTune> items, BaseFragment click) {
    	this.context = context;
    	this.items = items;
    	this.clickListener = click;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id belongs to a row slot, not to a plan, and changes when
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewContainer) {
    	View result;		
		
		ViewHolder holder;
		
		// A fresh row is inflated on every call; contentView is not reused.
		if(DeviceUtils.isNewDesign())
			result = inflater.inflate(R.layout.xxxproduct, null, false);
		else
			result = inflater.inflate(R.layout.prepaid, null, false);
		holder = new ViewHolder();
		
		// This and planItem below are the same object, fetched once directly and once through
		// getItem with a cast.
		SkizaTune dataplan = items.get(position);
		
		holder.titleView= (TextView) result.findViewById(R.id.lblloadtext);
		holder.iconView= (ImageView) result.findViewById(R.id.lblicon);
		// The icon is always hidden while subtitle and description are forced visible.
		holder.iconView.setVisibility(View.GONE);	
		holder.descriptionView= (TextView) result.findViewById(R.id.lbldescription);
		holder.descriptionView.setVisibility(View.VISIBLE);
		holder.subtitleView= (TextView) result.findViewById(R.id.lblloadctext);
		holder.subtitleView.setVisibility(View.VISIBLE);
		
		// The title line shows the plan id, not its name.
		holder.titleView.setText(dataplan.getPlanId());
		
		SkizaTune planItem = (SkizaTune) getItem(position);
		holder.subtitleView.setText(planItem.getPlanDescription());
		holder.descriptionView.setText(planItem.getPlanType());
		
		holder.actionButton = (TextView) result.findViewById(R.id.btnproduct);
		// isEligibleUser is checked several times below; each time eligible-user styling is
		// layered over the default just applied.
		if (AppUtils2.isEligibleUser()) {
			holder.titleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			holder.descriptionView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			holder.subtitleView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
			holder.actionButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
		}
		// The plan is stored as the button tag so the shared listener can tell which row was
		// tapped.
		holder.actionButton.setTag(planItem);
		// The listener attached here survives only for visible plans; the branch below clears it
		// for the others, so visibility alone decides whether a tap reaches the fragment.
		holder.actionButton.setOnClickListener(clickListener);
		// Visible plans get an active, clickable button; others get disabled styling and no
		// listener.
		if (dataplan.isVisible()) {
			holder.actionButton.setBackgroundResource(R.drawable.btndark_freemium_round);
			// For eligible users this color replaces the drawable background just set.
			if (AppUtils2.isEligibleUser()) {
				holder.actionButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.background_send_money));
			}
			holder.actionButton.setTextColor(context.getResources().getColor(R.color.background_popular_bills));
			holder.actionButton.setOnClickListener(clickListener);
		} else {
			holder.actionButton.setTextColor(context.getResources().getColor(R.color.status_bar_message_dialog));
			if (AppUtils2.isEligibleUser()) {
				// This overrides the text color set just before, so the order matters.
				holder.actionButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.background_send_money));
			}
			// Eligible users get a separate disabled drawable that replaces this one straight
			// after.
			holder.actionButton.setBackgroundResource(R.drawable.btndark_freemiumdisabled_round);
			if (AppUtils2.isEligibleUser()) {
				holder.actionButton.setBackgroundResource(R.drawable.btndark_freemiumdisabled_round_e);
			}
			// Clearing the listener stops taps on unavailable plans reaching the fragment.
			holder.actionButton.setOnClickListener(null);
		}
		
		return result;
	}
}
