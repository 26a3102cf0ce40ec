/*
 * Wraps one BroadcastReceiver that hands every received intent to the subclass's handleIntent, and
 * registers or unregisters it on the stored context; listener bookkeeping comes from
 * ListenerSupport.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

abstract class BroadcastListenerBase<Listener> extends ListenerSupport<Listener> {

    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(context, intent);
        }
    };

    public abstract void handleIntent(Context context, Intent intent);

    protected Context context;

    BroadcastListenerBase(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the filter or context is null, so callers may pass either without checking
     * first.
     */
    void register(IntentFilter filter) {
        if (null == filter || context == null) {
            return;
        }

        context.registerReceiver(receiver, filter);
    }

    void unregister() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so
        // calling this twice or before register is harmless.
        try {
            if (context != null) {
                context.unregisterReceiver(receiver);
            }
        }
        catch (IllegalArgumentException ignored) {}
    }
}
