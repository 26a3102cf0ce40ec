package app.ui;

/**
 * A key or item that goes back to its pool when no longer needed (Glide's own Poolable is not
 * public). Used by GroupedLinkedMap's keys and ObjectPool's items.
 */
interface Poolable {
    /**
     * Called when the key or item is no longer needed, to hand it back to its pool.
     */
    void recycle();
}
