/*
 * Turns activity lifecycle callbacks into app-wide foreground and background events for the
 * registered listeners. Callbacks are registered when the first listener is added, with a retry
 * every 200 ms until the application is available, and they are unregistered when no listeners
 * remain. Started activities are tracked by hash code. Foreground fires when the first one starts,
 * and background fires when the last one stops, except around configuration-change restarts.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vodafone.netperform.runtime.NetPerformService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ActivityVisibilityTracker extends ListenerSupport<VisibilityListener> implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds Integer hash codes of started activities; it is cleared whenever listening starts or
     * stops.
     */
    final List<Integer> startedActivityIds = new ArrayList<>();
    /**
     * Set when an activity stops for a configuration change, and cleared by the next start, which
     * it keeps from reporting foreground.
     */
    private boolean restartingForConfigurationChange;

    ActivityVisibilityTracker() {
        this.tag = tag + getClass().getName();
    }

    @Override
    public void onFirstListenerAdded() {
        // Resetting here keeps ids or a flag left from an earlier listening period from wrongly
        // suppressing or firing the first events.
        startedActivityIds.clear();
        restartingForConfigurationChange = false;

        registerCallbacks();
    }

    @Override
    public void onListenersEmpty() {
        if (getApplication() != null) {
            getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        startedActivityIds.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity stopped for a configuration change is removed without reporting background,
        // and its replacement's start reports no foreground, so a rotation never reads as leaving
        // and re-entering the foreground.
        if (!activity.isChangingConfigurations()) {
            startedActivityIds.add(activity.hashCode());
        }
        // Trace of a rotation with one activity: the stop empties the list and sets the flag; the
        // new instance is added, the size is 1, but the flag blocks notifyForeground, and the flag
        // is then cleared.
        if (startedActivityIds.size() == 1 && !restartingForConfigurationChange) {
            notifyForeground();
        }
        restartingForConfigurationChange = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Integer.valueOf selects remove(Object), which removes by value; remove(int) would treat
        // the hash code as an index.
        startedActivityIds.remove(Integer.valueOf(activity.hashCode()));
        if (activity.isChangingConfigurations()) {
            restartingForConfigurationChange = true;
            return;
        }
        if (startedActivityIds.isEmpty()) {
            notifyBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private synchronized void notifyForeground() {
        for (VisibilityListener listener : getListeners()) {
            listener.onForeground();
        }
    }

    private synchronized void notifyBackground() {
        for (VisibilityListener listener : getListeners()) {
            listener.onBackground();
        }
    }

    /**
     * Reschedules itself until an application is returned, so registration can finish well after
     * the first listener is added.
     */
    private void registerCallbacks() {
        if (getApplication() != null) {
            getApplication().registerActivityLifecycleCallbacks(this);
        } else {
            // The application is not available yet; try again shortly.
            final Runnable retry = new Runnable() {
                @Override
                public void run() {
                    registerCallbacks();
                }
            };
            Schedulers.getComputationScheduler().postDelayed(retry, 200, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Package-private, so it is the single place where the tracked application is obtained.
     */
    Application getApplication() {
        return NetPerformService.getApplicationFromService();
    }
}
