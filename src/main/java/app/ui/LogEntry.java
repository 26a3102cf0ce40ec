/*
 * A note entry is built from a key and message, while a task entry copies an AutoTask's fields
 * through setTask. newBuilder turns either kind into delimited text. The pipe and semicolon forms
 * differ only in the separator and in how taskStartTime is written.
 */
package app.ui;

/**
 * One line of the auto-test log: either a task run (its type, id, state, result and progress, when
 * it started, and which task blocked it) or a note (key and message).
 */
public class LogEntry {

    /**
     * Empty defaults let a task entry, which never sets message, reach the task branch of
     * newBuilder.
     */
    private String key = "";
    private String message = "";

    /**
     * UNDEFINED and -1 mark values not yet taken from a task, and they are printed as they are.
     */
    AutoTaskCodes.TaskPhase type = AutoTaskCodes.TaskPhase.UNDEFINED;
    long id = -1;
    AutoTaskCodes.Reason state = AutoTaskCodes.Reason.UNDEFINED;
    AutoTaskCodes.CheckResult result = AutoTaskCodes.CheckResult.UNDEFINED;
    int progress = -1;

    /**
     * Public and never set in this class; callers fill in the blocking task.
     */
    public AutoTaskCodes.TaskPhase blockerType = AutoTaskCodes.TaskPhase.UNDEFINED;
    public long blockerId = -1;
    public long taskStartTime = -1;

    public LogEntry(String key, String message) {
        this.key = key;
        this.message = message;
        this.taskStartTime = Clock.getNowMillis();
    }

    public LogEntry(AutoTask task) {
        init(task);
    }

    void init(AutoTask task) {
        // Restamps the start time, whereas a direct setTask call keeps it.
        this.taskStartTime = Clock.getNowMillis();
        setTask(task);
    }

    /** Takes the task's current type, id, state, result and progress. */
    public void setTask(AutoTask task) {
        if (task == null) {
            return;
        }
        this.key = task.type != null ? task.type.name() : "";
        this.type = task.type;
        this.id = task.id;
        this.state = task.state;
        this.result = task.result;
        this.progress = task.progress;
    }

    public String getDescription() {
        return toPipeString();
    }

    /** The common fields, "|"-separated: start time, key, id, state, result, progress, blocker. */
    StringBuilder newPipeBuilder() {
        // insert(0, ...) puts the time before the leading separator, so a note gives
        // time|key|message.
        return newBuilder("|").insert(0, TimeFormatter.formatMillis(taskStartTime));
    }

    /** The common fields, ";"-separated, with the start time as raw milliseconds. */
    StringBuilder newSemicolonBuilder() {
        return newBuilder(";").insert(0, taskStartTime);
    }

    private StringBuilder newBuilder(String separator) {
        StringBuilder sb = new StringBuilder();
        sb.append(separator).append(key);
        // A non-empty message marks a note, and the task fields are then left out.
        if (message.length() > 0) {
            sb.append(separator).append(message);
        } else {
            sb.append(separator).append(id)
                    .append(separator).append(state)
                    .append(separator).append(result)
                    .append(separator).append(progress)
                    .append(separator).append(blockerType)
                    .append(separator).append(blockerId);
        }
        return sb;
    }

    String toPipeString() {
        return newPipeBuilder().toString();
    }

    String toSemicolonString() {
        return newSemicolonBuilder().toString();
    }

    @Override
    public String toString() {
        return toPipeString();
    }
}
