/*
 * Builds per-uid usage totals for a time window from TrafficManager's uid traffic. Each metric is
 * measured over the window. Kind 2 metrics are skipped. Kind 1 records can be replaced by baseline
 * counters from SdkMonitor's latest history when those are larger. Other records are kept only if
 * they carry traffic. A final uid 6 entry holds the gap between the uid 1 entry and the sum of all
 * other entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class RecordCollector {
    private TrafficManager dataSource;

    RecordCollector(TrafficManager dataSource) {
        this.dataSource = dataSource;
        // Clears the data source as soon as a collector is built, so this happens before
        // collectRecords reads getUidTraffic.
        this.dataSource.clear();
    }

    List<UsageTotals> collectRecords(long startTime, long endTime) {
        List<UsageTotals> results = new ArrayList<UsageTotals>();
        // The baseline is loaded before the metrics are read; without a latest history it stays a
        // fresh TrafficCounters.
        TrafficCounters counters = loadBaseline(startTime, endTime);
        List<Metric> metrics = new ArrayList<Metric>(dataSource.getUidTraffic().values());
        UsageTotals totals;
        UsageTotals allApplications = null;

        // No metrics gives an empty list with no difference entry.
        if (!metrics.isEmpty()) {
            for (Metric metric : metrics) {
                if (metric.getKind() == 2) {
                    continue;
                } else {
                    totals = metric.measure(startTime, endTime);

                    if (metric.getKind() == 1) {
                        addAdjustedRecord(results, counters, totals);
                    } else {

                        if (totals.getMobileTotal() + totals.getWifiTotal() > 0) {
                            results.add(totals);
                        }
                    }
                }
            }

            allApplications = computeDifference(results);

            if (allApplications != null) {
                results.add(allApplications);
            }
        }

        return results;
    }

    private TrafficCounters loadBaseline(long startTime, long endTime) {
        TrafficCounters counters = new TrafficCounters();

        TrafficHistory snapshot = SdkMonitor.getInstance().getLatestResult();

        if (snapshot != null) {
            snapshot.refreshToday();

            counters = snapshot.getTotalBetween(startTime, endTime);
        }

        return counters;
    }

    // Difference between the uid 1 entry and the sum of all other entries
    private UsageTotals computeDifference(List<UsageTotals> stats) {
        UsageTotals result = null;

        long appRx = 0;
        long appTx = 0;
        long appMobileRx = 0;
        long appMobileTx = 0;

        UsageTotals systemTotals = null;

        if (!stats.isEmpty()) {
            for (UsageTotals entry : stats) {
                if (entry.getUid() == 1) {
                    systemTotals = entry;
                } else {
                    appMobileRx += entry.getMobileRx();
                    appMobileTx += entry.getMobileTx();

                    appRx += entry.getWifiRx();
                    appTx += entry.getWifiTx();
                }
            }
        }

        // Without a uid 1 entry there is no difference record. Example: uid 1 has mobileRx 1000
        // and the other entries sum to 700, giving 300. Because of Math.abs, a sum of 1300 would
        // also give 300.
        if (systemTotals != null) {
            result = new UsageTotals(6, false, false);
            result.addMobileRx(Math.abs(systemTotals.getMobileRx() - appMobileRx));
            result.addMobileTx(Math.abs(systemTotals.getMobileTx() - appMobileTx));
            result.addWifiRx(Math.abs(systemTotals.getWifiRx() - appRx));
            result.addWifiTx(Math.abs(systemTotals.getWifiTx() - appTx));
        }

        return result;
    }

    private void addAdjustedRecord(List<UsageTotals> list, TrafficCounters counters, UsageTotals record) {
        long localTotal = record.getMobileTotal() + record.getWifiTotal();
        // The comparison adds byte and packet counters into one figure. Example: a record
        // totalling 500 against counters 200+100+300+50=650 is replaced by the adjusted record.
        long globalTotal = counters.rxBytes + counters.txBytes + counters.rxPackets + counters.txPackets;

        if (globalTotal > localTotal) {
            // The adjusted record keeps the original uid and system flag. rxBytes and txBytes go
            // into the mobile slots, and rxPackets and txPackets go into the wifi slots.
            UsageTotals adjusted = new UsageTotals(record.getUid(), record.isSystem(), false);

            adjusted.addMobileRx(counters.rxBytes);
            adjusted.addMobileTx(counters.txBytes);
            adjusted.addWifiRx(counters.rxPackets);
            adjusted.addWifiTx(counters.txPackets);

            list.add(adjusted);
        } else {
            list.add(record);
        }
    }
}
