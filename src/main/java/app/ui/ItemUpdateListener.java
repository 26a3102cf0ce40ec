/*
 * Callback contract reporting an item index together with a suggestion string.
 */
package app.ui;

public interface ItemUpdateListener {
    void onItemUpdated(long index, String suggestion);
}
