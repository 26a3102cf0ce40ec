package app.ui;

/**
 * Handle returned by the SDK's asynchronous usage queries for the running request (see
 * TaskHolder); the result comes through the query's callback.
 */
public interface Subscription {
}
