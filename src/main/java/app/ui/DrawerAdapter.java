/*
 * Supplies an ExpandableListView with two-level drawer rows built from a list of DrawerItem
 * groups, each holding its own child items. Group and child rows are inflated fresh on every call,
 * styled from the item's flags, the dark-theme choice and AppUtils2.isEligibleUser(), then tagged
 * with their DrawerItem so handlers can read the item back from the view. The adapter also keeps
 * the list view it feeds, so that expanding a group collapses the one expanded before it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * edits to that list are what the adapter reads.
     */
    ArrayList<DrawerItem> groups = new ArrayList<DrawerItem>();
    private LayoutInflater inflater;
    private Context context;
    ExpandableListView listView;
    private boolean useDarkTheme = false;
    /**
     * Starts at 0, so the first expansion of any other group also asks the list to collapse group
     * 0.
     */
    private int lastExpandedGroup;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> groups,
            ExpandableListView expListView, boolean useDarkTheme) {
        super();
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(this.context);
        this.useDarkTheme = useDarkTheme;
        this.listView = expListView;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 5 gives 2005; ids stay distinct
        // only while a group has fewer than 1000 children, since group 1 child 1000 equals group 2
        // child 0.
        return ((groupPosition * 1000) + childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions and shift when items move, so the list is told not to
        // treat them as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new row, so nothing set on an earlier
        // row carries over.
        View view = inflater.inflate(
                R.layout.expandablelistview_parent_element, parent, false);

        // getPosition() is used as a drawable resource id, with -1 meaning no icon; INVISIBLE
        // rather than GONE keeps the icon's space so titles stay aligned.
        DrawerItem group = (DrawerItem) groups.get(groupPosition);

        // if it is a group with no icon, hide the icon view
        if (group.getPosition() != -1)
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(group
                    .getPosition());
        else
            ((ImageView) view.findViewById(R.id.icon))
                    .setVisibility(View.INVISIBLE);

        // set title
        ((TextView) view.findViewById(R.id.title)).setText(group.getTitle());

        // Sets white text and the Gothic font; the enabled check further down runs later and
        // replaces this colour.
        if (useDarkTheme) {
            ((TextView) view.findViewById(R.id.title)).setTextColor(Color.WHITE);
            ((TextView) view.findViewById(R.id.title))
                    .setTypeface(FontLoader
                            .getTypeface(FontStyle.GothicRegular));
        }

        // if group is / isnt expandable the show a marker
        if (group.getChildren().size() != 0) {
            // The framework passes whether the group is expanded as the second argument, so the
            // arrow points down when open and forward when closed.
            view.findViewById(R.id.group_arrow).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.group_arrow))
                    .setImageResource((isLastChild) ? R.drawable.arrow_down
                            : R.drawable.arrow_fwd);

            // An expanded group with children gets the app colour background, except for users
            // that AppUtils2 marks as eligible.
            if (isLastChild && !AppUtils2.isEligibleUser())
                view.setBackgroundResource(R.color.app_color);

        }

        // The badge follows hasChildren(), a separate flag from the child-count test above.
        TextView newView = (TextView) view.findViewById(R.id.group_new);
        if (group.hasChildren())
            newView.setVisibility(View.VISIBLE);
        else
            newView.setVisibility(View.GONE);

        // The expand view follows isExpandable(), independent of whether the group really has
        // children.
        if (group.isExpandable())
            view.findViewById(R.id.expand).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.expand).setVisibility(View.GONE);

        // if the group is selected, show a tick
        if (group.isSelected()) {
            // Leaf groups get the forward tick, groups with children the downward tick.
            view.findViewById(R.id.tick).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.tick))
                    .setImageResource((group.getChildren().size() == 0) ? R.drawable.tick_fwd
                            : R.drawable.tick_down);

        }

        // Runs after the dark-theme block, so enabled groups always end up dark gray.
        if (group.isEnabled())
            ((TextView) view.findViewById(R.id.title)).setTextColor(androidx.core.content.ContextCompat
                    .getColor(context, R.color.somethingdarkgray));
        view.setTag(group);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.expandablelistview_child_element, parent, false);
        DrawerItem group, child;
        group = (DrawerItem) groups.get(groupPosition);
        child = (DrawerItem) group.getChildren().get(childPosition);
        ((TextView) view.findViewById(R.id.title)).setText(child.getTitle());

        // The child's resource id becomes a left compound drawable on the title rather than a
        // separate image view.
        if (child.getPosition() != -1)
            ((TextView) view.findViewById(R.id.title))
                    .setCompoundDrawablesWithIntrinsicBounds(
                            child.getPosition(), 0, 0, 0);

        // True only for the last child of its group; the expand view is hidden there.
        if (groups.get(groupPosition).getChildren().size() == childPosition + 1) {
            view.findViewById(R.id.expand).setVisibility(View.GONE);

            // last item in group, add margin
            if (childPosition == 0) {
                // A group with a single child gets 20px above and below; with three children,
                // child 0 gets 20 on top, child 2 gets 20 below, child 1 none. The casts require
                // the title's parent to be a LinearLayout.
                LayoutParams params = ((LayoutParams) view.findViewById(
                        R.id.title).getLayoutParams());
                params.setMargins(0, 20, 0, 20);
            } else {
                LayoutParams params = ((LayoutParams) view.findViewById(
                        R.id.title).getLayoutParams());
                params.setMargins(0, 0, 0, 20);
            }
        } else if (childPosition == 0) {
            // first item in group, add top margin
            LayoutParams params = ((LayoutParams) view.findViewById(R.id.title)
                    .getLayoutParams());
            params.setMargins(0, 20, 0, 0);
        }
        // Eligible users get a whitesmoke background, gray text and the Gothic font on child rows,
        // regardless of the dark-theme setting.
        if (AppUtils2.isEligibleUser()) {
            view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,
                    R.color.whitesmoke));
            ((TextView) view.findViewById(R.id.title)).setTextColor(androidx.core.content.ContextCompat
                    .getColor(context, R.color.somethinggray));

            ((TextView) view.findViewById(R.id.title))
                    .setTypeface(FontLoader
                            .getTypeface(FontStyle.GothicRegular));

        }
        view.setTag(child);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapsing the previous group before recording the new one means a second expansion of
        // the same group collapses nothing.
        if (groupPosition != lastExpandedGroup) {
            listView.collapseGroup(lastExpandedGroup);
        }
        lastExpandedGroup = groupPosition;
        super.onGroupExpanded(groupPosition);
    }

}
