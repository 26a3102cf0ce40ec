/*
 * Holds a run configuration (timing, an optional geographic bounding area, execution flags and a
 * list of AutoTask entries) and persists it through Prefs as Base64-encoded JSON. save() builds
 * the string with encode(). load() reads it back through parseEncoded() into fromJson(), which the
 * JSONObject constructor also uses. fromJson appends to tasks and never clears the list, so
 * calling reset() before a reload keeps entries from piling up. getEndTime() reads duration in
 * minutes, and getTotalDuration() sums or maxes per-task times depending on queuedTaskExecution.
 */
package app.ui;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoTestConfig {
    public boolean queuedTaskExecution = false;
    public boolean acquireFullWakelock = false;
    public List<AutoTask> tasks = new ArrayList<>();
    boolean loggingEnabled = false;
    /**
     * -1 marks no id and reset() restores it, but a JSON without the key yields 0, because optLong
     * defaults to 0 there.
     */
    long configId = -1;
    public long startTimestamp = 0;
    /**
     * Counted in minutes: getEndTime() multiplies it by 60*1000.
     */
    long duration = 0;
    public boolean autoStart;
    public GeoFence.Area boundingArea = null;
    /**
     * Appears only in toString() and describe(); encode() does not write it, so it is never
     * persisted.
     */
    private final int configVersion = 4;
    /**
     * Starts at construction time and is replaced by a stored value only when that value is
     * positive.
     */
    private long configInitTs = 0;

    public AutoTestConfig() {
        // The JSON constructor runs this() before fromJson, so boundingArea already exists when
        // fromJson calls its setters.
        configInitTs = Clock.getNowMillis();
        boundingArea = new GeoFence.Area();
    }

    public AutoTestConfig(JSONObject json) {
        this();
        // A JSONException is reported and swallowed, leaving the fields fromJson had already
        // assigned and the rest at their defaults.
        try {
            fromJson(json);
        } catch (JSONException e) {
            SdkMonitor.reportException(e);
        }
    }

    /**
     * Clears only tasks, configId and the queued flag; timing, bounding area, wakelock, logging
     * and autoStart keep their values.
     */
    public void reset() {
        if (tasks != null && !tasks.isEmpty()) tasks.clear();
        configId = -1;
        queuedTaskExecution = false;
    }

    public void addTask(AutoTask task) {
        if (tasks == null) tasks = new ArrayList<>();
        tasks.add(task);
    }

    public void save() {
        Prefs.putString(encode());
    }

    public boolean load() {
        String config = Prefs.getString();
        // A null or empty stored string returns false without parsing; encode() returns "" on
        // failure, so a failed save reads back as no config.
        return config != null && config.length() > 0 && parseEncoded(config);
    }

    private boolean parseEncoded(String config) {
        boolean success = false;
        // Any exception, such as bad Base64, bad JSON or a non-object task, is reported and gives
        // false, while fields assigned before the failure stay set.
        try {
            String cfg = new String(Base64.decode(config, Base64.NO_WRAP));
            JSONObject json = new JSONObject(cfg);
            fromJson(json);
            success = true;
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return success;
    }

    private void fromJson(JSONObject json) throws JSONException {
        configId = json.optLong("core.auto.cfg.id");
        // Missing start and duration default to -1; with duration -1, getEndTime() returns
        // startTimestamp minus 60000.
        startTimestamp = json.optLong("core.auto.cfg.start", -1);
        duration = json.optLong("core.auto.cfg.dur", -1);
        autoStart = json.optInt("core.auto.cfg.autostart", 0) > 0;
        if (json.optLong("core.auto.cfg.intitts", -1) > 0) {
            configInitTs = json.optLong("core.auto.cfg.intitts", -1);
        }
        // Missing bound keys pass -1.0 to each setter; encode() writes these keys only when
        // isSet() is true.
        boundingArea.setLatCenter(json.optDouble("core.auto.cfg.bound.latcenter", -1.0))
                .setLonCenter(json.optDouble("core.auto.cfg.bound.loncenter", -1.0))
                .setLatRadius(json.optDouble("core.auto.cfg.bound.latradius", -1.0))
                .setLonRadius(json.optDouble("core.auto.cfg.bound.lonradius", -1.0));
        // encode() writes these flags as "1"/"0" strings; optInt converts numeric strings, so "1"
        // reads back as true.
        queuedTaskExecution = json.optInt("core.auto.cfg.seq.queued", 0) == 1;
        acquireFullWakelock = json.optInt("core.auto.cfg.seq.wl", 0) == 1;
        loggingEnabled = json.optInt("core.auto.cfg.log", 0) == 1;

        JSONObject glob_st_obj = json.optJSONObject("core.auto.cfg.global.st");
        JSONObject glob_call_obj = json.optJSONObject("core.auto.cfg.global.call");
        JSONObject glob_data_obj = json.optJSONObject("core.auto.cfg.global.data");
        JSONObject glob_web_obj = json.optJSONObject("core.auto.cfg.global.st");

        if (json.has("core.auto.cfg.seq.tasks")) {
            JSONArray tasks = json.getJSONArray("core.auto.cfg.seq.tasks");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                // Each task is built from its own object plus the global objects; getJSONObject
                // throws on a non-object element, which ends the loop with the earlier tasks
                // already added.
                addTask(new AutoTask(task, glob_st_obj, glob_call_obj, glob_data_obj));
            }
        }
    }

    private String encode() {
        String config = "";
        try {
            JSONObject json = new JSONObject();
            json.put("core.auto.cfg.id", configId);
            json.put("core.auto.cfg.start", startTimestamp);
            json.put("core.auto.cfg.dur", duration);
            json.put("core.auto.cfg.autostart", autoStart ? 1 : 0);
            json.put("core.auto.cfg.intitts", configInitTs);
            // The bounding keys are skipped when the area is unset, so fromJson then sees the -1.0
            // defaults.
            if (boundingArea != null && boundingArea.isSet()) {
                json.put("core.auto.cfg.bound.latcenter", boundingArea.latCenter);
                json.put("core.auto.cfg.bound.loncenter", boundingArea.lonCenter);
                json.put("core.auto.cfg.bound.latradius", boundingArea.latRadius);
                json.put("core.auto.cfg.bound.lonradius", boundingArea.lonRadius);
            }
            json.put("core.auto.cfg.seq.queued", queuedTaskExecution ? "1" : "0");
            json.put("core.auto.cfg.seq.wl", acquireFullWakelock ? "1" : "0");
            json.put("core.auto.cfg.log", loggingEnabled ? "1" : "0");
            if (tasks != null && !tasks.isEmpty()) {
                JSONArray jsonTasks = new JSONArray();
                for (AutoTask task : tasks) {
                    JSONObject tjo = task.toJson();
                    // Tasks whose toJson() returns null are left out of the saved array.
                    if (tjo != null) jsonTasks.put(tjo);
                }
                json.put("core.auto.cfg.seq.tasks", jsonTasks);
            }

            // NO_WRAP keeps the value on one line, matching the NO_WRAP decode in parseEncoded.
            config = Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return config;
    }

    public boolean hasBoundingArea() {
        return boundingArea != null && boundingArea.isSet();
    }

    @Override
    public String toString() {
        return "AutoTestConfig{" +
                "queuedTaskExecution=" + queuedTaskExecution +
                ", acquireFullWakelockForSequence=" + acquireFullWakelock +
                ", tasks=" + tasks +
                ", loggingEnabled=" + loggingEnabled +
                ", configId='" + configId + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", duration=" + duration +
                ", autoStartTasks=" + autoStart +
                ", boundingArea=" + boundingArea +
                ", configVersion=" + configVersion +
                ", configId=" + configId +
                ", configInitTs=" + configInitTs +
                '}';
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        // Output is a run of tag{value} pieces, e.g. v{4}...qe{1}wl{0}log{0}id{7}..., followed by
        // the area's own description and t0{...}, t1{...} for each task.
        sb.append("v{").append(configVersion).append("}");
        sb.append("cits{").append(TimeFormatter.formatDate(new Date(configInitTs))).append("}");
        sb.append("qe{").append(queuedTaskExecution ? "1" : "0").append("}");
        sb.append("wl{").append(acquireFullWakelock ? "1" : "0").append("}");
        sb.append("log{").append(loggingEnabled ? "1" : "0").append("}");
        sb.append("id{").append(configId).append("}");
        sb.append("sts{").append(TimeFormatter.formatDate(new Date(startTimestamp))).append("}");
        sb.append("dur{").append(duration).append("}");
        sb.append("as{").append(autoStart ? "1" : "0").append("}");
        if (hasBoundingArea()) {
            sb.append(boundingArea.describe());
        }
        if (tasks != null && !tasks.isEmpty()) {
            for (int i = 0; i < tasks.size(); i++) {
                sb.append("t").append(i).append("{");
                tasks.get(i).appendTo(sb);
                sb.append("}");
            }
        }

        return sb.toString();
    }


    /**
     * For example, startTimestamp 1,000,000 and duration 30 give 1,000,000 + 30*60*1000 =
     * 2,800,000.
     */
    public long getEndTime() {
        return startTimestamp + duration*60*1000;
    }

    public static class Builder {
        AutoTestConfig config;

        /**
         * Only this path turns queuedTaskExecution and acquireFullWakelock on; the JSON path keeps
         * whatever fromJson read.
         */
        public Builder() {
            config = new AutoTestConfig();
            config.queuedTaskExecution = true;
            config.acquireFullWakelock = true;
        }

        public Builder(JSONObject config) {
            this.config = new AutoTestConfig(config);
        }

        public Builder setConfigId(long configId) {
            config.configId = configId;
            return this;
        }

        public Builder setStartTimestamp(long startTimestamp) {
            config.startTimestamp = startTimestamp;
            return this;
        }

        public Builder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            config.autoStart = autoStart;
            return this;
        }

        /**
         * Each area setter writes the field directly and silently does nothing if boundingArea has
         * been set to null.
         */
        public Builder setLatCenter(double latCenter) {
            if (config.boundingArea != null) config.boundingArea.latCenter = latCenter;
            return this;
        }

        public Builder setLonCenter(double lonCenter) {
            if (config.boundingArea != null) config.boundingArea.lonCenter = lonCenter;
            return this;
        }

        public Builder setLatRadius(double latRadius) {
            if (config.boundingArea != null) config.boundingArea.latRadius = latRadius;
            return this;
        }

        public Builder setLonRadius(double lonRadius) {
            if (config.boundingArea != null) config.boundingArea.lonRadius = lonRadius;
            return this;
        }

        /**
         * Returns the same instance the builder mutates, so setter calls made after build() still
         * change it.
         */
        public AutoTestConfig build() {
            return config;
        }

    }

    /**
     * Queued tasks add up and parallel ones take the longest. For example, tasks of 5000 and 3000
     * ms, each with executionPeriod 1000, give 10000 when queued and 6000 otherwise.
     */
    public long getTotalDuration() {
        long totalDurationMillis = 0;
        if (tasks != null && !tasks.isEmpty()) {
            for (AutoTask task : tasks) {
                // Uses the larger of getTimeoutMillis() and timeout scaled by 1000.
                long dur = Math.max(task.getTimeoutMillis(), task.timeout*1000L);
                if (queuedTaskExecution) {
                    totalDurationMillis += dur + task.executionPeriod;
                } else {
                    totalDurationMillis = Math.max(totalDurationMillis, dur + task.executionPeriod);
                }
            }
        }

        return totalDurationMillis;
    }
}
