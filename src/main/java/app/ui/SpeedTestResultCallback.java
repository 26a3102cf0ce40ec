/*
 * Callbacks for a data-ready status carrying a usage error, and for named values kept in insertion
 * order.
 */
package app.ui;

import java.util.LinkedHashMap;

public interface SpeedTestResultCallback {

    void onDataReady(NetPerformData.UsageError error);

    void onValuesReady(LinkedHashMap<String, Double> data);
}
