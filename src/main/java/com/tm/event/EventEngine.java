/*
 * Turns call-related messages into notification events for registered listeners, either at once or
 * through a delayed alarm broadcast. sendEvent posts a message on the engine's Handler, and
 * handleMessage maps its code to a call event type and hands it to the time or redial handler.
 * Each handler finds the matching scheduled task, advances its persisted counters, may activate
 * the task, and then calls scheduleEvent. scheduleEvent either notifies listeners immediately
 * under a wake lock or sets an alarm whose broadcast returns to onReceive, which the constructor
 * registered. cancelPendingEvents drops queued messages and cancels the alarms recorded in evList.
 */
package com.tm.event;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.vodafone.netperform.event.NetPerformEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.AlarmScheduler;
import app.ui.SdkMonitor;
import app.ui.CallEventMessage;
import app.ui.Clock;
import app.ui.CodecUtils;
import app.ui.IntentUtils;
import app.ui.SdkLog;
import app.ui.NetPerformEventListener;
import app.ui.NotificationConfig;
import app.ui.Prefs;
import app.ui.PrefsEditor;
import app.ui.ScheduledTask;
import app.ui.SystemServices;
import app.ui.TaskRegistry;
import app.ui.TaskRule;

public class EventEngine extends BroadcastReceiver implements Handler.Callback {

    /**
     * Guards iteration over listeners in notifyListeners; being static, it is shared by every
     * engine instance.
     */
    private static final Object LOCK = new Object();

    private final ArrayList<NetPerformEventListener> listeners = new ArrayList<>();

    /**
     * Events with a pending alarm, kept so cancelPendingEvents can rebuild their PendingIntents
     * and cancel them; an event already present (by equals) is not added twice.
     */
    private List<NetPerformEvent> evList = new ArrayList<>();

    /**
     * Held only while listeners run; acquireWakeLock replaces any previous lock and
     * releaseWakeLock nulls the field.
     */
    private PowerManager.WakeLock wakeLock;

    private Handler handler;

    private TaskRegistry taskStore;

    /**
     * Shared scratch calendar: delayUntilWindow overwrites its time on every call.
     */
    private Calendar calendar;

    public EventEngine() {
        super();
        // Handler(Callback) binds to the constructing thread's Looper, so posted events and
        // retransmissions reach handleMessage on that thread.
        handler = new Handler(this);
        taskStore = SdkMonitor.getInstance().getRouter();

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Clock.getNowMillis());

        IntentFilter intent = new IntentFilter();
        // The action carries the app-id prefix, matching only intents built by createEventIntent.
        intent.addAction(CodecUtils.prefixWithAppId("TM_EVENT_DELAYED"));

        // From API 33 a dynamic receiver must declare its export state; it is registered as not
        // exported, so only the app's own broadcasts, such as its alarms, reach onReceive.
        if (Build.VERSION.SDK_INT >= 33) {
            SdkMonitor.getContext().registerReceiver(this, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SdkMonitor.getContext().registerReceiver(this, intent);
        }
    }

    public void sendEvent(CallEventMessage callEventMessage) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = callEventMessage.code;
            if (callEventMessage.extras != null) {
                msg.setData(callEventMessage.extras);
            }

            // Time events are deduplicated: if a message with the same code is already queued (for
            // example a pending retransmission), the new one is dropped; redial events are always
            // queued.
            if ((callEventMessage.type == CallEventMessage.CallEventType.TIME_EVENT)
                    &&  handler.hasMessages(callEventMessage.code)){
                return;
            }

            SdkLog.logDebug("TMEventEngine", "Send event to engine: " + callEventMessage.type.toString());
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // msg.what is used as an ordinal of CallEventType, so event codes must equal enum
            // ordinals; an out-of-range value throws and is reported by the catch, and other types
            // are ignored.
            CallEventMessage.CallEventType msgType = CallEventMessage.CallEventType.values()[msg.what];
            Bundle bundle = msg.getData();

