package app.ui;

/**
 * Told when the set of SIM subscriptions has changed, so per-SIM observers can be rebuilt.
 */
public interface CompletionCallback {

    /**
     * Carries no arguments, so the new subscription set is not passed along.
     */
    void onComplete();
}
