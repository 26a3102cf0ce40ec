/*
 * Adapts a MenuBuilder's items for a list view and hides the menu's expanded item if it is one of
 * the non-action items. findExpandedItemPosition records that item's index. getCount then drops
 * one from the size, and getItemAt shifts positions at or past that index by one, so the hidden
 * item is skipped. The index is recomputed in the constructor and on every notifyDataSetChanged,
 * which must be called after the menu changes.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {
    MenuBuilder menu;
    private final LayoutInflater inflater;

    private final int itemLayoutRes;
    private boolean forceShowIcon;
    private final boolean showNonActionItems;
    /**
     * A value of -1 means no item is hidden; otherwise it is an index into getNonActionItems.
     */
    private int expandedIndex = -1;

    public MenuListAdapter(MenuBuilder menu, LayoutInflater inflater, boolean showNonActionItems, int itemLayoutRes) {
        this.showNonActionItems = showNonActionItems;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        findExpandedItemPosition();
    }

    public void setForceShowIcon(boolean forceShow) {
        forceShowIcon = forceShow;
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl> items = showNonActionItems ? menu.getNonActionItems() : menu.getVisibleItems();
        return expandedIndex < 0 ? items.size() : items.size() - 1;
    }

    public MenuBuilder getMenu() {
        return menu;
    }

    public MenuItemImpl getItemAt(int position) {
        ArrayList<MenuItemImpl> items = showNonActionItems ? menu.getNonActionItems() : menu.getVisibleItems();
        // Example: with expandedIndex 2, positions 0 and 1 map to items 0 and 1, and position 2
        // maps to item 3.
        return items.get((expandedIndex >= 0 && position >= expandedIndex) ? position + 1 : position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Recycled rows are reused as they are; only new rows are inflated from itemLayoutRes,
            // which must yield a ListMenuItemView.
            view = inflater.inflate(itemLayoutRes, parent, false);
        } else {
            view = convertView;
        }

        int groupId = getItemAt(position).getGroupId();
        // A divider shows only where the group id changes from the previous row; the first row
        // compares with itself, so it never gets one.
        int previousGroupId = (position - 1) >= 0 ? getItemAt(position - 1).getGroupId() : groupId;
        ((ListMenuItemView) view).setGroupDividerEnabled(menu.isGroupDividerEnabled() && groupId != previousGroupId);
        MenuView.ItemView itemView = (MenuView.ItemView) view;
        if (forceShowIcon) {
            ((ListMenuItemView) view).setForceShowIcon(true);
        }


        itemView.initialize(getItemAt(position), 0);
        return view;
    }

    void findExpandedItemPosition() {
        MenuItemImpl expandedItem = menu.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuItemImpl> items = menu.getNonActionItems();
            final int count =items.size();
            for (int i = 0; i < count; i++) {
                MenuItemImpl item = items.get(i);
                // Compared by identity, so only the exact expanded item object matches.
                if (item == expandedItem) {
                    expandedIndex = i;
                    return;
                }
            }
        }

        expandedIndex = -1;
    }

    @Override
    public void notifyDataSetChanged() {
        findExpandedItemPosition();
        super.notifyDataSetChanged();
    }
}
