/*
 * Holds an item's label, two integers given at construction, selection, visibility and enabled
 * flags, and an optional View attached later. Within this class only the constructor and setView
 * assign anything, so visible stays true, selected and enabled stay false, and totalCount,
 * minValue and maxValue stay 0.
 */
package app.ui;

import android.view.View;

public class ItemState {
    private String label;
    private boolean selected;
    private boolean visible = true;
    private boolean enabled;
    private View view;

    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private int minValue;

    public int getMaxValue() {
        return maxValue;
    }

    private int maxValue;

    /**
     * pageIndex holds the item's image resource (read back by getPageIndex).
     */
    public ItemState(String label, int pageIndex, int pageSize) {
        this.label = label;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getMinValue() {
        return minValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public View getView() {
        return view;
    }
    /**
     * The only setter; it stores the reference the caller passes, which getView then returns.
     */
    public void setView(View view){
        this.view = view;
    }
}
