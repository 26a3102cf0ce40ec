/*
 * Callback that receives key-sorted long-to-long data once it is ready.
 */
package app.ui;

import java.util.TreeMap;

public interface DataCallback {
    void onDataReady(TreeMap<Long, Long> data);
}
