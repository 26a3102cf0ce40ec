/*
 * Groups three enums that share one integer scheme, 0 unknown, 1 inactive and 2 active, for
 * subscription, connection and active states. Each enum converts a state to its code with getCode
 * and a code back to a state with fromCode.
 */
package app.ui;

public class StatusCodes {
    public enum SubscriptionState {
        UNKNOWN(0), INACTIVE(1), ACTIVE(2);

        private final int code;

        private SubscriptionState(int code){
            this.code = code;
        }

        public int getCode(){
            return this.code;
        }

        public static SubscriptionState fromCode(int code) {
            // Any code other than 1 or 2 maps to UNKNOWN, including 0 and negative values, so
            // fromCode never returns null; for example, fromCode(5) gives UNKNOWN.
            switch (code){
                case 1: return INACTIVE;
                case 2: return ACTIVE;
                default: return UNKNOWN;
            }
        }
    }

    public enum ConnectionState {
        UNKNOWN(0), INACTIVE(1), ACTIVE(2);

        private final int code;

        private ConnectionState(int code){
            this.code = code;
        }

        public int getCode(){
            return this.code;
        }

        public static ConnectionState fromCode(int code) {
            // Same mapping as SubscriptionState.fromCode: any code other than 1 or 2 gives
            // UNKNOWN.
            switch (code){
                case 1: return INACTIVE;
                case 2: return ACTIVE;
                default: return UNKNOWN;
            }
        }
    }

    public enum ActiveState {
        UNKNOWN(0), INACTIVE(1), ACTIVE(2);

        private final int code;

        private ActiveState(int code){
            this.code = code;
        }

        public int getCode(){
            return this.code;
        }

        public static ActiveState fromCode(int code) {
            // Same mapping again: any code other than 1 or 2 gives UNKNOWN.
            switch (code){
                case 1: return INACTIVE;
                case 2: return ACTIVE;
                default: return UNKNOWN;
            }
        }
    }

}
