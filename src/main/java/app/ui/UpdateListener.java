package app.ui;

/**
 * Callback for update events.
 */
public interface UpdateListener
{
    /**
     * No arguments are passed, so listeners must read whatever state they need themselves.
     */
    void onUpdate();
}
