/*
 * Static entry points that, only while NetPerformContext is active, clear the stored speed results
 * or return them wrapped as SpeedTestResult objects.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public abstract class CellInfoReader
{
    public static void reset() {
        if (!NetPerformContext.isActive()) {
            return;
        }

        SpeedResultStore.clearResults();
    }

    public static List<SpeedTestResult> getCellInfos() {
        if (!NetPerformContext.isActive()) {
            // Null, not an empty list, means the context is inactive, so callers must tell the two
            // apart.
            return null;
        }

        TestResult[] reqResults = SpeedResultStore.getResults(0);
        List<SpeedTestResult> result = new ArrayList<SpeedTestResult>(reqResults.length);
        for (TestResult r : reqResults) {
            result.add(new SpeedTestResult(r));
        }
        return result;
    }
}
