package app.ui;

import android.webkit.WebView;

import app.ui.SpeedTestController.TaskType;

/**
 * Interface to be implemented by a listener that wants to receive status updates from the {@link SpeedTestController}.
 *
 */
public interface SpeedTestListener {

    /**
     * The set of cases during which an error might occur. This is useful to notify client that error has occurred during
     * speedtest test.
     */
    public enum SpeedTestError {
        /**
         * Indicates that test has not started due to the server is not available.
         */
        SERVER_NOT_AVAILABLE,

        /**
         * Indicates that test is not started due to the phone is in roaming.
         */
        IN_ROAMING,

        /**
         * Indicates that test is not started due to the data collection being inactive.
         */
        DATA_COLLECTION_INACTIVE,

        /**
         * Indicates that test is not started due to missing permissions.
         */
        MISSING_PERMISSIONS,

        /**
         * Indicates that test is not started due to the speedtest feature is deactivated remotely.
         */
        DEACTIVATED_REMOTELY,

        /**
         * Indicates that test is not started due to the no internet connection.
         */
        NETWORK_NOT_CONNECTED
    }

    /**
     * The set of cases during which a speed test might be cancelled.
     */
    public enum CancelReason {
        /**
         * Indicates that a test was manually cancelled by intervention from the user.
         */
        CANCELED_BY_USER(0),
        /**
         * Indicates that a test was cancelled by network radio being turned off.
         */
        CANCELED_RADIO_OFF(1),
        /**
         * Indicates that a test was aborted by an error occurred during the test.
         */
        CANCELED_ERROR(2);

        /**
         * The numeric code as used by fromCode.
         */
        private final int code;

        CancelReason(int value) {
            code = value;
        }

        /**
         * Returns the code of this CancelReason.
         *
         * @return the code of this CancelReason.
         */
        public int getCode() {
            return code;
        }

        /**
         * Converts the specified code to the corresponding enumeration value.
         *
         * @param code an integer value
         * @return a CancelReason enumeration value
         */
        public static CancelReason fromCode(int code) {
            // Any unknown code maps to CANCELED_ERROR, so fromCode never returns null.
            switch (code) {
                case 0:
                    return CANCELED_BY_USER;
                case 1:
                    return CANCELED_RADIO_OFF;
                default:
                    return CANCELED_ERROR;
            }
        }
    }

    void onStarted(String identifier);

    void onFinished(String identifier);

    void onCancelled(String identifier, CancelReason reason);

    void onStopped(SpeedTestError error);

    void onTaskStarted(TaskType taskType);

    void onTaskResult(TaskType taskType, SpeedTestTaskResult result);

    /**
     * progress is the percentage after the controller divides the engine value by 100.
     */
    void onTaskProgress(TaskType taskType, double progress, double currentRate);

    void onServerRequestStarted();

    void onServerRequestFinished();

    /**
     * May return null; in that case the controller records the website test as failed and carries
     * on.
     */
    WebView getWebView();

}
