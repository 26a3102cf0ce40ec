/*
 * Adapts a list of DrawerItem groups, each with its own child items, to an ExpandableListView used
 * as a menu. Rows are built from two layouts and filled from each item's title, icon resource and
 * flags. Each row is tagged with its DrawerItem. The adapter also keeps the list view so that,
 * when a group expands, it can collapse the group that was expanded before.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list itself, not a copy; the constructor replaces this initial empty
     * list.
     */
    ArrayList<DrawerItem> groups = new ArrayList<>();
    ExpandableListView listView;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The last group expanded. It starts at 0, so the first expansion of any other group also asks
     * the list view to collapse group 0, even if group 0 was never open.
     */
    private int selectedGroup;

    public ExpandableMenuAdapter(Context context, ArrayList<DrawerItem> groups, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every DrawerItem must return a non-null children list; this method, getChild and
        // getGroupView all call methods on it directly.
        return this.groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 2, child 5 gives 2005; ids stay distinct only while every group has
        // fewer than 1000 children.
        return (long) ((groupPosition * 1000) + childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions alone, so they are reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. Visibility changes made for one item never carry
        // over to another, which is why the selected-marker branch needs no else.
        View view = this.inflater.inflate(R.layout.expandable_menu_adapter_group_view,parent,false);
        ((TextView) view.findViewById(2131364005)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratThin));
        DrawerItem item = this.groups.get(groupPosition);
        // getPosition holds a drawable resource id for the icon, with -1 meaning none; INVISIBLE
        // keeps the empty icon's space so titles stay aligned.
        if (item.getPosition() != -1) {
            ((ImageView) view.findViewById(2131362752)).setImageResource(item.getPosition());
        } else {
            view.findViewById(2131362752).setVisibility(View.INVISIBLE);
        }
        ((TextView) view.findViewById(2131364005)).setText(item.getTitle());
        // The expand indicator is set only for groups that have children, and its image follows
        // isExpanded.
        if (item.getChildren().size() != 0) {
            view.findViewById(2131362750).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(2131362750)).setImageResource(isExpanded ? R.drawable.cost_calculator_lipa_toggle_end_icon_2 : R.drawable.cost_calculator_lipa_toggle_end_icon);
            if (isExpanded) {
                AppUtils2.isEligibleUser();
            }
        }
        // 0 and 8 are View.VISIBLE and View.GONE.
        view.findViewById(2131363967).setVisibility(item.hasChildren() ? 0 : 8);
        view.findViewById(2131363130).setVisibility(item.isExpandable() ? 0 : 8);
        if (item.isSelected()) {
            view.findViewById(2131362758).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(2131362758)).setImageResource(item.getChildren().size() == 0 ? R.drawable.expandable_menu_leaf : R.drawable.expandable_menu_group);
        }
        if (item.isEnabled()) {
            ((TextView) view.findViewById(2131364005)).setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.expandable_menu_text));
        }
        view.setTag(item);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.expandable_menu_adapter_child_view, parent, false);
        ((TextView) view.findViewById(2131364005)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratThin));
        // Children are cast to DrawerItem, so every children list must hold DrawerItem objects.
        DrawerItem item = (DrawerItem) this.groups.get(groupPosition).getChildren().get(childPosition);
        ((TextView) view.findViewById(2131364005)).setText(item.getTitle());
        if (item.getPosition() != -1) {
            ((TextView) view.findViewById(2131364005)).setCompoundDrawablesWithIntrinsicBounds(item.getPosition(), 0, 0, 0);
        }
        // Margins are in pixels. The first child gets 20 above and the last child 20 below, and a
        // lone child gets both; with three children, child 1 keeps the layout's own margins.
        if (this.groups.get(groupPosition).getChildren().size() == childPosition + 1) {
            view.findViewById(2131363130).setVisibility(View.GONE);
            if (childPosition == 0) {
                ((LinearLayout.LayoutParams) view.findViewById(2131364005).getLayoutParams()).setMargins(0, 20, 0, 20);
            } else {
                ((LinearLayout.LayoutParams) view.findViewById(2131364005).getLayoutParams()).setMargins(0, 0, 0, 20);
            }
        } else if (childPosition == 0) {
            ((LinearLayout.LayoutParams) view.findViewById(2131364005).getLayoutParams()).setMargins(0, 20, 0, 0);
        }
        view.setTag(item);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // keep only one group expanded at a time
        if (groupPosition != this.selectedGroup) {
            this.listView.collapseGroup(this.selectedGroup);
        }
        this.selectedGroup = groupPosition;
        super.onGroupExpanded(groupPosition);
    }
}
