/*
 * Holds the settings of one tracked usage period for a data or voice service, and leaves
 * isEligible and refresh to subclasses. The start time is stored as the start of its day.
 * getEndTime derives the period's last millisecond from that start and the period type, and
 * getElapsedDays builds on getEndTime unless the period is a fixed number of days. Threshold,
 * roaming scope, seed, index and the two boolean flags are plain stored values with no logic here,
 * so any rule tying them together lives in callers or subclasses.
 */
package app.ui;

import java.util.Calendar;
import java.util.Random;

public abstract class CallState {
    public enum RoamingScope {
        TOTAL, NON_ROAMING, ROAMING, HOME, WORK
    }

    public enum ServiceType {
        DATA, VOICE
    }

    public enum PeriodType {
        NUMBER_OF_DAYS, MONTH, WEEK, DISABLED
    }

    private ServiceType serviceType;
    private long startTime;
    private int periodDays;
    private int threshold;
    private PeriodType periodType;
    private boolean overLimit;
    private boolean notified;
    /**
     * -1 until setIndex is called, so callers can tell an object that has not yet been given a
     * position.
     */
    private int index = -1;
    private RoamingScope roamingScope;
    private long seed;

    public abstract boolean isEligible();


    public abstract void refresh();

    /**
     * Defaults are a non-roaming scope, a monthly period, a threshold of -1, both flags false and
     * a random seed per instance. startTime and periodDays stay 0 until set.
     */
    public CallState(ServiceType serviceType) {
        this.roamingScope = RoamingScope.NON_ROAMING;
        this.periodType = PeriodType.MONTH;
        this.threshold = -1;
        this.overLimit = false;
        this.notified = false;
        this.seed = new Random().nextLong();
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long start) {
        this.startTime = TimeFormatter.startOfDay(start);
    }

    public long getEndTime() {
        // Uses the default time zone and locale, so the period boundaries follow the device's
        // local calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        if (this.periodType == PeriodType.MONTH) {

            // A month forward, then one day back. A start of Jan 10 ends on Feb 9. A start of Jan
            // 31 is clamped by Calendar to Feb 28 (or 29), then moved back to Feb 27 (or 28).
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);

        } else if (this.periodType == PeriodType.WEEK) {

            // Start plus 6 days covers seven calendar days including the start day.
            calendar.add(Calendar.DAY_OF_YEAR, 6);

        } else {
            // NUMBER_OF_DAYS and DISABLED both land here and use periodDays. With periodDays 0 the
            // end falls on the day before the start.
            calendar.add(Calendar.DAY_OF_YEAR, periodDays - 1);
        }
        // Moves the result to the last millisecond of its day. This gives an inclusive end no
        // matter the time of day stored in startTime.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTimeInMillis();
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public RoamingScope getRoamingScope() {
        return this.roamingScope;
    }

    public void setRoamingScope(RoamingScope roamingScope) {
        this.roamingScope = roamingScope;
    }


    public int getElapsedDays() {

        // A fixed-length period returns its stored day count directly, without any calendar
        // arithmetic.
        if (periodType == PeriodType.NUMBER_OF_DAYS) {
            return this.periodDays;
        }
        // The span is (days - 1) whole days plus 23:59:59.999, so rounding adds the last day back.
        // A week gives about 6.99999 days, which rounds to 7.
        long elapsedTime = getEndTime() - this.startTime;
        return Math.round(elapsedTime / (24.0f * 60 * 60 * 1000));
    }

    public void setPeriodDays(int elapsedDays) {
        this.periodDays = elapsedDays;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setThreshold(int threashold) {
        this.threshold = threashold;
    }

    public PeriodType getPeriodType() {
        return this.periodType;
    }

    public void setPeriodType(PeriodType periodType) {
        this.periodType = periodType;
    }


    public boolean isOverLimit() {
        return this.overLimit;
    }

    public void setOverLimit(boolean overLimit) {
        this.overLimit = overLimit;
    }

    public boolean isNotified() {
        return this.notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
