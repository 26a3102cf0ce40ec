/*
 * Scheduled task built without JSON, carrying pending, enabled and last-update flags.
 */
package app.ui;

public class EmptyTask extends ScheduledTask {

    public boolean pending;
    public long lastUpdated;
    public boolean enabled;

    protected EmptyTask() {
        super(null);

    }

}
