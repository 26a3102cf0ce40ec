/*
 * Schedules and cancels jobs through JobScheduler, which is obtained from the context on SDK 21 or
 * later and cached in one field. Each operation does nothing when the scheduler is unavailable, so
 * calls on older platforms neither fail nor report anything.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

public class JobSchedulerWrapper implements JobSchedulerService {
    private Context context;
    private JobScheduler jobScheduler;

    JobSchedulerWrapper(Context context) {
        this.context = context;
    }

    @TargetApi(21)
    private JobScheduler getJobScheduler() {
        if (jobScheduler == null && SystemServices.getSdkVersion() >= 21) {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        return jobScheduler;
    }

    @TargetApi(21)
    @Override
    public void scheduleJob(JobInfo jobInfo) {
        if (getJobScheduler() != null) {
            // schedule returns a result code, and that code is not passed back to the caller.
            jobScheduler.schedule(jobInfo);
        }
    }

    @TargetApi(21)
    @Override
    public void cancelJob(int jobId) {
        if (getJobScheduler() != null) {
            jobScheduler.cancel(jobId);
        }
    }

    @TargetApi(21)
    @Override
    public void cancelAllJobs() {
        if (getJobScheduler() != null) {
            jobScheduler.cancelAll();
        }
    }

}
