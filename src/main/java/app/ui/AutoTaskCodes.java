/*
 * Groups the integer codes of the auto-test tasks: the phase a task is in, the result of a check
 * and the reason a task ended. Only TaskPhase maps in both directions. CheckResult has no getter
 * for its code, and Reason has getValue but no lookup from a number.
 */
package app.ui;

public class AutoTaskCodes {

    public enum TaskPhase {
        UNDEFINED(0),
        AUTOSPEEDTEST(1),
        CALLEVENT(2),
        DATA_TRANSMISSION_TASK(3);
        private final int code;

        private TaskPhase(int code) {
            this.code = code;
        }

        /**
         * getCode and fromCode round-trip for every constant, including UNDEFINED, because its
         * code 0 falls to the default case.
         */
        public int getCode() {
            return this.code;
        }

        /**
         * Any code outside 1..3, including 0, maps to UNDEFINED.
         */
        public static TaskPhase fromCode(int code) {
            // For example, 2 gives CALLEVENT, while 4 or -1 gives UNDEFINED.
            switch (code) {
                case 1:
                    return AUTOSPEEDTEST;
                case 2:
                    return CALLEVENT;
                case 3:
                    return DATA_TRANSMISSION_TASK;
                default:
                    return UNDEFINED;
            }

        }
    }

    public enum CheckResult {
        /**
         * Codes follow declaration order, 0 through 7.
         */
        PASSED(0),
        FAILED_REASON_BATTERY_LEVEL(1),
        FAILED_REASON_PLUGGED_STATE(2),
        FAILED_REASON_RADIO_OFF(3),
        FAILED_PERMISSION_REQUIRED(4),
        FAILED_DATA_TRANS_NETWORK_TYPE(5),
        FAILED_DATA_TRANS_DELAY(6),
        UNDEFINED(7);

        private final int code;

        private CheckResult(int code) {
            this.code = code;
        }
    }

    public static enum Reason {
        /**
         * getValue gives 0 through 6 in declaration order. There is no reverse lookup here.
         */
        INIT(0),
        SUCCESS(1),
        BLOCKED(2),
        EXTERNAL_TIMEOUT(3),
        RUN_CONDITION_FAILED(4),
        INNER_EXCEPTION(5),
        UNDEFINED(6);

        private final int value;

        private Reason(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
