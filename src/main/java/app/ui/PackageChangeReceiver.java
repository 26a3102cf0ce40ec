/*
 * Watches package install and removal broadcasts for as long as it has listeners, and forwards
 * each one to the registered IntentHandler instances. Registration happens in onFirstListenerAdded
 * and is undone in onListenersEmpty. handleIntent sorts incoming actions so that removals and
 * additions go through separate notify methods, which call different handler methods.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Proxy class for the notifications. Tracks {@link Intent#ACTION_PACKAGE_ADDED},
 * {@link Intent#ACTION_PACKAGE_FULLY_REMOVED} and {@link Intent#ACTION_UID_REMOVED} intents and
 * dispatches them to the registered listeners.
 */
public class PackageChangeReceiver extends BroadcastListenerBase<IntentHandler> {

    PackageChangeReceiver(Context context) {
        super(context);

        // Appends the class name to the inherited tag used in log output.
        tag += getClass().getName();
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            final String action = intent.getAction();

            SdkLog.logDebug(tag, "onReceive: " + action);
            // A null action makes this String switch throw, which the catch below reports. Other
            // actions, such as ACTION_PACKAGE_INSTALL from the filter, match no case and are
            // ignored.
            switch (action) {
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                case Intent.ACTION_UID_REMOVED:
                    notifyPackageRemoved(intent);
                    break;

                case Intent.ACTION_PACKAGE_ADDED:
                    notifyPackageAdded(intent);
                    break;
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    @Override
    public void onFirstListenerAdded() {
        IntentFilter filter = new IntentFilter();
        // ACTION_PACKAGE_FULLY_REMOVED is added only on API 14 and later, since it does not exist
        // on older platforms.
        if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        }

        filter.addAction(Intent.ACTION_UID_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // Package broadcasts carry package: data URIs, so without this scheme the filter would not
        // match them.
        filter.addDataScheme("package");
        register(filter);
    }

    @Override
    public void onListenersEmpty() {
        unregister();
    }

    /**
     * Synchronized on this receiver, so add and remove dispatches never interleave. Added packages
     * go to handleAction.
     */
    private synchronized void notifyPackageAdded(Intent intent) {
        for (final IntentHandler cb : getListeners()) {
            cb.handleAction(intent);
        }
    }

    /**
     * Removed packages and removed UIDs go to handleIntent rather than handleAction.
     */
    private synchronized void notifyPackageRemoved(Intent intent) {
        for (final IntentHandler cb : getListeners()) {
            cb.handleIntent(intent);
        }
    }
}
