package app.ui;

/**
 * Interface for usage tracker update listeners.
 */
public interface PlanListener {

    /**
     * Called when the tracker has been updated.
     */
    void onPlanUpdated(CallState tracker);

    /**
     * Called when the tracker is removed.
     */
    void onPlanRemoved(CallState tracker);
}
