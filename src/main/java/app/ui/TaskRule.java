/*
 * Parses a task rule's timing and redial settings, together with the base type, from JSON. A
 * missing key leaves its field at 0. A value of the wrong type throws JSONException, and
 * ScheduledTask.parse catches that.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRule extends BaseRule {
    public int hourOfDayStart;
    public int hourOfDayEnd;
    public int recurrency;
    public int timeDelayMin;
    public int numOfEvents;
    public int intervalSec;
    public int redialCallMinDurSec;
    public int redialCallMaxDurSec;
    public int redialCallTimespanSec;

    //as a duplicate of timeDelayMin
    public int timeDelayMinDup;

    public TaskRule(JSONObject json) throws JSONException {
        super(json);
        hourOfDayStart = json.has("hour_of_day_start") ? json.getInt("hour_of_day_start") : 0;
        hourOfDayEnd = json.has("hour_of_day_end") ? json.getInt("hour_of_day_end") : 0;
        recurrency = json.has("recurrency") ? json.getInt("recurrency") : 0;
        timeDelayMin = json.has("time_delay_min") ? json.getInt("time_delay_min") : 0;
        numOfEvents = json.has("num_of_events") ? json.getInt("num_of_events") : 0;
        intervalSec = json.has("interval_sec") ? json.getInt("interval_sec") : 0;
        redialCallMinDurSec = json.has("redial_call_min_dur_sec") ? json.getInt("redial_call_min_dur_sec") : 0;
        redialCallMaxDurSec = json.has("redial_call_max_dur_sec") ? json.getInt("redial_call_max_dur_sec") : 0;
        redialCallTimespanSec = json.has("redial_call_timespan_sec") ? json.getInt("redial_call_timespan_sec") : 0;
        // Read from the same key as timeDelayMin, so both fields always hold equal values.
        timeDelayMinDup = json.has("time_delay_min") ? json.getInt("time_delay_min") : 0;
    }
}
