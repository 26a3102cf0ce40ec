/*
 * Time-bucket key with the package fixed to "unknown" that writes only day of year and hour of
 * day, without the package field.
 */
package app.ui;

public class DayHourKey extends PackageTimeKey {

    public DayHourKey(long timestamp) {
        super("unknown", timestamp);
    }


    @Override
    public void writeTo(DataBundle dataBundle) {
        dataBundle.putLong("doy", dayOfYear);
        dataBundle.putLong("hod", hourOfDay);
    }
}
