/*
 * Holds SyncItem objects in a list guarded by the instance lock; getItems returns the list itself.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class SyncItemList {

    private final List<SyncItem> items = new ArrayList<SyncItem>();

    public SyncItemList() {

    }

    public synchronized List<SyncItem> getItems() {
        return items;
    }

    public synchronized void addItem(SyncItem item) {
        this.items.add(item);
    }
}
