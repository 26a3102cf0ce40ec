/*
 * Builds an expandable list where each Offer2 becomes a group headed by its offer id, with a
 * single child row showing three of its parameters, a priced description, and share and purchase
 * buttons. Rows are inflated on every call, and each click handler captures the group position so
 * it can look up the offer in the shared items list when clicked. A purchase goes to the owning
 * fragment with the offer attached as the button's tag. Sharing builds a plain-text message from
 * the session's share template, and an optional flags map can hide the share button.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import com.alnoto.selfcare.safaricom.R;

/**
 * Expandable list of offers. Each offer is one group with exactly one child holding its details
 * and buttons.
 */
public class BlazePlanListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<Offer2> items;
    /**
     * Fragment that receives purchase clicks through its onClick.
     */
    private BaseFragment listener;
    private final LayoutInflater inflater;
    /**
     * Optional display flags read by getFlag; while null, every flag keeps its default.
     */
    private HashMap<String, Boolean> flags;

    public BlazePlanListAdapter(BaseFragment listener, Context context, ArrayList<Offer2> items) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Fetched once from the context and reused for every group and child row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group and child objects are not exposed; rows read items directly by group position.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, final ViewGroup parent) {

        // The row is inflated anew on every call and convertView is not used.
        View view = inflater.inflate(R.layout.plan_adapter2_child_view, null);
        TextView param1 = view.findViewById(R.id.share_options_title_text);
        TextView param5 = view.findViewById(R.id.name_text);
        TextView param3 = view.findViewById(R.id.value_text);
        TextView offerDesc = view.findViewById(R.id.share_options_price_text);
        Button shareButton = view.findViewById(R.id.share_options_share_button);
        Button purchaseButton = view.findViewById(R.id.share_options_select_button);
        // All the text fields read the same offer, looked up again by group position on each call.
        param1.setText(items.get(groupPosition).getParam1());
        param5.setText(items.get(groupPosition).getParam5());
        param3.setText(items.get(groupPosition).getParam3());
        // The offer description is prefixed with the plan name from the session's prepaid model,
        // separated by one space.
        offerDesc.setText(AppSession.getDefault().loadPrepaidModel().getCurrencySign() + " " + items.get(groupPosition).getOfferDesc());

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type text/plain lets the user pick any app that accepts shared
                // text.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Fills the share template placeholders from this offer, then removes phrases for
                // zero amounts. For example, " 0 SMS, " becomes a single space. These removals
                // match exact text, so rewording the template or the amounts stops them from
                // applying.
                String shareMessage = AppSession.getDefault().loadPrepaidModel().getShareTemplate()
                        .replace("#dd", items.get(groupPosition).getParam5())
                        .replace("#ss", items.get(groupPosition).getParam1())
                        .replace("#vv", items.get(groupPosition).getParam3())
                        .replace("#tt", items.get(groupPosition).getOfferDesc())
                        .replace(" 0 SMS, ", " ")
                        .replace(" 0 Mins 0 secs Voice minutes,", " ")
                        .replace(" 0 Mbs of data,", " ");
                // For instance, a template part " #ss SMS, " with param1 "0" becomes " 0 SMS, "
                // and is then cut down to one space.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                shareIntent.setType("text/plain");
                context.startActivity(shareIntent);
            }
        });
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked offer reaches the listener as the view's tag.
                v.setTag(items.get(groupPosition));
                // The fragment's onClick receives only the button, so it has to take the offer
                // from the tag rather than from a position.
                listener.onClick(v);
            }
        });
        // The share button stays visible unless this flag is present and true.
        if (getFlag("isShareButtonHidden", false)) {
            // This is the same button as shareButton, looked up again by its id.
            view.findViewById(R.id.share_options_share_button).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns defValue when no flags map is set or the key is absent.
     */
    private boolean getFlag(String flag, boolean defValue) {
        return (flags != null && flags.containsKey(flag)) ? flags.get(flag) : defValue;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every offer group always has exactly one child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // One group per offer; the list is read at call time, so changes to it appear once the
        // adapter is notified.
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Inflated fresh like the child rows, so convertView is ignored here too.
        View view = inflater.inflate(R.layout.plan_adapter2_group_view, null);

        TextView title = view.findViewById(R.id.plan_title);
        // The header shows the offer id, and its trailing drawable changes with the expanded
        // state.
        title.setText(items.get(groupPosition).getOfferId());
        // Only the end drawable is set, and the other three positions are cleared with null: an
        // expanded group shows plan_expanded and a collapsed one shows plan_collapsed.
        title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                context.getResources().getDrawable(isExpanded ? R.drawable.plan_expanded : R.drawable.plan_collapsed), null);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Reports false, which matches the constant 0 ids from getChildId and getGroupId.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as a whole; their buttons still take clicks through their
        // own listeners.
        return false;
    }
}
