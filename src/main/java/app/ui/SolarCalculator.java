/*
 * Computes sunrise and sunset in epoch milliseconds for a time and position, storing them and a
 * status flag in public fields of one lazily created shared instance, so callers read the results
 * of the last calculate call.
 */
package app.ui;

class SolarCalculator {

    public int dayStatus;
    public long sunset;
    public long sunrise;

    private static SolarCalculator instance;

    static SolarCalculator getInstance() {
        if (instance == null)
            instance = new SolarCalculator();
        return instance;
    }

    public void calculate(long rawTime, double lat, double lng) {
        // days since 2000-01-01 12:00 UTC
        float daysSince2000 = (rawTime - 946728000000L) / 8.64E07F;
        float meanAnomaly = 0.01720197F * daysSince2000 + 6.24006F;
        double M = meanAnomaly;
        double C = Math.sin(M) * 0.03341960161924362;
        double L = C + M + Math.sin(2.0F * meanAnomaly) * 0.00034906598739326
                + Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + 1.796593063 + Math.PI;

        double lngOffset = -lng / 360.0;
        double n = daysSince2000 - 0.0009F;
        // Rounds to the nearest whole day count, shifted by longitude: lng 90 gives lngOffset
        // -0.25 day.
        double J0 = Math.round(n - lngOffset) + 0.0009F;
        // solar transit
        double J18 = J0 + lngOffset + Math.sin(M) * 0.0053 + Math.sin(2.0 * L) * -0.0069;
        double R = Math.asin(Math.sin(L) * Math.sin(0.4092797040939331));
        double latRad = 0.01745329238474369 * lat;
        double cw = (Math.sin(-0.10471975803375244) - Math.sin(latRad) * Math.sin(R)) / (Math.cos(latRad) * Math.cos(R));

        // cw outside -1 to 1 leaves acos undefined, so no sunrise or sunset exists; both times
        // become -1, with status 1 for cw of 1 or more and 0 for -1 or less.
        if (cw >= 1) {
            dayStatus = 1;
            sunset = -1;
            sunrise = -1;
            return;
        } else if (cw <= -1) {
            dayStatus = 0;
            sunset = -1;
            sunrise = -1;
            return;
        }

        // hw is half the span between sunrise and sunset as a fraction of a day: cw 0 gives 0.25,
        // placing sunrise 6 hours before the transit and sunset 6 hours after.
        double hw = (float) (Math.acos(cw) / (2 * Math.PI));
        sunset = Math.round((J18 + hw) * 8.64E07) + 946728000000L;
        sunrise = Math.round((J18 - hw) * 8.64E07) + 946728000000L;

        // Status 0 only when rawTime lies strictly between sunrise and sunset.
        if (sunrise < rawTime && sunset > rawTime)
            dayStatus = 0;
        else
            dayStatus = 1;
    }
}
