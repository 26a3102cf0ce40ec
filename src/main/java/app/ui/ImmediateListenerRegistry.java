/*
 * Lifecycle that starts each listener as soon as it is added; it keeps no list, and removal does
 * nothing.
 */
package app.ui;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

class ImmediateListenerRegistry implements Lifecycle {

    @Override
    public void addListener(final LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public void removeListener(final LifecycleListener listener) {
        // ignoring
    }

}
