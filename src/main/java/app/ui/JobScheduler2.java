package app.ui;

import android.app.job.JobInfo;

/**
 * The SDK's view of the job scheduler: schedule and cancel jobs.
 */
public interface JobScheduler2 {
    /**
     * jobInfo carries the id that cancelJob later takes.
     */
    void scheduleJob(JobInfo jobInfo);

    void cancelJob(int jobId);

    void cancelAllJobs();
}
