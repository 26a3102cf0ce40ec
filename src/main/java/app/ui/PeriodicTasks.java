/*
 * Two static volatile flags are shared by all instances. enabled tracks whether the repeating job
 * should be scheduled, and running tracks whether a started job may trigger a scan. start enables
 * and schedules the 15-minute job, activate allows scans, and stop clears both flags and cancels
 * the job. onStartJob requests a scan only for this job id while running. The install and update
 * callbacks schedule the job again only while it is enabled.
 */
package app.ui;

import android.app.job.JobParameters;

/**
 * The SDK's repeating background work: while the SDK is started, a periodic NetPerformJobService
 * job (every 15 minutes, any network) wakes the monitor's services. Scheduled again when the SDK
 * is installed or updated (SdkStatus reports those through the CallbackDispatcher) and cancelled
 * when the SDK stops.
 */
public class PeriodicTasks extends PeriodicJobScheduler implements CallStatusCallback {

    /** The job id of the periodic wake-up. */
    static final int JOB_ID = 0x4e50;
    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private static final long PERIOD_MS = 15 * 60 * 1000L;

    private static volatile boolean enabled;
    private static volatile boolean running;

    /** Whether the periodic job is scheduled. */
    public static boolean isEnabled() {
        return enabled;
    }

    /** Whether the monitor is active and the periodic work runs. */
    public static boolean isRunning() {
        return running;
    }

    public void start() {
        enabled = true;
        scheduleRepeating(JOB_ID, PERIOD_MS);
    }

    /** Schedules the job again if it is enabled, replacing the current one. */
    public void update() {
        if (enabled) {
            scheduleRepeating(JOB_ID, PERIOD_MS);
        }
    }

    public void activate() {
        running = true;
    }

    public void stop() {
        running = false;
        enabled = false;
        // JobScheduler exists only from API 21, so older versions skip the cancel.
        if (SystemServices.getSdkVersion() >= 21) {
            SystemServices.getJobScheduler().cancelJob(JOB_ID);
        }
    }

    @Override
    public void onStartJob(JobParameters params) {
        // A job that starts after stop, or before activate, is ignored.
        if (params != null && params.getJobId() == JOB_ID && running && SdkMonitor.getInstance() != null) {
            SdkMonitor.getInstance().requestScan(null);
        }
    }

    /** A new SDK install: the job is scheduled anew. */
    @Override
    public void onStateChange(int progress) {
        update();
    }

    /** An SDK update: the job is scheduled anew. */
    @Override
    public void onFlagChange(int min, int max) {
        update();
    }
}
