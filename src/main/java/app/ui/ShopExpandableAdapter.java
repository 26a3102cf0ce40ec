/*
 * Shows store locations grouped under city headings in an expandable list, keeping at most one
 * group open at a time. Groups are a map from heading text to its stores. Each position becomes a
 * key by indexing the map's key set as an array, so group order is the map's iteration order. Rows
 * are inflated anew on each call and styled by user type. Each child row carries its StoreLocation
 * as its view tag, since getGroup and getChild return null. onGroupExpanded collapses the
 * previously opened group through the list view found in the host fragment's root view.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ShopExpandableAdapter extends BaseExpandableListAdapter
{
    ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private final LayoutInflater inflater;
    private Map<String, ArrayList<StoreLocation>> groups = new TreeMap<>();
    private StoreLocation currentItem;
    /**
     * Index of the open group, or -1 when none has been expanded yet.
     */
    private int expandedGroup = -1;
    private ExpandableListView listView;
    private Context context;
    private BaseFragment host;

    public ShopExpandableAdapter(Context c, Map<String, ArrayList<StoreLocation>> groups, final BaseFragment baseFragment)
    {
        context = c;
        this.groups = groups;
        host = baseFragment;

        // A LocationFragment host holds the list under R.id.expList and any other host under
        // R.id.elShopList; that view must already be in rootView when the adapter is built.
        ExpandableListView listView = baseFragment.rootView.findViewById(
                baseFragment instanceof LocationFragment ? R.id.expList : R.id.elShopList);
        this.listView = listView;

        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getGroupCount()
    {
        return groups.keySet().size();
    }

    @Override public int getChildrenCount(int groupPosition)
    {
        Set<String> keys = groups.keySet();
        // An empty map has no groups, so zero is returned before any indexing.
        if (keys == null || keys.size() == 0)
        {
            return 0;
        }

        // For a TreeMap holding the keys "Berlin" and "Paris", position 1 resolves to "Paris".
        String key = (String) keys.toArray()[groupPosition];

        int size = groups.get(key).size();

        return size;
    }

    /**
     * Group and child objects are not exposed and all ids are 0, with hasStableIds returning false
     * to match.
     */
    @Override public Object getGroup(int groupPosition)
    {
        return null;
    }

    @Override public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override public long getGroupId(int groupPosition)
    {
        return 0;
    }

    @Override public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override public boolean hasStableIds()
    {
        return false;
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every header is inflated fresh.
        View row = inflater.inflate(R.layout.shop_expendable_list_header, null);
        TextView sectionName = row.findViewById(R.id.sectionName);

        // Eligible users get the Gothic typeface; otherwise the new layout flag picks the
        // FontBold40 style, and with neither the layout's own styling stays.
        if (AppUtils2.isEligibleUser()) {
            sectionName.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            sectionName.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.SignalGood));
        } else if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
            DeviceUtils.TintHelper.applyStyle(sectionName, R.string.FontBold40);
        }

        String city = (String) groups.keySet().toArray()[groupPosition];

        sectionName.setText(city);
        sectionName.setTextColor(context.getResources().getColor(R.color.Text1));

        // The chevron points up while the group is expanded and down while it is collapsed.
        Drawable drawable = context.getResources().getDrawable(isExpanded ? R.drawable.vaf_chevron_up_pressed : R.drawable.vaf_chevron_down_pressed);

        sectionName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        return row;
    }


    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        currentItem = null;
        final View child = inflater.inflate(R.layout.shop_expendable_listview_child, null);

        // A null inflation result is returned as is, before any view lookups.
        if (child == null)
        {
            return child;
        }

        if (AppUtils2.isEligibleUser()) {
            TextView labelName = child.findViewById(R.id.labelName);
            labelName.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            labelName = child.findViewById(R.id.labelAddress);
            labelName.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            labelName = child.findViewById(R.id.labelValue);
            labelName.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            labelName = child.findViewById(R.id.labelTime);
            labelName.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            labelName = child.findViewById(R.id.labelPostCode);
            labelName.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        } else if (AppSession.getDefault().loadPrepaidSummary().isNewLayout()) {
            DeviceUtils.TintHelper.applyStyle(child.findViewById(R.id.labelName), R.string.FontBold40);
            DeviceUtils.TintHelper.applyStyle(child.findViewById(R.id.labelAddress), R.string.FontBold40);
            DeviceUtils.TintHelper.applyStyle(child.findViewById(R.id.labelValue), R.string.FontBold40);
            DeviceUtils.TintHelper.applyStyle(child.findViewById(R.id.labelTime), R.string.FontBold40);
            DeviceUtils.TintHelper.applyStyle(child.findViewById(R.id.labelPostCode), R.string.FontBold40);
        }

        // Any exception while binding, such as a position past the end of the list, is logged and
        // the row is returned with whatever was bound so far.
        try
        {
            Set<String> keys = groups.keySet();
            String key = (String) keys.toArray()[groupPosition];

            ArrayList<StoreLocation> items = groups.get(key);
            StoreLocation item = items.get(childPosition);

            TextView labelName = child.findViewById(R.id.labelName);
            labelName.setText(item.getStoreName());

            TextView labelAddress = child.findViewById(R.id.labelAddress);
            labelAddress.setText(item.getStoreAddress());

            final View firstRow = child.findViewById(R.id.firstRow);
            // Each detail row is hidden when its value is empty and otherwise shows the value
            // after a ": " prefix; a null value throws here and ends in the catch.
            if (item.getExtra().isEmpty())
            {
                firstRow.setVisibility(View.GONE);
            }
            else
            {
                firstRow.setVisibility(View.VISIBLE);
                TextView labelExtra = child.findViewById(R.id.labelValue);
                labelExtra.setText(": " + item.getExtra());
            }

            final View secondRow = child.findViewById(R.id.secondRow);
            if (item.getTiming().isEmpty())
            {
                secondRow.setVisibility(View.GONE);
            }
            else
            {
                secondRow.setVisibility(View.VISIBLE);
                TextView labelExtra = child.findViewById(R.id.labelTime);
                labelExtra.setText(": " + item.getTiming());
            }

            final View thirdRow = child.findViewById(R.id.thirdRow);
            if (item.getStorePinCode().isEmpty())
            {
                thirdRow.setVisibility(View.GONE);
            }
            else
            {
                thirdRow.setVisibility(View.VISIBLE);
                TextView labelExtra = child.findViewById(R.id.labelPostCode);
                labelExtra.setText(": " + item.getStorePinCode());
            }

            // Only the first child of a group shows the separator.
            if (childPosition == 0)
            {
                child.findViewById(R.id.separator).setVisibility(View.VISIBLE);
            }
            else
            {
                child.findViewById(R.id.separator).setVisibility(View.GONE);
            }

            // The tag is the only route from a row back to its StoreLocation, as getChild returns
            // null.
            child.setTag(item);
        }
        catch (Exception e)
        {
            Logger.error("ShopExpendableAdapter", "Adapter issue", e);
        }

        return child;
    }


    /**
     * Swapping the map refreshes the list but leaves expandedGroup unchanged, so it still holds
     * the index opened under the old groups.
     */
    public void setGroups(Map<String, ArrayList<StoreLocation>> groups)
    {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override public void onGroupExpanded(int groupPosition)
    {
        // Example: with group 2 open, expanding 5 collapses 2 and records 5; the first expansion
        // finds -1 and collapses nothing, and re-expanding the open group collapses nothing.
        if (groupPosition != expandedGroup)
        {
            if (expandedGroup != -1)
            {
                listView.collapseGroup(expandedGroup);
            }
        }

        // expandedGroup is updated after the superclass call, so it names the most recently
        // expanded group.
        super.onGroupExpanded(groupPosition);
        expandedGroup = groupPosition;
    }
}
