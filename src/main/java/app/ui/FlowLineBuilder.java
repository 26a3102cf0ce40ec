/*
 * Collects the items of one line of a flow layout and keeps two running totals: width, the sum of
 * each item's width plus its horizontal margin, and height, the tallest item plus its vertical
 * margin. canFit tests a candidate against the config's maximum width before it is added. The
 * config's direction decides which of the start and end offsets counts as leading and which as
 * trailing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FlowLineBuilder {
    private final LayoutConfig config;
    private int endOffset;
    private int height;
    private final List<FlowItem> items = new ArrayList();
    private int startOffset;
    private int width;

    public FlowLineBuilder(LayoutConfig config) {
        this.config = config;
        this.startOffset = 0;
        this.endOffset = 0;
    }

    public void addItem(FlowItem item) {
        insertItem(this.items.size(), item);
    }

    /**
     * The totals don't depend on position, so inserting at any index changes width and height
     * exactly as appending does.
     */
    public void insertItem(int index, FlowItem item) {
        this.items.add(index, item);
        this.width += item.getWidth() + item.getMarginX();
        this.height = Math.max(this.height, item.getHeight() + item.getMarginY());
    }

    /**
     * Example: width 80, a candidate of width 30 with margin 10, and a max of 120 give 120 <= 120,
     * so it fits; one more unit would not.
     */
    public boolean canFit(FlowItem item) {
        return this.width + item.getWidth() + item.getMarginX() <= this.config.getMaxWidth();
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public int getEndOffset() {
        return this.endOffset;
    }

    /**
     * These setters overwrite the totals without touching items, so later inserts add onto the new
     * values.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the live list; adding or removing through it skips the width and height bookkeeping.
     */
    public List<FlowItem> getItems() {
        return this.items;
    }

    /**
     * Direction 0 treats the end offset as leading and the start offset as trailing; any other
     * value uses them as named.
     */
    public int getLeadingOffset() {
        return this.config.getDirection() == 0 ? this.endOffset : this.startOffset;
    }

    public int getTrailingOffset() {
        return this.config.getDirection() == 0 ? this.startOffset : this.endOffset;
    }
}
