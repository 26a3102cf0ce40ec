/*
 * Carries one call event to the UI as its kind, a numeric code derived from that kind, and
 * optional extra values.
 */
package app.ui;

import android.os.Bundle;

public class CallEventMessage {
    public CallEventType type;
    public int code;
    public Bundle extras;

    public enum CallEventType {
        TIME_EVENT,

        REDIALING_EVENT,
    }

    public CallEventMessage(CallEventType type) {
        this.type = type;
        // The code is the constant's enum position, so TIME_EVENT gives 0 and REDIALING_EVENT
        // gives 1; reordering the constants changes every code.
        this.code = type.ordinal();
        this.extras = null;
    }

    public CallEventMessage(CallEventType type, Bundle extras) {
        this.type = type;
        this.code = type.ordinal();
        this.extras = extras;
    }
}
