package app.ui;

import android.app.PendingIntent;

/**
 * The SDK's view of AlarmManager: set an alarm, schedule one a delay from now, cancel one.
 */
public interface AlarmScheduler {

    /** Sets an alarm of the given AlarmManager type at triggerAtMillis. */
    void setAlarm(int type, long triggerAtMillis, PendingIntent operation);

    /** Sets a wake-up alarm delayMillis from now. */
    void scheduleAlarm(PendingIntent operation, long delayMillis);

    /**
     * Cancels any alarm set with a matching PendingIntent.
     */
    void cancelAlarm(PendingIntent operation);
}
