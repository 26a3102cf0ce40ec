/*
 * Backs an expandable list of plan groups held in a map, where insertion order fixes group order.
 * If the first group's name starts with "DAILY", it shows one child per offer, each with a status
 * button that calls onSelect or onDeselect. Every other group shows one child that holds all its
 * offers as radio buttons, two to a row. The checked state is shared across groups through the
 * selected button, group and plan fields. Tapping that child's title reports the remembered plan
 * through onDeselect.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlanGroupAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Group positions index into this map's key set, so its insertion order is the on-screen group
     * order.
     */
    private LinkedHashMap<String, ArrayList<OfferModel>> groups;
    /**
     * Plan behind the most recently checked radio button, read when a selection title is tapped.
     */
    private OfferModel selectedPlan;
    private OnPlanActionListener listener;
    /**
     * Group position of the most recently checked radio button; -1 until one is checked.
     */
    private int selectedGroup = -1;
    /**
     * Most recently checked radio button in any group; it is unchecked when another is chosen, so
     * only one stays checked across the list.
     */
    private CompoundButton selectedButton;

    BaseFragment buyListener;

    public PlanGroupAdapter(Context ctx, LinkedHashMap<String, ArrayList<OfferModel>> groups,BaseFragment buyListener) {
        this.context = ctx;
        this.groups = groups;
        this.buyListener = buyListener;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnPlanActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The key set is copied to an array on each call to turn a position into a group name.
        String groupName = (String) groups.keySet().toArray()[groupPosition];
        // Only a first group whose name starts with "DAILY" (case-insensitive) lists its offers as
        // separate children; any other group has one child showing all offers. For example, keys
        // Daily and Weekly with 3 and 5 offers give 3 and 1 children.
        if (groupPosition == 0 && groupName.toUpperCase().startsWith("DAILY")) {
            return groups.get(groupName).size();
        } else
            return 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call rather than reusing convertView, so no earlier
        // state carries over.
        View view = this.inflater.inflate(R.layout.item_group_view, null);
        TextView title = view.findViewById(R.id.groupTitle);
        title.setText((String) groups.keySet().toArray()[groupPosition]);

        if (AppUtils2.isEligibleUser()){
            title.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            title.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
        }

        view.setBackgroundColor(context.getResources().getColor(R.color.grey_malibu));
        // The chevron on the title's right follows the expanded state: up when open, down when
        // closed.
        Drawable rightDrawable = isExpanded ? context.getResources().getDrawable(R.drawable.ic_chevron_up) : context.getResources().getDrawable(R.drawable.ic_chevron_down);
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        String groupName = (String) groups.keySet().toArray()[groupPosition];
        ArrayList<OfferModel> list = groups.get(groupName);
        if (list != null) {

            // Same test as getChildrenCount, so here childPosition picks one offer of the Daily
            // group.
            if (groupPosition == 0 && groupName.toUpperCase().startsWith("DAILY")) {
                view = this.inflater.inflate(R.layout.item_data_plan, null);
                final TextView title, expiry, status, saver;
                title = view.findViewById(R.id.planTitle);
                expiry = view.findViewById(R.id.planSubtitle);
                status = view.findViewById(R.id.planStatus);
                saver = view.findViewById(R.id.dataSaver);

                if (AppUtils2.isEligibleUser()){
                    title.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                    expiry.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                }

                final OfferModel plan = list.get(childPosition);
                title.setText(plan.getOfferId());
                // An offer named "Data Saver" (any case) with an empty description shows the saver
                // view in place of the description line. Every other offer shows its description
                // and hides the saver.
                if (TextUtils.isEmpty(plan.getOfferDesc()) && plan.getOfferName().equalsIgnoreCase("Data Saver")){
                    expiry.setVisibility(View.GONE);
                    saver.setVisibility(View.VISIBLE);

                }
                else {
                    expiry.setText(plan.getOfferDesc());
                    expiry.setVisibility(View.VISIBLE);
                    saver.setVisibility(View.GONE);
                }
                // Both views carry their offer as a tag.
                status.setTag(plan);
                saver.setTag(plan);
                // Status taps send an active plan to onSelect and an inactive one to onDeselect
                // through the listener given to setListener.
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (plan.isActive())
                            listener.onSelect(plan);
                        else
                            listener.onDeselect(plan);
                    }
                });
                // Active plans get the rounded background and others get bg_button; the saver view
                // always gets bg_button.
                if (plan.isActive()){
                    status.setBackgroundResource(R.drawable.rounded);
                }
                else
                    status.setBackgroundResource(R.drawable.bg_button);

                saver.setBackgroundResource(R.drawable.bg_button);



            } else {

                // Rebuilding the selected group's row clears the remembered plan, so the title tap
                // reports null until a button is checked again.
                if (selectedGroup == groupPosition)
                    selectedPlan = null;
                view = this.inflater.inflate(R.layout.item_sms_plan, null);
                if (view != null) {
                    // Eligible users get a dark-blue Gothic selection title; otherwise prepaid
                    // users get the medium text style, and everyone else keeps the layout's look.
                    if (AppUtils2.isEligibleUser()) {
                        view.findViewById(R.id.selectionTitle).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
                        ((TextView) view.findViewById(R.id.selectionTitle)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                    }
                    else if (AppSession.getDefault().loadPrepaidSummary().isPrepaid()){
                        DeviceUtils.TintHelper.applyTypeface(view.findViewById(R.id.selectionTitle), R.style.FS_Medium);
                    }

                    // Options are laid out two radio buttons per row
                    int count = (list.size() / 2);
                    // The row count is half the offer count rounded up: 5 offers give count 2,
                    // plus 1 for the odd offer, so 3 rows.
                    int itemCount = (list.size() % 2 != 0) ? (count + 1) : count;
                    View itemView = null;
                    // Index of the next offer to place, advanced once for each filled button.
                    int itemPosition = 0;
                    // Holds only this child's buttons, so the checked listener can uncheck its
                    // siblings and find the checked plan.
                    final ArrayList<RadioButton> buttons = new ArrayList<>();

                    // Acts only when a button becomes checked, so the unchecks it triggers itself
                    // pass through. It unchecks the previous button, which may sit in another
                    // group, and records this button and group. It then unchecks every sibling
                    // whose id differs and takes the plan from the tag of the one whose id
                    // matches.
                    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (selectedButton != null)
                                    selectedButton.setChecked(false);

                                selectedButton = buttonView;
                                selectedGroup = groupPosition;
                                // Button ids were set to offer indices below, so a matching id
                                // identifies the checked offer within this group.
                                int id = buttonView.getId();
                                if (buttons.size() > 0) {
                                    for (int i = 0; i < buttons.size(); i++) {
                                        if (buttons.get(i).getId() != id) {
                                            buttons.get(i).setChecked(false);

                                        } else {
                                            selectedPlan = (OfferModel) buttons.get(i).getTag();
                                        }
                                    }
                                }
                            }
                        }
                    };

                    for (int i = 0; i < itemCount; i++) {
                        RadioGroup radioGroup = new RadioGroup(context);
                        radioGroup.setId(i);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        radioGroup.setWeightSum(2);
                        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                        radioGroup.setLayoutParams(params);

                        if (itemPosition <= list.size()) {
                            // Each row gets 2 buttons, except the last row for an odd count, which
                            // gets 1; 5 offers give 2, 2, 1.
                            int itemsInRotate = ((list.size() - itemPosition) >= 2) ? 2 : list.size() - itemPosition;
                            try {
                                itemView = LayoutInflater.from(context).inflate(R.layout.radio_item, null);
                                // Both buttons come from a freshly inflated radio_item; a slot
                                // that isn't filled keeps the look the layout gives it.
                                final RadioButton radioButtonOne = ButtonStyler.setRadioButtonPadding((RadioButton) itemView.findViewById(R.id.radioButtonOne));
                                RadioButton radioButtonTwo = ButtonStyler.setRadioButtonPadding((RadioButton) itemView.findViewById(R.id.radioButtonTwo));

                                // A filled slot shows "id(desc)", carries its offer as a tag and
                                // shares the checked listener.
                                if (itemsInRotate >= 1) {
                                    radioButtonOne.setText(list.get(itemPosition).getOfferId() + "(" + list.get(itemPosition).getOfferDesc() + ")");
                                    radioButtonOne.setTag(list.get(itemPosition));
                                    radioButtonOne.setOnCheckedChangeListener(checkedListener);
                                    radioButtonOne.setButtonDrawable(R.drawable.radio_selector);
                                    radioButtonOne.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                                    radioButtonOne.setVisibility(View.VISIBLE);
                                    radioButtonOne.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                                    buttons.add(radioButtonOne);
                                    // Ids are the offer's index in the list, so they are unique
                                    // within one group and repeat across groups.
                                    radioButtonOne.setId(itemPosition);
                                    itemPosition = itemPosition + 1;

                                }

                                if (itemsInRotate >= 2) {
                                    radioButtonTwo.setText(list.get(itemPosition).getOfferId() + "(" + list.get(itemPosition).getOfferDesc() + ")");
                                    radioButtonTwo.setTag(list.get(itemPosition));
                                    radioButtonTwo.setOnCheckedChangeListener(checkedListener);
                                    radioButtonTwo.setButtonDrawable(R.drawable.radio_selector);
                                    radioButtonTwo.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                                    radioButtonTwo.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                                    radioButtonTwo.setVisibility(View.VISIBLE);
                                    buttons.add(radioButtonTwo);
                                    radioButtonTwo.setId(itemPosition);

                                    itemPosition = itemPosition + 1;
                                }
                            } catch (Exception ex) {
                                // A failure while filling a row is logged and the loop moves on to
                                // the next row.
                                Logger.error("DataSMSPLanExpendableAdpater", "getChildView", ex);
                            }
                        }
                        // Each row view is appended to radioLayout in list order.
                        if (itemView != null) {
                            ((LinearLayout) view.findViewById(R.id.radioLayout)).addView(itemView);
                        }
                    }
                    // A title tap calls onDeselect with the remembered plan when the last check
                    // was in this group, and with null otherwise. Nothing is sent while no
                    // listener is set.
                    view.findViewById(R.id.selectionTitle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                if (selectedGroup == groupPosition)
                                    listener.onDeselect(selectedPlan);
                                else
                                    listener.onDeselect(null);
                            }
                        }
                    });
                }
            }
        } else {
            // When the name maps to no list, the convertView passed in is returned unchanged.
            view = convertView;
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // All ids above are 0, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosititon) {
        // Children are not selectable; interaction goes through the status buttons, the radio
        // buttons and the title taps.
        return false;
    }

    /**
     * Replaces the whole map and redraws; views are rebuilt, but the selected button, group and
     * plan fields keep their values.
     */
    public void setGroups(LinkedHashMap<String, ArrayList<OfferModel>> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * onSelect receives active Daily plans. onDeselect receives inactive Daily plans and
     * selection-title taps, which may pass null.
     */
    public interface OnPlanActionListener {
        void onSelect(OfferModel plan);
        void onDeselect(OfferModel selectedPlan);
    }

}
