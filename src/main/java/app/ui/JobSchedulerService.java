/*
 * Interface the SDK uses to schedule a JobInfo and to cancel one job by id or every job.
 */
package app.ui;

import android.app.job.JobInfo;

/**
 * The SDK's view of the job scheduler: schedule and cancel jobs.
 */
public interface JobSchedulerService {
    void scheduleJob(JobInfo jobInfo);

    void cancelJob(int jobId);

    void cancelAllJobs();
}
