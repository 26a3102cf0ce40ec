package app.ui;

/**
 * A rectangular area around a centre (latitude and longitude, each plus or minus a radius in
 * degrees) that auto tests and scheduled tasks may be limited to.
 */
public final class GeoFence {

    private GeoFence() {
    }

    /** The area: centre and radius per axis; -1 marks a value that is not set. */
    public static class Area {
        /**
         * -1 is also a real coordinate, so only the radii decide whether an area is set.
         */
        public double latCenter = -1;
        public double lonCenter = -1;
        public double latRadius = -1;
        public double lonRadius = -1;

        public Area setLatCenter(double latCenter) {
            this.latCenter = latCenter;
            return this;
        }

        public Area setLonCenter(double lonCenter) {
            this.lonCenter = lonCenter;
            return this;
        }

        public Area setLatRadius(double latRadius) {
            this.latRadius = latRadius;
            return this;
        }

        public Area setLonRadius(double lonRadius) {
            this.lonRadius = lonRadius;
            return this;
        }

        /** True when both radii are positive, so the area limits anything. */
        public boolean isSet() {
            return latRadius > 0 && lonRadius > 0;
        }

        /** The area in the report's text form. */
        public String describe() {
            // For example, centre 1.5/36.8 with radii 0.1/0.2 gives "ba{1.5#36.8#0.1#0.2}".
            return "ba{" + latCenter + "#" + lonCenter + "#" + latRadius + "#" + lonRadius + "}";
        }

        @Override
        public String toString() {
            return describe();
        }
    }

    /** True when the position lies within the area (borders included). */
    public static boolean contains(double latitude, double longitude, Area area) {
        if (area == null) {
            return false;
        }
        // Example: centre latitude 1.0 with radius 0.5 admits latitudes 0.5 to 1.5. An unset area
        // (radius -1) contains nothing, since an absolute difference is never negative. Longitudes
        // do not wrap at 180.
        return Math.abs(latitude - area.latCenter) <= area.latRadius
                && Math.abs(longitude - area.lonCenter) <= area.lonRadius;
    }
}
