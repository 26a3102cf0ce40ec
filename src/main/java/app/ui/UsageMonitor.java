/*
 * Checks two lists of plans against recent usage: thresholds, counted through UsageLoader, and
 * rules, counted through StatsLoader. Both lists stay empty until reload fills them from
 * ItemListCache. refresh runs each kind at most once per 30 s. Each run loads the last 40 days up
 * to the end of today and sums the usage inside each plan's start/end window. The percent and
 * limit checks then run, listeners are notified through SdkMonitor, and the list is saved whenever
 * a plan's state changed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class UsageMonitor {
    private List<TimedCallState> thresholds;
    private List<DataPlan> rules;
    /**
     * Starting both values at 0 makes the first check run.
     */
    private long lastRuleCheck = 0L;
    private long lastThresholdCheck = 0L;
    private ItemListCache store;

    public UsageMonitor() {
        rules = new ArrayList<>();
        thresholds = new ArrayList<>();
        store = new ItemListCache();
    }

    public void reload() {
        rules = store.loadItems();
        thresholds = store.loadAlerts();
    }

    public void refresh() {
        checkRules();
        checkThresholds();
    }


    public void checkThresholds() {
        long now = Clock.getNowMillis();
        // Math.abs means a clock moved back by more than 30 s also triggers a run.
        long diff = Math.abs(now - lastThresholdCheck);
        if (diff > 30000 /* 30s */) {
            applyThresholds();
            lastThresholdCheck = now;
        }
    }


    public void applyThresholds() {
        if (thresholds.isEmpty()) {
            return;
        }
        UsageLoader loader = new UsageLoader();
        UsageLoader.UsageListener listener = new UsageLoader.UsageListener() {

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onUsageLoaded(List<UsageLoader.UsageSummary> summaries) {
                boolean needSave = false;
                for (final TimedCallState plan : thresholds) {
                    if (plan == null || plan.getPeriodType() == CallState.PeriodType.DISABLED) {
                        continue;
                    }
                    // The window is rolled forward first, so the sum covers the current period.
                    needSave |= resetIfExpired(plan);
                    TimedCallState.CallMode mode = plan.getMode();
                    CallState.RoamingScope scope = plan.getRoamingScope();
                    UsageLoader.UsageSummary summary = loader.mergeInRange(summaries,
                            plan.getStartTime(), plan.getEndTime());
                    UsageCounters counters = loader.selectCounters(summary, mode);
                    long totalMinutes = loader.sumByType(counters, scope);
                    // The summed value is divided by 60 before it is compared with getElapsed().
                    // For example, 7200 becomes 120.
                    needSave |= evaluatePercentRule(plan, totalMinutes / 60L, plan.getElapsed());
                    needSave |= evaluateTimeRule(plan, totalMinutes / 60L, plan.getElapsed());
                }
                if (needSave) {
                    store.saveAlerts(thresholds);
                }
            }
        };
        long now = Clock.getNowMillis();
        now = TimeFormatter.endOfDay(now);
        // The range is now minus 40 × 86400000 ms, up to the end of today. Every threshold uses
        // the counter of the first threshold.
        loader.load(listener, now - 86400000L * 40, now, thresholds.get(0).getCounter());
    }


    public void checkRules() {
        long now = Clock.getNowMillis();
        long diff = Math.abs(now - lastRuleCheck);
        if (diff > 30000/* 30s */) {
            applyRules();
            lastRuleCheck = now;
        }
    }

    public void applyRules() {
        if (rules.isEmpty()) {
            return;
        }
        StatsLoader loader = StatsLoader.getInstance();

        // Each plan starts its own load, and its callback captures that plan. Any change saves the
        // whole rules list.
        for (DataPlan plan : rules) {
            StatsLoader.DataCallback loadCallback = new StatsLoader.DataCallback() {
                @Override
                public void onData(List<TrafficSummary> summaries) {
                    boolean needSave = false;
                    if (plan != null && plan.getPeriodType() != CallState.PeriodType.DISABLED) {
                        needSave |= resetIfExpired(plan);
                        DataPlan.CountDirection direction = plan.getDirection();
                        DataPlan.ConnectionType connectionType = plan.getConnectionType();
                        CallState.RoamingScope scope = plan.getRoamingScope();
                        TrafficSummary summary = StatsLoader.sumInRange(summaries, plan.getStartTime(), plan.getEndTime());
                        TrafficCounters counters = pickCounters(summary, scope);
                        long totalBytes = bytesFor(counters, direction, connectionType);
                        needSave |= evaluatePercentRule(plan, totalBytes,  plan.getRemainingBytes());
                        needSave |= evaluateTimeRule(plan, totalBytes,  plan.getRemainingBytes());
                    }
                    if (needSave) {
                        store.saveItems(rules);
                    }
                }

                @Override
                public void onError() {
                }
            };
            long now = Clock.getNowMillis();
            now = TimeFormatter.endOfDay(now);
            loader.startLoad(loadCallback, now - 86400000L * 40, now);
        }
    }

    /**
     * Each scope picks a different counter set from the summary, and any other scope uses the
     * mobile counters. A null scope makes the switch throw.
     */
    private static TrafficCounters pickCounters(TrafficSummary summary, CallState.RoamingScope scope) {
        TrafficCounters counters = new TrafficCounters();
        switch (scope) {
            case HOME:
                counters = summary.getBackground();
                break;
            case WORK:
                counters = summary.getOther();
                break;
            case ROAMING:
                counters = summary.getWifi();
                break;
            case NON_ROAMING:
                counters = summary.getBluetooth();
                break;
            case TOTAL:
                counters = summary.getMobile();
                break;
            default:
                counters = summary.getMobile();
                break;
        }

        return counters;
    }


    /**
     * MOBILE counts bytes and every other type counts packets. RX and TX pick one direction, and
     * any other direction sums both. For example, rx 1000 plus tx 500 gives 1500.
     */
    private static long bytesFor(TrafficCounters counters, DataPlan.CountDirection
            direction, DataPlan.ConnectionType type) {
        long total = 0L;
        if (direction == DataPlan.CountDirection.RX) {
            total = type == DataPlan.ConnectionType.MOBILE ? counters.rxBytes : counters.rxPackets;
        } else if (direction == DataPlan.CountDirection.TX) {
            total = type == DataPlan.ConnectionType.MOBILE ? counters.txBytes : counters.txPackets;
        } else {
            if (type == DataPlan.ConnectionType.MOBILE) {
                total = counters.rxBytes + counters.txBytes;
            } else {
                total = counters.rxPackets + counters.txPackets;
            }

        }
        return total;
    }

    /**
     * Once the end time has passed, the start moves to end plus one day and both flags are
     * cleared. The method then returns true so the caller saves the plan.
     */
    private boolean resetIfExpired(CallState plan) {
        long now = Clock.getNowMillis();
        long endTime = plan.getEndTime();
        if (now >= plan.getEndTime()) {
            final long thresholdDayMillis = 86400000L;
            plan.setStartTime(endTime + thresholdDayMillis);
            plan.setNotified(false);
            plan.setOverLimit(false);
            plan.refresh();
            return true;
        }
        return false;
    }

    /**
     * Fires once, when usage reaches the total on a plan that is neither notified nor eligible,
     * and sends a removal notice. Usage that is positive but back below a positive total clears
     * the flag again. Returns whether the state changed.
     */
    boolean evaluateTimeRule(CallState plan, long usedBytes, long totalBytes) {
        if (!plan.isNotified() && !plan.isEligible()) {
            if (usedBytes >= totalBytes) {
                deleteQuota(plan);
                plan.setNotified(true);
                return true;
            }
        } else if (plan.isNotified() && totalBytes > 0L && usedBytes > 0L && usedBytes < totalBytes) {
            plan.setNotified(false);
            return true;
        }
        return false;
    }

    boolean evaluatePercentRule(CallState plan, long usedBytes, long totalBytes) {
        if (!plan.isOverLimit() && !plan.isEligible()) {
            // Threshold is a percent of the total, multiplied before the integer division. For
            // example, 80 of 1000 gives 800, so 850 sets over-limit and 700 later clears it.
            if (plan.getThreshold() > 0 && usedBytes >= plan.getThreshold() * totalBytes / 100) {
                saveQuota(plan);
                plan.setOverLimit(true);
                return true;
            }
        } else if (plan.isOverLimit() && plan.getThreshold() > 0 && totalBytes > 0L && usedBytes > 0L && usedBytes < plan.getThreshold() * totalBytes / 100) {
            plan.setOverLimit(false);
            return true;
        }
        return false;
    }

    public List<TimedCallState> getThresholds() {
        return thresholds;
    }

    public List<DataPlan> getRules() {
        return rules;
    }

    private void saveQuota(final CallState plan) {
        SdkMonitor.getListeners().notifyItemAdded(plan);
    }

    private void deleteQuota(final CallState plan) {
        SdkMonitor.getListeners().notifyItemRemoved(plan);
    }
}
