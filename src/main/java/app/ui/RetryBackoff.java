package app.ui;

/**
 * One step of a retry backoff: the delay to wait now, the step after it and the first step.
 */
public interface RetryBackoff {
    long getDelay();

    RetryBackoff next();

    RetryBackoff initial();
}
