package app.ui;

import com.tm.action.LinkAction;

import org.json.JSONObject;

/**
 * The action of a scheduled SDK task ("task_action"): of type "notif" it describes the
 * notification the event engine raises (ticker, title, summary, content, tone and tap action).
 */
public class NotificationConfig {

    public String type = "";
    public String notifTickerText = "";
    public String notifTitle = "";
    public String notifSummary = "";
    public String content = "";
    public boolean notifTone;
    /**
     * Null unless the JSON carries a "notif_action" object.
     */
    public LinkAction notifAction;

    public NotificationConfig(JSONObject json) {
        // A null json leaves every field at its default: empty texts, no tone and no action.
        if (json != null) {
            // All fields are read whatever the type; only the "notif" type makes them describe a
            // notification.
            type = json.optString("type", "");
            notifTickerText = json.optString("notif_ticker_text", "");
            notifTitle = json.optString("notif_title", "");
            notifSummary = json.optString("notif_summary", "");
            content = json.optString("content", "");
            notifTone = json.optBoolean("notif_tone", false);
            JSONObject action = json.optJSONObject("notif_action");
            if (action != null) {
                notifAction = new LinkAction(action);
            }
        }
    }
}
