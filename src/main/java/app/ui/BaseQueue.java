/*
 * Gives each subclass instance its own BoundedExecutor and an EventRouter running on it.
 */
package app.ui;

public abstract class BaseQueue<T extends BaseQueue> {

	final BoundedExecutor executor;
	final EventRouter router;
	
	public BaseQueue() {
		
		executor = new BoundedExecutor(20, 100, CrashLogger.getInstance());
		router = new EventRouter(executor);
	}
	
}
