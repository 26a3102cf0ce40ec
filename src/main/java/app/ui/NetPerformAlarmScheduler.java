/*
 * Schedules the monitor's sample alarms through Clock as broadcast PendingIntents, and turns each
 * delivered broadcast back into a notifyListeners call with that alarm's reason. updateSample and
 * recordSample first make sure a single receiver is registered for the app-prefixed action. They
 * then schedule a PendingIntent built for that call. Periodic intents carry a flag that makes the
 * receiver schedule them again. start unregisters the receiver, so the next sample call registers
 * a new one. The cached action string, the receiver and the last built PendingIntent are shared by
 * all calls.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Alarm-based implementation of {@link StatusMonitor}.
 */
public class NetPerformAlarmScheduler extends StatusMonitor {
    /**
     * Cached action string. It is null until getAlarmAction first runs, and is then reused by the
     * filter and every intent.
     */
    private String action = null;
    /**
     * Non-null exactly while a receiver is registered through registerAlarmReceiver.
     * unregisterAlarmReceiver sets it back to null.
     */
    private BroadcastReceiver receiver = null;
    /**
     * The most recently built PendingIntent; every buildPendingIntent call overwrites it.
     */
    private PendingIntent pendingIntent = null;

    @Override
    public void updateSample(int reason, long millis) {
        // The receiver is registered lazily once and keeps the first interval it was given; that
        // interval is used to reschedule every periodic alarm.
        registerAlarmReceiver(millis);
        Clock.scheduleAlarm(buildPendingIntent(true, reason), millis);
    }

    @Override
    public void recordSample(int reason, long millis) {
        registerAlarmReceiver(millis);
        // One-shot alarm. Its intent has no periodic extra, so the receiver notifies once and does
        // not schedule it again.
        Clock.scheduleAlarm(buildPendingIntent(false, reason), millis);
    }

    @Override
    public void start() {
        // The receiver reference is cleared after unregistering, so later calls register it
        // again.
        unregisterAlarmReceiver();
    }

    private void registerAlarmReceiver(final long syncInterval) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Periodic alarms reschedule themselves after their listeners are notified.
                    if (intent != null && intent.getAction().equals(getAlarmAction())) {
                        // A missing extra yields reason 0.
                        int reason = intent.getIntExtra("EXTRA_ALARM_ID", 0);
                        notifyListeners(reason);

                        // periodic alarms are scheduled again
                        if (intent.getBooleanExtra("EXTRA_PERIODIC", false)) {
                            // Builds a fresh PendingIntent with the same reason and the periodic
                            // flag, and schedules it with the captured interval.
                            Clock.scheduleAlarm(buildPendingIntent(true, reason), syncInterval);
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(getAlarmAction());
            // From SDK 33 the receiver must declare whether it is exported; here it is not
            // exported.
            if (Build.VERSION.SDK_INT >= 33) {
                SdkMonitor.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                SdkMonitor.getContext().registerReceiver(receiver, filter);
            }
        }
    }

    private void unregisterAlarmReceiver() {
        if (receiver != null) {
            try {
                // Unregistering a receiver the context no longer holds throws
                // IllegalArgumentException. It is swallowed so that the field below is still
                // reset.
                SdkMonitor.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                // ignored
            }
            receiver = null;
        }
    }

    /**
     * The PendingIntent is built for every call, so it carries the reason and periodic flag of
     * that call; the reason is its request code, so alarms of different reasons stay apart.
     */
    private PendingIntent buildPendingIntent(boolean periodic, int reason) {
        Intent intent = new Intent();
        // Limiting the intent to this package makes the broadcast explicit, so the non-exported
        // receiver can still get it.
        intent.setPackage(SdkMonitor.getContext().getPackageName());

        // set some info for identification
        intent.setAction(getAlarmAction());
        intent.putExtra("EXTRA_ALARM_ID", reason);

        if (periodic) {
            // Only periodic intents get the extra. The receiver reads a default of false, which
            // marks one-shots.
            intent.putExtra("EXTRA_PERIODIC", true);
        }

        // create the PendingIntent to schedule it
        pendingIntent = PendingIntent.getBroadcast(SdkMonitor.getContext(), reason, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    private String getAlarmAction() {
        if (action == null) {
            action = CodecUtils.prefixWithAppId("alarm.service.update");
        }

        return action;
    }
}
