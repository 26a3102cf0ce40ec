/*
 * Schedules sample alarms as JobScheduler jobs run by NetPerformJobService, and reports each
 * started job that this instance scheduled to the monitor's listeners. The scheduled set is shared
 * by scheduling, start and the job callbacks, so every access to it is synchronized on the set
 * itself.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;

import java.util.HashSet;
import java.util.Set;

import com.vodafone.netperform.runtime.NetPerformJobService;

/**
 * The SDK's alarms from Android O on, where background broadcasts are limited: each alarm id is a
 * NetPerformJobService job (updateSample: repeating every given period, recordSample: once after
 * the given delay), and a job that runs is reported to the listeners under its id. start() cancels
 * the alarms scheduled so far.
 */
@TargetApi(26)
public class NetPerformJobScheduler extends StatusMonitor implements NetPerformJobService.JobServiceListener {

    /**
     * Ids scheduled through this instance. onStartJob ignores jobs that are not in it, and start
     * cancels and clears them.
     */
    private final Set<Integer> scheduled = new HashSet<>();

    @Override
    public void updateSample(int id, long periodMillis) {
        schedule(newJob(id).setPeriodic(periodMillis).setPersisted(true).build());
    }

    @Override
    public void recordSample(int id, long delayMillis) {
        // The deadline is twice the delay. For example, a delay of 5000 ms lets the job run
        // between 5000 and 10000 ms.
        schedule(newJob(id).setMinimumLatency(delayMillis).setOverrideDeadline(delayMillis * 2).build());
    }

    @Override
    public void start() {
        JobSchedulerService jobs = SystemServices.getJobScheduler();
        synchronized (scheduled) {
            for (int id : scheduled) {
                jobs.cancelJob(id);
            }
            scheduled.clear();
        }
    }

    private JobInfo.Builder newJob(int id) {
        return new JobInfo.Builder(id, new ComponentName(SdkMonitor.getContext(), NetPerformJobService.class));
    }

    private void schedule(JobInfo job) {
        // Registering before scheduling makes sure the listener is in place when the job starts.
        NetPerformJobService.registerListener(this);
        JobSchedulerService jobs = SystemServices.getJobScheduler();
        // Cancelling the same id first replaces any earlier job with that id.
        jobs.cancelJob(job.getId());
        jobs.scheduleJob(job);
        synchronized (scheduled) {
            scheduled.add(job.getId());
        }
    }

    @Override
    public void onStartJob(JobParameters params) {
        boolean ours;
        synchronized (scheduled) {
            ours = scheduled.contains(params.getJobId());
        }
        if (ours) {
            notifyListeners(params.getJobId());
        }
    }

    @Override
    public void onStopJob(JobParameters params) {
    }
}
