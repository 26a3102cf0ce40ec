package app.ui;

public class FeatureFlags3 {


    /**
     * Static and mutable, so a change applies process-wide. Retry and logging start on.
     */
    public   static boolean useSsl;
    public  static boolean useCache;
    public  static boolean useRetry = true;
    public static   boolean useGzip;
    public static boolean useLogging = true;
    /** Build switch: push notification settings in the drawer for Blaze users. */
    public static boolean enabled;

    public final String jsonType = "application/json";
    public final String xmlType = "application/xml";
    public final String defaultType = "application/json";
}
