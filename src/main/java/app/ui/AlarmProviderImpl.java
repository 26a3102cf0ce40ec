/*
 * Implements AlarmScheduler on the AlarmManager system service; when that service is unavailable,
 * every call does nothing.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * AlarmScheduler on the platform AlarmManager; delayed alarms are elapsed-realtime wake-ups.
 */
public class AlarmProviderImpl implements AlarmScheduler {

    private final AlarmManager alarmManager;

    AlarmProviderImpl(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void setAlarm(int type, long triggerAtMillis, PendingIntent operation) {
        if (alarmManager != null) {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    @Override
    public void scheduleAlarm(PendingIntent operation, long delayMillis) {
        // ELAPSED_REALTIME_WAKEUP measures the trigger time since boot, so the delay is added to
        // Clock.getBootMillis(). For example, a base of 100000 and a delay of 5000 give a trigger
        // at 105000.
        setAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, Clock.getBootMillis() + delayMillis, operation);
    }

    @Override
    public void cancelAlarm(PendingIntent operation) {
        if (alarmManager != null) {
            alarmManager.cancel(operation);
        }
    }
}
