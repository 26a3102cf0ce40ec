package app.ui;

import java.util.List;

/**
 * A source of per-app traffic totals over a period, read by SummaryLoadTask.
 */
public interface UsageDataProvider {

    List<UsageTotals> getUsageSummaries(long startTime, long endTime);
}
