/*
 * Parses one scheduled task's JSON into public fields. It converts minute-based values into
 * milliseconds and derives the end time from the start time and duration. It also optionally holds
 * a rule, a notification action, and a rectangular geofence. The JSON is kept so that TaskRegistry
 * can persist the task again and build an autotest config from it. state is 0 when inactive and 1
 * when active.
 */
package app.ui;

import org.json.JSONObject;

public class ScheduledTask {
    public String type;
    public String taskName;
    public String taskId;
    public long startLong;
    public long endLong;
    String radioAccessType;
    public int txIntervalMs;
    public boolean hasTxInterval, hasAction, hasRule;
    JSONObject json;
    public NotificationConfig taskAction;
    public TaskRule taskRule;
    boolean hasGeofence;
    double centerLat, centerLon, radiusLat, radiusLon;
    private int state; //0 inactive, 1 active

    public ScheduledTask(JSONObject json) {
        this.json = json;
        parse();
    }

    private void parse() {
        // Any exception stops parsing and is reported. Fields after the failing step keep their
        // defaults.
        try {
            hasTxInterval = json.has("tx_interval_min");
            txIntervalMs = hasTxInterval ? json.getInt("tx_interval_min") : 0;
            // Converts minutes to milliseconds in int arithmetic, for example 5 minutes becomes
            // 300000 ms.
            txIntervalMs = txIntervalMs * 60 * 1000;
            startLong = json.has("start_long") ? json.getLong("start_long") : 0;
            long durMs = (json.has("dur_min") ? json.getLong("dur_min") : 0) * 60 * 1000L;
            // Example: start_long 1000 and dur_min 30 give endLong 1000 + 1800000 = 1801000. With
            // no duration, the end time equals the start time.
            endLong = startLong + durMs;
            radioAccessType = json.has("rattype") ? json.getString("rattype") : "";
            taskName = json.has("name") ? json.getString("name") : "";
            type = json.has("type") ? json.getString("type") : "";
            taskId = json.has("id") ? json.getString("id") : "";

            hasRule = json.has("task_rule");
            if (hasRule) {
                taskRule = new TaskRule(json.getJSONObject("task_rule"));
            }

            hasAction = json.has("task_action");
            if (hasAction) {
                taskAction = new NotificationConfig(json.getJSONObject("task_action"));
            }

            // The geofence counts only when all four keys are present. optDouble still yields -1
            // when a present value is not a number.
            hasGeofence = json.has("center_lat") && json.has("center_lon") && json.has("radius_lat") && json.has("radius_lon");
            if (hasGeofence) {
                centerLat = json.optDouble("center_lat", -1);
                centerLon = json.optDouble("center_lon", -1);
                radiusLat = json.optDouble("radius_lat", -1);
                radiusLon = json.optDouble("radius_lon", -1);
            }

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    public boolean isActive() {
        return state == 1;
    }

    public void activate() {
        state = 1;
        // Persists the new state right away through the router's saveTask.
        SdkMonitor.getInstance().getRouter().saveTask(this);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

	public String getTaskId() {
		return taskId;
	}

}
