package app.ui;

/**
 * <p>
 * The result of one speed test.
 * <p>
 *
 */
public class SpeedTestResult {

    /**
     * The data object where the state recorded for this test result is kept.
     */
    private TestResult data;

    /**
     * Constructor for internal usage.
     */
    SpeedTestResult(TestResult inData) {
        super();
        this.data = inData;

    }

    /**
     * Constructor for the speed test
     */
    public SpeedTestResult() {
        // A new result is stamped with the current time from Clock.
        this.data = new TestResult(Clock.getNowMillis());
    }

    /**
     * @return the download speed, used when sorting by download.
     */
    public int getDownloadSpeed() {
        return this.data.getPingCountValue();
    }

    /**
     * @return the upload speed, used when sorting by upload.
     */
    public int getUploadSpeed() {
        return this.data.getPingIndex();
    }

    /**
     * The network type on which the test was performed, 'WIFI' or 'MOBILE'.
     * 
     * @return the NetworkType.
     */
    public NetworkType getNetworkType() {
        return NetworkType.fromCode(data.getBodyLength());
    }

    /**
     * @return the start time of the test, used when sorting by date.
     */
    public long getStartTime() {
        return this.data.getStartTime();
    }

    /**
     * @return the ping value, used when sorting by ping.
     */
    public double getPing() {
        return this.data.getBestRate();
    }

    /**
     * Supported network types
     * 
     */
    public enum NetworkType {
        /**
         * Mobile network connection
         */
        MOBILE(0),
        /**
         * Wifi network connection
         */
        WIFI(1);

        /*
         * Default network connection type code
         */
        private int code = 0;

        private NetworkType(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }

        /*
         * Refine network type with code, if code equal zero, it returns Mobile type, if not it returns Wifi type.
         */
        private static NetworkType fromCode(int code) {
            // Only code 0 maps to MOBILE; every other code, including negative ones, maps to WIFI.
            switch (code) {
                case 0:
                    return MOBILE;
                default:
                    return WIFI;
            }
        }

    }
}
