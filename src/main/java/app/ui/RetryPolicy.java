package app.ui;

/**
 * Decides whether enough backoff time has passed since the last attempt, moving the backoff
 * forward with each recorded attempt.
 */
class RetryPolicy {

    /**
     * Supplies the delay to wait between attempts.
     */
    private RetryBackoff backoffState;


    /**
     * Time of the last recorded attempt.
     */
    long lastAttemptTime;

    /**
     * Constructor
     *
     * @param state the backoff state
     */
    public RetryPolicy(RetryBackoff state) {
        if (state == null)
            throw new NullPointerException("retryState must not be null");

        this.backoffState = state;
    }

    /**
     * Checks whether the backoff delay has passed since the last attempt.
     *
     * @param time current time
     * @return true when the delay has passed
     */
    public boolean isRetryDue(long time) {

        long delay = backoffState.getDelay();
        // The delay is multiplied by 1,000,000, so time must use a unit a million times finer than
        // the delay's; a delay of 2 needs a gap of 2,000,000.
        long backoff = delay * 1000000L;

        // With lastAttemptTime at 0, as after reset or construction, any time at least the backoff
        // counts as due.
        return (time - lastAttemptTime) >= backoff;
    }

    /**
     * Records an attempt and advances the backoff state.
     *
     * @param time current time
     */
    public void recordAttempt(long time) {

        lastAttemptTime = time;
        // Each recorded attempt replaces the state with its next step, so later checks use the
        // following delay.
        backoffState = backoffState.next();
    }

    /**
     * Clears the last attempt time and resets the backoff state.
     */
    public void reset() {
        lastAttemptTime = 0;
        backoffState = backoffState.initial();
    }
}
