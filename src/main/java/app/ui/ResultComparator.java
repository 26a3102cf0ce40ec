package app.ui;

import java.util.Comparator;

/**
 * Implementation of {@link Comparator} used to sort speed test results
 * 
 */
public class ResultComparator implements Comparator {

    /**
     * This has attribute about the field that perform comparation
     */
    private final SortKey sortKey;

    /**
     * Constructor for the ResultComparator
     * 
     * @param sortKey Sorting key to compare
     */
    public ResultComparator(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareItems((SpeedTestResult) object1, (SpeedTestResult) object2);
    }

    /**
     * Compare function to perform comparison between two items
     * 
     * @param result1 Left result value
     * @param result2 Right result value to compare with
     * @return -1 if <code>result1</code> sorts before <code>result2</code> by the sort key, 0 if they are equal, 1
     *         otherwise
     */
    public int compareItems(SpeedTestResult result1, SpeedTestResult result2) {
        return compareByKey(result1, result2, sortKey.getValue());
    }

    /**
     * Larger values sort first, so the order is descending. A key that matches no SortKey leaves
     * both values at 0 and treats every pair as equal.
     */
    private int compareByKey(SpeedTestResult result1, SpeedTestResult result2, int key) {
        long value1 = 0;
        long value2 = 0;
        if (SortKey.ORDER_BY_NETWORK.getValue() == key) {
            value1 = result1.getNetworkType().getCode();
            value2 = result2.getNetworkType().getCode();
        } else if (SortKey.ORDER_BY_DATE.getValue() == key) {
            value1 = result1.getStartTime();
            value2 = result2.getStartTime();
        } else if (SortKey.ORDER_BY_DOWNLOAD.getValue() == key) {
            value1 = result1.getDownloadSpeed();
            value2 = result2.getDownloadSpeed();
        } else if (SortKey.ORDER_BY_UPLOAD.getValue() == key) {
            value1 = result1.getUploadSpeed();
            value2 = result2.getUploadSpeed();
        } else if (SortKey.ORDER_BY_PING.getValue() == key) {
            // reversed: lower ping sorts first
            value2 = (long) result1.getPing();
            value1 = (long) result2.getPing();
        }
        if (value1 > value2) {
            return -1;
        } else if (value1 == value2) {
            return 0;
        }
        return 1;
    }

    /**
     * This has is the support enum that provide that key value to identify and categorize the attribute.
     * 
     */
    public enum SortKey {

        /**
         * Sort key to order by date which indicate the "Start Time" of the test.
         */
        ORDER_BY_DATE(0),
        /**
         * Sort key to order by network an indication to identify if this test 'WIFI' or 'MOBILE'.
         */
        ORDER_BY_NETWORK(1),
        /**
         * Sort key to order by download an indication of "Download Speed" for this test.
         */
        ORDER_BY_DOWNLOAD(2),
        /**
         * Sort key to order by upload an indication of "Upload Speed" of the test.
         */
        ORDER_BY_UPLOAD(3),
        /**
         * Sort key to order by ping an indication of response time.
         */
        ORDER_BY_PING(4);

        /**
         * Value of the {@link SortKey} that matching one of type [DATE, NETWORK, DOWNLOAD, UPLOAD, PING].
         */
        int value = 0;

        private SortKey(int enumValue) {
            value = enumValue;
        }

        /**
         * Return value of the specific internal key
         * 
         * @return {@link #value} of the internal sort key
         */
        public int getValue() {
            return value;
        }

    }
}
