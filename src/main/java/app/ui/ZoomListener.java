package app.ui;

/**
 * Callback when Zoom actions occurs
 * 
 *
 */
public interface ZoomListener {
	/**
	 * Called after each applied zoom.
	 */
	void onUpdate(ZoomEvent event);
	
	void onReset();
}
