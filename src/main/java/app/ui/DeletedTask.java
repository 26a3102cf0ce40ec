/*
 * Parses the fields that identify a stored scheduled task to delete, and also runs the normal task
 * parsing on the same JSON. TaskRegistry.storeDeleted passes these values to the config store to
 * remove matching entries.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletedTask extends ScheduledTask {

    public String deletedType;
    public String deletedName;
    public String deletedId;
    public long deletedStartLong;
    public long deletedEndLong;
    public int deletedState;

    public DeletedTask(JSONObject json) {
        super(json);

        // Missing keys fall back to an empty string, 0, or -1 for state. If a JSONException is
        // raised, the fields after the failing key keep Java defaults, so deletedState is then 0
        // rather than -1.
        try {
            deletedType = json.has("type_del") ? json.getString("type_del") : "";
            deletedName = json.has("name_del") ? json.getString("name_del") : "";
            deletedId = json.has("id_del") ? json.getString("id_del") : "";
            deletedStartLong = json.has("start_long_del") ? json.getLong("start_long_del") : 0;
            deletedEndLong = json.has("end_long_del") ? json.getLong("end_long_del") : 0;
            deletedState = json.has("state_del") ? json.getInt("state_del") : -1;

        } catch (JSONException ex) {
            SdkMonitor.reportException(ex);
        }
    }
}
