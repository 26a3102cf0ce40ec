/*
 * Records one call-related event with a type, an epoch-millisecond timestamp, an optional value
 * and an optional call. toString serializes it as a JSON array of single-key objects in a fixed
 * order: version, epoch time, human-readable time, event name, optional value, then call id. A
 * JSONException is reported to SdkMonitor, and an empty string is returned.
 */
package app.ui;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {

    public enum EventType {
        CALL_STATE_CHANGED,
        CALL_RIL_ALERT,
        CALL_RIL_CONNECT,
        APC_INVOKE_CALL_START,
        APC_INVOKE_CALL_END,
        UNDEFINED,
    }

    /**
     * Used by toString for the t_human field; formatting a long treats it as epoch milliseconds in
     * the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
    private long timestamp = 0;
    private EventType type = EventType.UNDEFINED;
    private String value;
    private CallTicket call;

    public AnalyticsEvent(EventType type, long ts, String value, CallTicket call) {
        this.timestamp = ts;
        this.type = type;
        this.value = value;
        this.call = call;
    }

    public AnalyticsEvent(EventType type, long ts, CallTicket call) {
        this.timestamp = ts;
        this.type = type;
        this.value = null;
        this.call = call;
    }

    public String toString() {
        String eventStr = "";
        try {
            JSONArray nv = new JSONArray();
            JSONObject obj = new JSONObject().put("v", 1);
            nv.put(obj);
            obj = new JSONObject().put("t_epoch", String.valueOf(this.timestamp));
            nv.put(obj);
            obj = new JSONObject().put("t_human", this.dateFormat.format(this.timestamp));
            nv.put(obj);
            obj = new JSONObject().put("event", this.type.toString());
            nv.put(obj);
            // A null or empty value is left out entirely rather than written as an empty event_val
            // entry.
            if (this.value!=null && this.value.length()>0) {
                obj = new JSONObject().put("event_val", this.value);
                nv.put(obj);
            }
            if (this.call!=null) {
                obj = new JSONObject().put("call_id", this.call.taskInitTime);
            } else {
                // Events without a call still carry a call_id key, using "-1", so that key is
                // always present.
                obj = new JSONObject().put("call_id", "-1");
            }
            nv.put(obj);

            eventStr = nv.toString();
        } catch (JSONException e) {
            SdkMonitor.reportException(e);
        }

        return eventStr;
    }

}
