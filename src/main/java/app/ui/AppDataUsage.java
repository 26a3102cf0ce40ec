package app.ui;

/**
 * Per-app data usage as the SDK's AppDataBuckets table stores it, one bucket per app and period.
 */
public final class AppDataUsage {

    /**
     * Not instantiable; this class only holds Bucket.
     */
    private AppDataUsage() {
    }

    /**
     * One app's bytes received and sent in a period, with its roaming and state codes; synthetic
     * buckets were derived rather than read from the platform.
     */
    public static class Bucket {
        private final int uid;
        private final long startTs;
        private final long endTs;
        /**
         * Received and sent bytes are kept apart; a bucket's total is rxBytes + txBytes, for
         * example 1500 + 500 = 2000 bytes.
         */
        private final long rxBytes;
        private final long txBytes;
        private final int roaming;
        private final int state;
        private final boolean synthetic;

        /**
         * All values are stored as given, and nothing here checks their order or sign.
         */
        public Bucket(int uid, long startTs, long endTs, long rxBytes, long txBytes, int roaming,
                      int state, boolean synthetic) {
            this.uid = uid;
            this.startTs = startTs;
            this.endTs = endTs;
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
            this.roaming = roaming;
            this.state = state;
            this.synthetic = synthetic;
        }

        public int getUid() {
            return uid;
        }

        public long getStartTs() {
            return startTs;
        }

        public long getEndTs() {
            return endTs;
        }

        public long getRxBytes() {
            return rxBytes;
        }

        public long getTxBytes() {
            return txBytes;
        }

        public int getRoaming() {
            return roaming;
        }

        public int getState() {
            return state;
        }

        public boolean isSynthetic() {
            return synthetic;
        }
    }
}
