/*
 * Keeps the current day's scheduled tasks, loaded from the config store, and picks the active main
 * and secondary task from the time, an optional geofence, and the task's radio access type.
 * parseTasks and storeDeleted write incoming and deleted tasks to the store. reload then rebuilds
 * the in-memory list for today, reselects the active tasks, and prunes older stored tasks.
 * updateMatches also records a time event for each event task whose rule is a time rule. It starts
 * an autotest geofence when the chosen main task is an autotest task.
 */
package app.ui;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRegistry {
    public ScheduledTask mainTask = null;
    public ScheduledTask secondaryTask = null;
    public long dayStart;
    final ArrayList<ScheduledTask> tasks = new ArrayList<>();

    public void clear() {
        if (tasks != null) {
            tasks.clear();
        }
    }

    /**
     * Uses a half-open window. Example: start 1000 and end 2000 include time 1999 but not 2000.
     */
    public List<ScheduledTask> getTasksAt(long time) {
        List<ScheduledTask> ret = new ArrayList<>();
        if (!tasks.isEmpty()) {
            for (ScheduledTask task : tasks) {
                if (task != null) {
                    if (task.startLong <= time && time < task.endLong) {
                        ret.add(task);
                    }
                }
            }
        }
        return ret;
    }

    public ScheduledTask getMainTaskAt(long time) {
        if (mainTask != null && mainTask.startLong <= time && time < mainTask.endLong)
            return mainTask;
        else
            return null;
    }

    public ScheduledTask getSecondaryTaskAt(long time) {
        if (secondaryTask != null && secondaryTask.startLong <= time && time < secondaryTask.endLong)
            return secondaryTask;
        else
            return null;
    }


    public void reload() {
        long now = Clock.getNowMillis();
        dayStart = TimeFormatter.startOfDay(now);
        // The window covers exactly one day from the start of the day, 86400000 ms.
        List<ScheduledTask> datedTasks = SdkMonitor.getConfig().getSchedTasks(dayStart, dayStart + 24 * 60 * 60 * 1000);
        // A null or empty result keeps the previously loaded list instead of clearing it.
        if (datedTasks != null && datedTasks.size() > 0) {
            tasks.clear();
            tasks.addAll(datedTasks);
        }
        Location lastLocation = SdkMonitor.getLastLocation();
        if (lastLocation != null) {
            // Without a known location, geofenced tasks cannot match, and only tasks without a
            // geofence are selected.
            updateMatches(now, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        else {
            updateMatches(now, null, null);
        }

        // Runs after selection, so only tasks from earlier days are removed from the store.
        SdkMonitor.getConfig().deleteSchedTasksBefore(dayStart);
    }

    public static void storeDeleted(DeletedTask deletedTask) {
        if (deletedTask != null) {
            String type = deletedTask.deletedType;
            String name = deletedTask.deletedName;
            String id = deletedTask.deletedId;
            long startLong = deletedTask.deletedStartLong;
            long endLong = deletedTask.deletedEndLong;
            int state = deletedTask.deletedState;
            SdkMonitor.getConfig().deleteSchedTasksMatching(type, name, id, startLong, endLong, state);
        }
    }

    public static void parseTasks(JSONArray jTasks) {
        try {
            for (int a = 0, len = jTasks.length(); a < len; a++) {
                try {
                    JSONObject jTask = jTasks.getJSONObject(a);
                    String type = jTask.has("type") ? jTask.getString("type") : "";
                    // Notification tasks are never stored as scheduled tasks.
                    if (type.equals("notification")) //skip notification tasks
                        continue;
                    String taskId = "";
                    String taskName = jTask.has("name") ? jTask.getString("name") : "";
                    taskId = jTask.has("id") ? jTask.getString("id") : taskId;
                    long startLong = jTask.has("start_long") ? jTask.getLong("start_long") : 0L;
                    // The duration is long arithmetic because getLong returns long, for example 90
                    // minutes becomes 5400000 ms.
                    long durMs = (jTask.has("dur_min") ? jTask.getLong("dur_min") : 0) * 60 * 1000;
                    long endLong = startLong + durMs;

                    // Stores the raw JSON so that later loads can rebuild the full ScheduledTask
                    // from it.
                    SdkMonitor.getConfig().addSchedTask(type, taskName, taskId, startLong, endLong, jTask.toString());
                } catch (Exception ex) {
                    SdkMonitor.reportException(ex);
                }
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }


    public void updateMatches(long now, Double lat, Double lon) {
        if (tasks == null)
            return;
        int len = tasks.size();
        ScheduledTask main = null, secondary = null;
        // Tasks are checked in list order, so a later matching task overrides an earlier one in
        // the same slot.
        for (int a = 0; a < len; a++) {
            ScheduledTask t = tasks.get(a);
            if (t == null) continue;
            // Unlike getTasksAt, the end time itself counts as active here.
            if (t.hasGeofence && t.startLong <= now && now <= t.endLong && lat != null && lon != null) {
                GeoFence.Area gf = new GeoFence.Area().setLatCenter(t.centerLat).setLonCenter(t.centerLon).setLatRadius(t.radiusLat).setLonRadius(t.radiusLon);
                if (GeoFence.contains(lat, lon, gf)) {
                    // "m" fills only the main slot and "w" only the secondary slot. Any other
                    // value, including empty, fills both.
                    if ("m".equals(t.radioAccessType))
                        main = t;
                    else if ("w".equals(t.radioAccessType))
                        secondary = t;
                    else
                        main = secondary = t;
                }
            } else if (!t.hasGeofence && t.startLong <= now && now <= t.endLong) {
                if ("m".equals(t.radioAccessType))
                    main = t;
                else if ("w".equals(t.radioAccessType))
                    secondary = t;
                else
                    main = secondary = t;
            }

            // This check runs for every event task regardless of its time window, so each call
            // records one time event for every matching task.
            if(t.type.equals("event_task")) {
                // The rule type is compared with the TIME_EVENT ordinal written as a string.
                if (t.hasRule && t.taskRule.type.equals(String.valueOf(CallEventMessage.CallEventType.TIME_EVENT.ordinal()))) {
                    SdkLog.logDebug("TMEventEngine", "update scheduler");
                    CallEventMessage eventMessage = new CallEventMessage(CallEventMessage.CallEventType.TIME_EVENT);

                    SdkMonitor.getInstance().recordEvent(eventMessage);
                }
            }
        }
        //if the main task is an autotest task, pass the geofence to the GeofenceManager
        if (main != null && main.type.equals("autotest_task")) {
            // The config is rebuilt from the main task's stored JSON, and its bounding area is
            // passed on only when present and a geofence manager exists.
            AutoTestConfig gc = new AutoTestConfig(main.json);
            if (SdkMonitor.getEngine() != null && SdkMonitor.getEngine().getGeofenceManager() != null && gc.boundingArea != null)
                SdkMonitor.getEngine().getGeofenceManager().addGeofence(gc.boundingArea);
        }
        // Both slots are always overwritten, so a call that matches nothing clears the previous
        // selection.
        mainTask = main;
        secondaryTask = secondary;
    }

    public void saveTask(ScheduledTask task) {
        // Writes the task with its current state, inserting or updating the stored row.
        SdkMonitor.getConfig().upsertSchedTask(task.type, task.taskName, task.taskId, task.startLong, task.endLong, task.json.toString(), task.getState());
    }

    public void appendDebugInfo(StringBuilder s) {
        try {
            long now = Clock.getNowMillis();
            List<ScheduledTask> runningTasks = getTasksAt(now);

            if(runningTasks != null && !runningTasks.isEmpty()) {
                s.append("runTasks{");
                s.append("v{2}");
                for (int i = 0; i < runningTasks.size(); i++) {
                    ScheduledTask task = runningTasks.get(i);
                    if (task != null) {
                        // Example: running tasks A in state 1 and B in state 0 produce
                        // runTasks{v{2}e0{A|1}e1{B|0}}. Indices follow list positions, so a
                        // skipped null leaves a gap.
                        s.append("e").append(i).append("{").append(task.getTaskId()).append("|").append(String.valueOf(task.getState())).append("}");
                    }
                }
                s.append("}");
            }

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }
}
