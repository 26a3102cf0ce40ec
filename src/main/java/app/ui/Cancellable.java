/*
 * Handle returned by the schedulers; cancel stops a pending or repeating task.
 */
package app.ui;

public interface Cancellable {
    void cancel();
}
