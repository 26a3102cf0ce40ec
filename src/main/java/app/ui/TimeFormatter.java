package app.ui;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's time helpers: report formatting of timestamps, calendar day boundaries and fields
 * (local time), and conversion of boot-relative nanosecond stamps to wall-clock time.
 */
public final class TimeFormatter {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeFormatter() {
    }

    public static String formatDate(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII whatever the device locale; the time zone is the default one.
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    public static String formatMillis(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatMillis(millis);
    }

    public static String format(long millis) {
        return formatMillis(millis);
    }

    /** Midnight (local time) of the day the given time falls on. */
    public static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Local midnight: e.g. 14:35:10.250 becomes 00:00:00.000 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day the given time falls on. */
    public static long endOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(millis));
        // Adding a calendar day rather than 86400000 ms keeps 23- and 25-hour daylight-saving days
        // right. Minus 1 ms gives 23:59:59.999.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** Midnight of the day the given number of days before today. */
    public static long startOfDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(System.currentTimeMillis()));
        // days 0 gives today's midnight and 1 yesterday's. A negative count goes forward.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

    /** A number that is the same for two times on the same local calendar day. */
    public static long dayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Year times 1000 plus the day of the year, e.g. day 36 of year Y gives Y*1000 + 36. The
        // day never exceeds 366, so two years cannot collide.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int dayOfYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int hourOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The wall-clock time (ms) of a stamp given in nanoseconds since boot, as telephony cell infos
     * carry them.
     */
    public static long currentAge(long bootNanos) {
        // The stamp's age on the boot clock, in ns turned to ms, is taken off the wall clock. A
        // stamp 5 s old gives now minus 5000.
        long ageMillis = (SystemClock.elapsedRealtimeNanos() - bootNanos) / 1000000L;
        return System.currentTimeMillis() - ageMillis;
    }
}
