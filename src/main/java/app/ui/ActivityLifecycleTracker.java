/*
 * Relays Android's app-wide Activity lifecycle callbacks to LifecycleListener subclasses. The
 * tracker takes the Application from any Context. On API 14 or later it builds a registry that
 * wraps each listener in an ActivityLifecycleCallbacks adapter, registers that adapter with the
 * Application and keeps it in a set, so unregisterAll can later detach every adapter it added.
 * Below API 14 no registry exists: register returns false and unregisterAll does nothing.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleTracker
{
    private final Application application;
    /**
     * Stays null below API 14, which is how register and unregisterAll detect that lifecycle
     * callbacks are unavailable.
     */
    private LifecycleCallbackRegistry lifecycleRegistry;

    public ActivityLifecycleTracker(Context context) {
        // The cast requires the application context to be an Application instance; otherwise the
        // constructor throws ClassCastException.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.lifecycleRegistry = new LifecycleCallbackRegistry(application);
        }
    }

    public boolean register(LifecycleListener listener) {
        // Returns true only when the registry exists and accepted the listener; the short-circuit
        // keeps the registry from being touched below API 14.
        return (this.lifecycleRegistry != null) && (this.lifecycleRegistry.registerListener(listener));
    }

    public void unregisterAll() {
        if (lifecycleRegistry != null) {
            lifecycleRegistry.unregisterAll();
        }
    }

    static class LifecycleCallbackRegistry {
        /**
         * Adapters this registry registered, kept so unregisterAll can hand the same instances
         * back to the Application.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();
        private final Application application;

        LifecycleCallbackRegistry(Application application) {
            this.application = application;
        }

        @TargetApi(14) private void unregisterAll() {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        /**
         * Each call makes a new adapter, so registering one listener twice registers two adapters
         * and the listener gets every event twice. Returns false only if the Application is null.
         */
        @TargetApi(14) private boolean registerListener(final LifecycleListener listener) {
            if (application != null) {
                // Each callback forwards one-to-one to the listener method of the same stage,
                // passing the Activity and, for create and save-state, the Bundle.
                Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks()
                {
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        listener.onCreated(activity, bundle);
                    }

                    public void onActivityDestroyed(Activity activity) {
                        listener.onDestroyed(activity);
                    }

                    public void onActivityPaused(Activity activity) {
                        listener.onPaused(activity);
                    }

                    public void onActivityResumed(Activity activity) {
                        listener.onResumed(activity);
                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        listener.onSaveInstanceState(activity, outState);
                    }

                    public void onActivityStarted(Activity activity) {
                        listener.onStarted(activity);
                    }

                    public void onActivityStopped(Activity activity) {
                        listener.onStopped(activity);
                    }
                };
                application.registerActivityLifecycleCallbacks(callbacks);
                this.callbacks.add(callbacks);
                return true;
            }
            return false;
        }
    }

    /**
     * Every stage has an empty default body, so a subclass overrides only the stages it cares
     * about.
     */
    public static abstract class LifecycleListener
    {
        public void onCreated(Activity activity, Bundle bundle) {

        }
        public void onStarted(Activity activity) {

        }
        public void onResumed(Activity activity) {

        }
        public void onPaused(Activity activity) {

        }
        public void onSaveInstanceState(Activity activity, Bundle bundle) {

        }
        public void onStopped(Activity activity) {

        }
        public void onDestroyed(Activity activity) {
        }
    }
}
