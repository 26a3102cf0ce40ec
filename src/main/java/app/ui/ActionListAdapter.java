/*
 * Builds one card view per ActionItem for a list, showing a title, an optional subtitle, an
 * optional description, an icon and an action button. Each row is inflated fresh from one of two
 * layouts, picked on every call by DeviceUtils.isPlatinum on the session's prepaid summary. The
 * icon and the button carry their ActionItem as a view tag and share the fragment as click
 * listener, so the fragment can tell which action was tapped. Styling also depends on
 * AppUtils2.isEligibleUser, which is checked again at several steps of each row build.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class ActionListAdapter extends BaseAdapter {

    Context context;
    ArrayList<ActionItem> actions;
    LayoutInflater inflater;
    /**
     * Receives clicks from the icon and the action button, so BaseFragment must implement
     * View.OnClickListener for setOnClickListener to accept it.
     */
    BaseFragment listener;

    public ActionListAdapter(FragmentActivity activity, ArrayList<ActionItem> actions, BaseFragment listener) {
        context = activity;
        this.listener = listener;
        this.actions = actions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is always replaced by a new inflation, so recycled rows are never reused and
        // no state from an earlier item carries over; the layout is also re-chosen on every call.
        convertView = inflater.inflate(DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()) ? R.layout.card_reuse_item_actions_reduced : R.layout.card_reuse_item_actions, null, false);
        ActionViewHolder holder = new ActionViewHolder();
        ActionItem action = actions.get(position);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
        holder.actionButton = (TextView) convertView.findViewById(R.id.action_button);
        holder.description = (TextView) convertView.findViewById(R.id.action_description_textview);
        holder.icon = (ImageView) convertView.findViewById(R.id.card_top_icon);
        holder.container = (LinearLayout) convertView.findViewById(R.id.action_description_container);
        // Tagging the view with its item lets the shared listener read the ActionItem back from
        // whichever view was clicked.
        holder.icon.setTag(action);
        holder.icon.setOnClickListener(listener);

        // Only visibility is toggled here; no image is loaded from the URL.
        if(TextUtils.isEmpty(action.getIconUrl())){
            holder.icon.setVisibility(View.GONE);

        }else {
            holder.icon.setVisibility(View.VISIBLE);
        }

        convertView.findViewById(R.id.card_main_icon).setVisibility(View.GONE);

        holder.title.setText(action.getTitle());
        // A null subtitle leaves the view as the layout defines it, while an empty string still
        // makes it visible.
        if (action.getSubtitle() != null) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(action.getSubtitle());
        }


        holder.actionButton.setTag(action);
        holder.actionButton.setOnClickListener(listener);

        if (AppUtils2.isEligibleUser()) {
            holder.title.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.subtitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.description.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            holder.actionButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }


        // getDescription must not return null, because isEmpty is called on it directly.
        if (action.getDescription().isEmpty()) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.description.setText(action.getDescription());
        }

        if (action.isPrimary()) {
            holder.actionButton.setBackgroundResource(R.drawable.background_primary_rounded_corner_button);

            if (AppUtils2.isEligibleUser()) {
                // setBackgroundColor replaces the rounded drawable set just above, so eligible
                // users get a plain colour fill instead.
                holder.actionButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.d360ThemeColor));
            }

            holder.actionButton.setTextColor(context.getResources().getColor(R.color.buttonTextColor));

            holder.actionButton.setOnClickListener(listener);

        } else {

            // The default colour is set first and the eligible-user colour after it, so the later
            // call wins for eligible users; the background below follows the same order.
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.secondaryButtonTextColor));

            if (AppUtils2.isEligibleUser()) {
                holder.actionButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.d360ThemeColor));
            }

            holder.actionButton.setBackgroundResource(R.drawable.secondray_button_background);

            if (AppUtils2.isEligibleUser()) {
                holder.actionButton.setBackgroundResource(R.drawable.secondray_button_background_eligible_user);
            }

            // Removes the listener set earlier, so taps on a secondary button reach no listener
            // while the icon still reports clicks.
            holder.actionButton.setOnClickListener(null);
        }


        return convertView;
    }

    static class ActionViewHolder {
        TextView title;
        TextView subtitle;
        TextView actionButton;
        ImageView icon;
        TextView description;
        LinearLayout container;
    }
}
