/*
 * Schedules periodic, persisted jobs through the platform JobScheduler, targeting the job service
 * class, with this object registered as that service's listener. The action id doubles as the job
 * id, so scheduling the same id again replaces the earlier job. Subclasses override the empty
 * start and stop callbacks to do the work.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;

import java.util.concurrent.TimeUnit;

import com.vodafone.netperform.runtime.NetPerformJobService;

/**
 * Schedules periodic jobs run by {@link NetPerformJobService}.
 */
@TargetApi(21)
public abstract class PeriodicJobScheduler implements NetPerformJobService.JobServiceListener {
    public void scheduleRepeating(int actionId, long periodMillis) {
        scheduleWithNetwork(actionId, periodMillis, JobInfo.NETWORK_TYPE_ANY);
    }

    public void scheduleWithNetwork(int actionId, long periodMillis, int networkType) {
        // Below API 21 the call does nothing, because JobInfo is unavailable there.
        if (SystemServices.getSdkVersion() < 21) {
            return;
        }

        NetPerformJobService.registerListener(this);
        JobInfo jobInfo =
          newJobBuilder(actionId)
            .setPeriodic(periodMillis)
            .setPersisted(true)
            .setRequiredNetworkType(networkType)
            .setBackoffCriteria(TimeUnit.MINUTES.toMillis(15), JobInfo.BACKOFF_POLICY_LINEAR)
            .build();

        enqueueJob(jobInfo);
    }

    private void enqueueJob(JobInfo jobInfo) {
        JobSchedulerService scheduler = SystemServices.getJobScheduler();
        // Cancelling the job with the same id first ensures the new period and network constraint
        // replace the old ones.
        scheduler.cancelJob(jobInfo.getId());
        scheduler.scheduleJob(jobInfo);
    }

    private JobInfo.Builder newJobBuilder(int actionId) {
        ComponentName serviceName = new ComponentName(SdkMonitor.getContext(),
          NetPerformJobService.class);

        return new JobInfo.Builder(actionId, serviceName);
    }

    @Override
    public void onStartJob(JobParameters params) {
    }

    @Override
    public void onStopJob(JobParameters params) {
    }
}
