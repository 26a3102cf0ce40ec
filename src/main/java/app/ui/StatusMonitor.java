/*
 * Base for components that record and update error-count samples by timestamp and report integer
 * states to listeners. create() returns NetPerformJobScheduler from Android O on. Each listener is
 * kept at most once, and listeners are called under one static lock shared by all instances.
 */
package app.ui;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public abstract class StatusMonitor {

    private List<StateListener>listeners =new ArrayList<StateListener>();
    private static final Object lock = new Object();


    /**
     * Picks the implementation by the SDK level that SystemServices reports. Levels below Android
     * O get NetPerformAlarmScheduler.
     */
    public static StatusMonitor create(){
        if(SystemServices.getSdkVersion() < Build.VERSION_CODES.O){
            return new NetPerformAlarmScheduler();
        }
        return new NetPerformJobScheduler();
    }

    public abstract void start();

    public abstract void recordSample(int numErrors, long timestamp);

    public abstract void updateSample(int numErrors, long timestamp);

    public void addListener(StateListener listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void notifyListeners(int state){
        synchronized (lock) {
            if (!listeners.isEmpty()) {
                // Iterates over a copy, so a listener that calls addListener from onState (allowed
                // because the lock is reentrant) does not break the loop.
                for (StateListener l : new ArrayList<StateListener>(listeners)) {
                    l.onState(state);
                }
            }
        }
    }

    public interface StateListener {
        void onState(int state);
    }
}
