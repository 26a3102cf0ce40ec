/*
 * Groups events by package name and by the day of year and hour of day of a timestamp, so
 * timestamps that fall in the same hour for one package compare equal. The constructor replaces a
 * null package with "unknown", derives both time fields through TimeFormatter and caches the hash.
 * writeTo emits the Base64-encoded package name followed by the two time fields.
 */
package app.ui;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class PackageTimeKey implements GroupKey {

    private final String packageName;

    /**
     * These are package-private rather than private, so DayHourKey can write them in its own
     * writeTo.
     */
    final int dayOfYear;
    final int hourOfDay;

    /**
     * All inputs to the hash are final, so it is safe to compute it once in the constructor.
     */
    private final int hash;


    public PackageTimeKey(String packageName, long timestamp) {
        // After this line packageName is never null, so a key built with null equals one built
        // with "unknown".
        this.packageName = packageName != null ? packageName : "unknown";
        dayOfYear        = TimeFormatter.dayOfYear(timestamp);
        hourOfDay        = TimeFormatter.hourOfDay(timestamp);
        hash             = computeHash();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PackageTimeKey that = (PackageTimeKey) o;

        if (dayOfYear != that.dayOfYear) return false;
        if (hourOfDay != that.hourOfDay) return false;
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }


    @Override
    public int hashCode() {

        return hash;
    }


    @Override
    public void writeTo(DataBundle dataBundle) {
        String encodedPackageName;

        try {
            // NO_WRAP keeps the output on one line without a trailing newline. If encoding fails,
            // an empty package string is written and the exception is reported instead of thrown.
            encodedPackageName = Base64.encodeToString(packageName.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            encodedPackageName = "";
            SdkMonitor.reportException(e);
        }

        dataBundle.putString("package", encodedPackageName);
        dataBundle.putLong("doy", dayOfYear);
        dataBundle.putLong("hod", hourOfDay);
    }


    private int computeHash() {

        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + dayOfYear;
        result = 31 * result + hourOfDay;

        return result;
    }
}
