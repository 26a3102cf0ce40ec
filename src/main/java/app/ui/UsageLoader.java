/*
 * Builds per-day usage totals on a background thread and offers helpers to reduce them. load
 * creates a UsageLoadTask, runs it on AsyncTask's shared thread pool and returns a TaskHolder
 * wrapping it. The task calls onLoadStarted, makes one empty UsageSummary per day from the start
 * up to the end date, and then folds each in-range CdrRecord from SdkMonitor into the summary for
 * its day. Before that, some outgoing values are aligned through the CallCounter. The list goes to
 * onUsageLoaded when the task finishes. mergeInRange, selectCounters and sumByType then combine,
 * pick and sum those daily summaries.
 */
package app.ui;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UsageLoader {
    public synchronized Subscription load(UsageListener listener, long startDate, long endDate, CallCounter tariff) {
        UsageLoadTask task = new UsageLoadTask(listener, startDate, endDate, tariff);
        this.execute(task);
        return new TaskHolder(task);
    }

    private void execute(AsyncTask task) {
        try {
            // THREAD_POOL_EXECUTOR lets several loads run at once. AsyncTask calls onPreExecute
            // before it hands the task to the pool, so a rejected task has already reported
            // onLoadStarted but never reports onUsageLoaded.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            // a rejected task is silently dropped
        }
    }

    /**
     * Holds incoming and outgoing counters for one day, or for a merged range when built by
     * mergeInRange.
     */
    public static class UsageSummary {
        long firstDate;
        long lastDate;
        long count;
        UsageCounters incoming;
        UsageCounters outgoing;

        public UsageCounters getIncoming() {
            return this.incoming;
        }

        public UsageCounters getOutgoing() {
            return this.outgoing;
        }

        public long getFirstDate() {
            return this.firstDate;
        }

        /**
         * firstDate is taken only from the first summary absorbed while it is still 0, and
         * lastDate follows the firstDate of the most recent one. For example, absorbing days D1,
         * D2 and D3 in order gives firstDate D1, lastDate D3, and count 4, since count starts at
         * 1.
         */
        public void absorb(UsageSummary otherSummary) {
            if(this.firstDate == 0L) {
                this.firstDate = otherSummary.firstDate;
            }

            this.incoming.add(otherSummary.incoming);
            this.outgoing.add(otherSummary.outgoing);
            this.lastDate = otherSummary.firstDate;
            ++this.count;
        }

        public UsageSummary() {
            this.firstDate = 0L;
            this.lastDate = 0L;
            this.count = 1L;
            this.incoming = new UsageCounters();
            this.outgoing = new UsageCounters();
        }
    }

    public interface UsageListener {
        void onLoadStarted();

        void onUsageLoaded(List<UsageSummary> summaries);
    }

    /**
     * A raw AsyncTask: its params are ignored, and its result is the List<UsageSummary> built by
     * computeUsage.
     */
    static class UsageLoadTask extends AsyncTask
    {
        UsageListener listener;
        long startTime;
        long endTime;;
        CallCounter tariff;

        protected Object doInBackground(Object[] params) {
            return this.computeUsage(params);
        }

        /**
         * AsyncTask runs this on the main thread, so the listener gets the list there.
         */
        protected void onPostExecute(Object result) {
            this.notifyListener((List)result);
        }

        UsageLoadTask(UsageListener listener, long startDate, long endDate, CallCounter tariff) {
            this.listener = listener;
            this.startTime = startDate;
            this.endTime = endDate;
            this.tariff = tariff;
        }

        /**
         * Runs on the thread that called executeOnExecutor, before any background work starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            UsageListener itemListener = this.listener;
            if(itemListener != null) {
                itemListener.onLoadStarted();
            }
        }

        protected List<UsageSummary> computeUsage(Object... params) {
            List<UsageSummary> result = new ArrayList();

            // Steps one day (86,400,000 ms) at a time from the start of the first day, as long as
            // the step is before endTime. For example, a start at 15:00 on day 1 and an end at
            // 12:00 on day 3 give three slots: day 1, day 2 and day 3.
            for(long dateDay = TimeFormatter.startOfDay(this.startTime); dateDay < this.endTime; dateDay += 86400000L) {
                UsageSummary dailySummary = new UsageSummary();
                // Normalising again keeps firstDate equal to the value findSummary computes for
                // records on that day.
                dailySummary.firstDate = TimeFormatter.startOfDay(dateDay);
                result.add(dailySummary);
            }

            SdkMonitor appHost = SdkMonitor.getInstance();
            if(appHost != null) {
                CdrRecord[] cdrRecords = appHost.getSensors();
                if(cdrRecords != null && cdrRecords.length > 0) {
                    for(CdrRecord itemRecord : cdrRecords) {
                        // The filter uses the raw startTime, not the start of its day. Records
                        // earlier on the first day are skipped even though that day has a slot.
                        // Both bounds are inclusive.
                        if(itemRecord.timestamp >= this.startTime && itemRecord.timestamp <= this.endTime) {
                            // applyTariff changes the value on this record object itself before it
                            // is counted.
                            this.addRecord(result, this.applyTariff(itemRecord, this.tariff));
                        }
                    }
                }
            }

            return result;
        }

        private CdrRecord applyTariff(CdrRecord cdrRecord, CallCounter tariff) {
            // Only direction 0 records of type 1, 9 or 6 are aligned, and only when a tariff is
            // given. The long result of alignToStep is cast back to int.
            if(cdrRecord.getDirection() == 0 && tariff != null && (cdrRecord.getType() == 1 || cdrRecord.getType() == 9 || cdrRecord.getType() == 6)) {
                cdrRecord.setValue((int)tariff.alignToStep((long)cdrRecord.getValue()));
            }

            return cdrRecord;
        }

        /**
         * Records whose day has no slot get a new summary appended at the end of the list. This
         * happens, for example, when endTime is exactly midnight: the loop creates no slot for
         * that day, but a record stamped at endTime still passes the inclusive filter.
         */
        private void addRecord(List<UsageSummary> summaries, CdrRecord cdrRecord) {
            if(summaries.isEmpty()) {
                this.addNewSummary(summaries, cdrRecord);
            } else {
                UsageSummary summary = this.findSummary(summaries, cdrRecord.timestamp);
                if(summary != null) {
                    this.accumulate(cdrRecord, summary);
                } else {
                    this.addNewSummary(summaries, cdrRecord);
                }
            }

        }

        /**
         * A linear scan that returns the first summary whose firstDate equals the record's start
         * of day, or null.
         */
        private UsageSummary findSummary(List<UsageSummary> summaries, long timeStamp) {
            long dateDay = TimeFormatter.startOfDay(timeStamp);

            for(UsageSummary summary : summaries) {
                if(summary.firstDate == dateDay) {
                    return summary;
                }
            }

            return null;
        }

        private void addNewSummary(List<UsageSummary> summaries, CdrRecord cdrRecord) {
            UsageSummary summary = new UsageSummary();
            summary.firstDate = TimeFormatter.startOfDay(cdrRecord.timestamp);
            this.accumulate(cdrRecord, summary);
            summaries.add(summary);
        }

        private void accumulate(CdrRecord cdrRecord, UsageSummary summary) {
            // Direction 1 counts as incoming, and any other direction as outgoing. Types 0, 5, 8
            // and 11 add to total; types 1, 6, 9 and 12 add to home; types 5, 6, 8, 9, 11 and 12
            // also add to their own counter. Any other type is ignored.
            UsageCounters counters = cdrRecord.direction == 1?summary.incoming:summary.outgoing;
            switch(cdrRecord.type) {
                case 0:
                    counters.total += (long)cdrRecord.getValue();
                    break;
                case 1:
                    counters.home += (long)cdrRecord.getValue();
                    break;
                case 5:
                    counters.mobile += (long)cdrRecord.getValue();
                    counters.total += (long)cdrRecord.getValue();
                    break;
                case 6:
                    counters.roaming += (long)cdrRecord.getValue();
                    counters.home += (long)cdrRecord.getValue();
                    break;
                case 8:
                    counters.nonRoaming += (long)cdrRecord.getValue();
                    counters.total += (long)cdrRecord.getValue();
                    break;
                case 9:
                    counters.sms += (long)cdrRecord.getValue();
                    counters.home += (long)cdrRecord.getValue();
                    break;
                case 11:
                    counters.work += (long)cdrRecord.getValue();
                    counters.total += (long)cdrRecord.getValue();
                    break;
                case 12:
                    counters.data += (long)cdrRecord.getValue();
                    counters.home += (long)cdrRecord.getValue();
            }

        }

        /**
         * A null listener is skipped, so the result is then dropped.
         */
        protected void notifyListener(List<UsageSummary> result) {
            super.onPostExecute(result);
            UsageListener itemListener = this.listener;
            if(itemListener != null) {
                itemListener.onUsageLoaded(result);
            }

        }
    }

    /**
     * For MT this returns incoming, and for MO outgoing. For any other mode it calls add on the
     * summary's own incoming counters with outgoing and returns that same object, not a new one.
     */
    public UsageCounters selectCounters(UsageSummary usageSummary, TimedCallState.CallMode mode) {
        UsageCounters outgoing = usageSummary.outgoing;
        UsageCounters incoming = usageSummary.incoming;
        if(mode == TimedCallState.CallMode.MT) {
            return incoming;
        } else if(mode == TimedCallState.CallMode.MO) {
            return outgoing;
        } else {
            incoming.add(outgoing);
            return incoming;
        }
    }

    /**
     * Scopes without a case here fall back to the total.
     */
    public long sumByType(UsageCounters usageCounters, CallState.RoamingScope roamingScope) {

        switch (roamingScope) {
            case TOTAL: return usageCounters.getTotal();
            case ROAMING: return usageCounters.getRoaming();
            case HOME: return usageCounters.getHome();
            case NON_ROAMING: return usageCounters.getNonRoaming();
            case WORK: return usageCounters.getWork();
            default: return usageCounters.getTotal();
        }
    }

    /**
     * Bounds are inclusive and compare only firstDate. A null or non-matching list yields a fresh
     * summary with firstDate 0 and count 1.
     */
    public UsageLoader.UsageSummary mergeInRange(List<UsageSummary> list, long startDate, long endDate) {
        UsageSummary mergedSummary = new UsageSummary();
        if(list != null) {
            for(UsageSummary summary : list) {
                if(summary.firstDate >= startDate && summary.firstDate <= endDate) {
                    mergedSummary.absorb(summary);
                }
            }
        }

        return mergedSummary;

    }
}
