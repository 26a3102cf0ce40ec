package com.vodafone.netperform.runtime;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The NetPerform SDK's job service: runs the SDK's periodic jobs and hands each start and stop to
 * the registered listeners.
 */
@TargetApi(21)
public class NetPerformJobService extends JobService {

    /** Told when one of the SDK's jobs starts or is stopped. */
    public interface JobServiceListener {
        void onStartJob(JobParameters params);

        void onStopJob(JobParameters params);
    }

    /**
     * The set is static, so registrations outlive each service instance. Copy-on-write lets
     * listeners register while a job is being handed out.
     */
    private static final Set<JobServiceListener> LISTENERS = new CopyOnWriteArraySet<>();

    /** Adds a listener (once) for the jobs of this service. */
    public static void registerListener(JobServiceListener listener) {
        if (listener != null) {
            // A listener registered twice is still called only once.
            LISTENERS.add(listener);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        for (JobServiceListener listener : LISTENERS) {
            listener.onStartJob(params);
        }
        // the listeners do their work synchronously
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        for (JobServiceListener listener : LISTENERS) {
            listener.onStopJob(params);
        }
        // false: a stopped job is not rescheduled.
        return false;
    }
}
