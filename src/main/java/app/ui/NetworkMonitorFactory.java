/*
 * Abstracts creating a BooleanResultCallback monitor for a context and listener.
 */
package app.ui;

import android.content.Context;

public interface NetworkMonitorFactory {
	BooleanResultCallback createMonitor(Context context, BooleanResultCallback.Listener listener);
}