            switch (msgType) {
                case TIME_EVENT:
                    handleTimeEvent(new CallEventMessage(msgType, bundle));
                    break;
                case REDIALING_EVENT:
                    handleRedialEvent(new CallEventMessage(msgType, bundle));
                    break;
            }
        }catch (Exception e){
            SdkMonitor.reportException(e);
        }
        // Returning false lets the Handler go on to its own handleMessage.
        return false;
    }

    private void handleTimeEvent(CallEventMessage timeMessage){
        SdkLog.logDebug("TMEventEngine", "handle time event: " + timeMessage.type.toString());

        // Matches a task of type "event_task" whose rule type is the message code written as a
        // decimal string.
        ScheduledTask task = findTask("event_task", timeMessage.code);

        if (task != null && task.hasRule && task.hasAction) {
            // An activated task is treated as used up, so no further events are produced for it.
            if (task.isActive()) {
                return;
            }
            SdkLog.logDebug("TMEventEngine", "task received");
            SdkLog.logDebug("TMEventEngine", "message transmitted");
            TaskRule rule = task.taskRule;

            if (isEventValid(task, rule)) {
                SdkLog.logDebug("TMEventEngine", "Event valid");
                scheduleEvent(task, rule);

                // A positive interval replaces any queued message of this code with one delayed by
                // intervalSec, so the time event repeats; e.g. intervalSec 300 reposts after
                // 300,000 ms.
                if (rule.intervalSec > 0) {
                    handler.removeMessages(timeMessage.code);
                    handler.sendEmptyMessageDelayed(timeMessage.code, rule.intervalSec * 1000L);
                    SdkLog.logDebug("TMEventEngine", "Event retransmission");
                }
            }
        }
    }

    private void handleRedialEvent(CallEventMessage redialMessage){
        SdkLog.logDebug("TMEventEngine", "handle redial event: " + redialMessage.type.toString());

        // Call duration and time span come from the extras; missing values default to 0.
        Bundle data = redialMessage.extras;
        int callDur = 0;
        int callTimespan = 0;

        if (data != null) {
            callDur = data.getInt("CALL_DUR", 0);
            callTimespan = data.getInt("CALL_TIMESPAN", 0);
        }

        ScheduledTask task = findTask("event_task", redialMessage.code);

        if (task != null && task.hasRule && task.hasAction) {
            if (task.isActive()) {
                return;
            }
            TaskRule rule = task.taskRule;
            if (isRedialValid(task, rule, callDur, callTimespan)) {
                scheduleEvent(task, rule);
            }
        }
    }

    private void scheduleEvent(ScheduledTask task, TaskRule rule){
        NetPerformEvent event = buildEvent(task);

        if (event != null) {
            long delay;
            long delayForDay = delayUntilWindow(rule.hourOfDayStart, rule.hourOfDayEnd);

            // The delay is the larger of the wait until the hour window and the minimum duplicate
            // delay; e.g. a window opening in 2 h (7,200,000 ms) with timeDelayMinDup 30
            // (1,800,000 ms) gives 7,200,000 ms.
            delay = Math.max(delayForDay, rule.timeDelayMinDup * 60L * 1000);
            SdkLog.logDebug("TMEventEngine", "delayForDay: " + delayForDay + " max: " + delay + " rule.delay: " + rule.timeDelayMinDup);
            if (delay > 0) {
                scheduleAlarm(event, delay);
                if(!evList.contains(event)) {
                    evList.add(event);
                }
            } else {
                // now
                if (!SdkMonitor.getInstance().getModuleRegistry().isOn()) {
                    acquireWakeLock();
                }
                notifyListeners(event);
                releaseWakeLock();
            }
        }
    }

    private void scheduleAlarm(NetPerformEvent event, long delay){
        Clock.scheduleAlarm(createEventIntent(event), delay);
    }

    private PendingIntent createEventIntent(NetPerformEvent event){
        Intent intent = new Intent(CodecUtils.prefixWithAppId("TM_EVENT_DELAYED"));
        intent = IntentUtils.putParcelableExtra(intent, "TM_EVENT_DELAYED_EXTRA", event);
        // Every event uses request code 1 and the same action; cancelPendingEvents rebuilds the
        // intent this same way to cancel the alarm.
        return PendingIntent.getBroadcast(SdkMonitor.getContext(), 1, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only intents with the prefixed delayed-event action and the event extra are handled;
            // anything else is ignored.
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals(CodecUtils.prefixWithAppId("TM_EVENT_DELAYED"))
                    && intent.hasExtra("TM_EVENT_DELAYED_EXTRA")) {

                SdkLog.logDebug("TMEventEngine", "received alarm");
                // The lock is held while listeners run and released afterwards.
                acquireWakeLock();
                NetPerformEvent event = IntentUtils.getParcelableExtra(intent, "TM_EVENT_DELAYED_EXTRA");

                notifyListeners(event);
                releaseWakeLock();
            }
        }catch (Exception e){
            SdkMonitor.reportException(e);
        }
    }

    /**
     * Releases any held lock before creating and acquiring a new partial wake lock, so the engine
     * holds at most one; failures are reported rather than thrown.
     */
    private void acquireWakeLock(){
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
            wakeLock = SystemServices.getPowerProvider().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TMEventEngine Wakelock");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }catch (Exception e){
            SdkMonitor.reportException(e);
        }
    }

    private void releaseWakeLock(){
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
            // Nulling the field makes a later release a no-op.
            wakeLock = null;
        }catch (Exception e){
            SdkMonitor.reportException(e);
        }
    }

    /**
     * checkTimeEventCount is true on every numOfEvents-th call, and only then is the recurrency
     * counter advanced. For example, with numOfEvents 3 and recurrency 2, calls 1 and 2 are
     * invalid, call 3 is valid, and call 6 completes recurrency, activates the task and is
     * rejected. With recurrency 1 the first valid event also activates the task but is still
     * returned as valid.
     */
    private boolean isEventValid(ScheduledTask task, TaskRule rule){
        boolean maxEventExceeded = checkTimeEventCount(task.taskId ,rule.numOfEvents);
        boolean recurrencyExceeded = false;
        if(maxEventExceeded) {
            recurrencyExceeded = checkRedialCount(task.taskId, rule.recurrency);
        }
        if(recurrencyExceeded || (maxEventExceeded && rule.recurrency == 1)){
            task.activate();
        }
        return maxEventExceeded && !recurrencyExceeded;
    }

    private boolean isRedialValid(ScheduledTask task, TaskRule rule, int callDur, int callTimespan){
        // Both bounds are inclusive, and the checks come before the counters, so rejected calls do
        // not advance them.
        boolean durationOK = callDur >= rule.redialCallMinDurSec && callDur <= rule.redialCallMaxDurSec;
        boolean timespanOK = callTimespan <= rule.redialCallTimespanSec;
        boolean ok = durationOK && timespanOK;
        if (!ok) return false;
        boolean maxEventExceeded = checkTimeEventCount(task.taskId, rule.numOfEvents);
        boolean recurrencyExceeded = false;
        if(maxEventExceeded) {
        	recurrencyExceeded = checkRedialCount(task.taskId, rule.recurrency);
        }
        if(recurrencyExceeded || (maxEventExceeded && rule.recurrency == 1)){
            task.activate();
        }
        return ok && maxEventExceeded && !recurrencyExceeded;
    }

    /**
     * Persists a per-task counter under taskId plus "_roEventCount". Recurrency of 1 or less
     * returns false without touching it. Otherwise it increments and, on reaching recurrency,
     * stores 0 and returns true; e.g. recurrency 3 moves the stored value 0→1, 1→2, then 2→3,
     * which stores 0 and returns true.
     */
    private boolean checkRedialCount(String taskId, int recurrency){
        int dialCount;
        boolean result;

        String redialCountKey = taskId + "_roEventCount";

        if(recurrency <= 1){
            return false;
        }

        dialCount = Prefs.getInt(redialCountKey, 0) + 1;

        if(dialCount < recurrency){
            result = false;
        }else{
            result = true;
            dialCount = 0;
        }

        PrefsEditor prefsEditor = new PrefsEditor();
        prefsEditor.putInt(redialCountKey, dialCount);
        prefsEditor.apply();

        return result;
    }

    private boolean checkTimeEventCount(String taskId, int numOfEvents){
        int eventCount;
        boolean result;

        String timeEventCountKey = taskId + "_tmEventCount";

        // Here a limit of 1 or less means every event counts, so it returns true without storing
        // anything.
        if(numOfEvents <= 1){
            return true;
        }

        eventCount = Prefs.getInt(timeEventCountKey, 0) + 1;

        if(eventCount < numOfEvents){
            result = false;
        }else{
            result = true;
            eventCount = 0;
        }

        PrefsEditor prefsEditor = new PrefsEditor();
        prefsEditor.putInt(timeEventCountKey, eventCount);
        prefsEditor.apply();

        return result;
    }

    /**
     * Returns milliseconds until the window from hourMin:00 to hourMax:00 today, or 0 inside it;
     * if the window has passed, it waits until the next day's start. With a window of 8 to 20: at
     * 06:30 the wait is 1.5 h, and at 22:15 it targets tomorrow's 08:00, about 9 h 45 min.
     */
    private long delayUntilWindow(int hourMin, int hourMax) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");

        long startTimeMs;
        long endTimeMs;
        long nowTimeMs = Clock.getNowMillis();

        calendar.setTimeInMillis(nowTimeMs);

        // Zeroing minutes and seconds makes the start and end fall on whole hours.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);

        SdkLog.logDebug("TMEventEngine", "current: " + sdf.format(calendar.getTime()));
        // set hour window start time
        calendar.set(Calendar.HOUR_OF_DAY, hourMin);
        startTimeMs = calendar.getTimeInMillis();
        SdkLog.logDebug("TMEventEngine", "start hour: " + sdf.format(calendar.getTime()));

        // set hour window end time
        calendar.set(Calendar.HOUR_OF_DAY, hourMax);
        endTimeMs = calendar.getTimeInMillis();
        SdkLog.logDebug("TMEventEngine", "end hour: " + sdf.format(calendar.getTime()));

        // now time is in time window
        if (nowTimeMs <= endTimeMs && nowTimeMs >= startTimeMs) {
            return 0;
        }

        // now time before time window
        if (nowTimeMs < startTimeMs) {
            return Math.abs(startTimeMs - nowTimeMs);
        }

        // now time after time window; schedule for next day

        // set alarm start time for the time window
        calendar.set(Calendar.HOUR_OF_DAY, hourMin);
        // set alarm for the next day
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        // return the difference between alarm start time and now
        return Math.abs(calendar.getTimeInMillis() - nowTimeMs);
    }

    private NetPerformEvent buildEvent(ScheduledTask task) {
        NotificationConfig notif = task.taskAction;
        NetPerformEvent event = null;
        // Only actions of type "notif" yield an event; otherwise null is returned and
        // scheduleEvent does nothing.
        if ((notif != null) && notif.type.equals("notif")) {
            event = new NetPerformEvent();

            event.setType(NetPerformEvent.EventType.NOTIFICATION);
            event.setTickerText(notif.notifTickerText);
            event.setTitle(notif.notifTitle);
            event.setSummary(notif.notifSummary);

            event.setContent(notif.content);
            event.setTone(notif.notifTone);

            if (notif.notifAction != null) {
                event.setAction(notif.notifAction);
            }

            event.setTaskId(task.taskId);
        }
        return event;
    }

    private ScheduledTask findTask(String taskType, int msgId) {

        if (taskStore != null) {
            long now = Clock.getNowMillis();
            // Only tasks the registry reports for the current time are searched; the first match
            // wins, and null is returned when the store is missing or nothing matches.
            List<ScheduledTask> taskList = taskStore.getTasksAt(now);
            if (!taskList.isEmpty()) {
                for (ScheduledTask task : taskList) {
                    if (task != null && task.type.equals(taskType)) {
                        if (task.hasRule && task.taskRule.type.equals(String.valueOf(msgId))) {
                            return task;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Listeners are called synchronously on the caller's thread while the static LOCK is held.
     */
    private void notifyListeners(NetPerformEvent event) {
        synchronized (LOCK) {
            for (NetPerformEventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    public void cancelPendingEvents() {
        SdkLog.logDebug("TMEventEngine", "unregister event engine");

        // Message codes are enum ordinals, matching the mapping in handleMessage.
        for (CallEventMessage.CallEventType type: CallEventMessage.CallEventType.values()) {
            if ((handler != null) && handler.hasMessages(type.ordinal())) {
                // remove pending messages
                handler.removeMessages(type.ordinal());
                // remove pending alarms
                SdkLog.logDebug("TMEventEngine", "remove event from message queue: " + type.toString());

                // The evList alarms are cancelled inside the queued-message check, so they are
                // cleared only when some event type had queued messages.
                if(!evList.isEmpty()) {
                    for (NetPerformEvent ev : evList) {
                        PendingIntent intent = createEventIntent(ev);
                        AlarmScheduler alarmScheduler = SystemServices.getAlarmScheduler();
                        if (intent != null) {
                            alarmScheduler.cancelAlarm(intent);
                        }
                        SdkLog.logDebug("TMEventEngine", "canceled alarm for event: " + ev.getType().toString());
                    }
                    evList.clear();
                }
            }
        }
    }
}
