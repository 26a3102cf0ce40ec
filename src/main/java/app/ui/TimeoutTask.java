/*
 * Sleeps in 500 ms steps on the boot clock until the request's timeout, given in seconds, has
 * passed or the task is cancelled, then cancels the request's runner, marks it EXTERNAL_TIMEOUT
 * and reports it finished to the callback.
 */
package app.ui;

import android.os.AsyncTask;

/**
 * Waits for the timeout of a task and then cancels its runner
 * and reports the task as timed out.
 */
class TimeoutTask extends AsyncTask {

    private AutoTaskListener callback;
    private AutoTask request;

    TimeoutTask(AutoTaskListener callback, AutoTask request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (request.timeout == -1) {
                return null; // indefinite
            }

            // Seconds become milliseconds in long arithmetic: a timeout of 30 gives until = now +
            // 30000.
            long until = Clock.getBootMillis() + request.timeout * 1000L;
            if (until > 0) {
                while (Clock.getBootMillis() < until && !isCancelled()) {
                    try {
                        // Interrupts are swallowed, so only the deadline or cancellation ends the
                        // wait.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) { // ignore
                    }
                }

                // A cancellation during the wait leaves the runner and its state untouched.
                if (isCancelled()) {
                    return null;
                }

                AutoTestRunnable runner = request.runner;
                if (runner != null) {
                    runner.cancel();
                    request.state = AutoTaskCodes.Reason.EXTERNAL_TIMEOUT;

                    if (callback != null) {
                        callback.onFinished(request);
                    }
                }
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return null;
    }
}
