/*
 * Drives one automated call test: the constructor reads the call configuration, builds a start and
 * a stop broadcast and subscribes to connectivity callbacks. onStart checks permission and
 * battery, registers a receiver for those broadcasts plus phone-state changes, and schedules the
 * alarms. For an outgoing test the start alarm dials the configured number only if the phone is
 * idle and in service. For an incoming test, a ringing event from a listed number is answered by a
 * simulated headset press. The stop broadcast hangs up, marks the task successful and
 * unsubscribes, while service and call state arrive through the listener callbacks.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Call-data generator.
 * 2 different scenarios:
 * 1) Start an outgoing call towards the designated phone number
 * 2) Accept an incoming call from one of the configured phone numbers
 */
public class CallGenerator implements TaskCallbacks, ServiceStateListener, ResponseCallback {

    private static final String TAG = "RO.CallGenerator";
    private AutoTask task;
    private CallEventConfig callConfig;
    private AutoTaskListener taskListener;
    private AutoTestLogger eventSink;
    /**
     * Milliseconds the call lasts before the stop alarm fires; the constructor derives it from the
     * seconds configured for the chosen call direction.
     */
    private long callDurationMillis;
    private String phoneNumber;
    /**
     * Numbers whose incoming calls get answered; only the incoming path reads them.
     */
    private String[] phoneNumbers;
    private Context context;
    private PendingIntent stopPendingIntent;
    private PendingIntent startPendingIntent;

    private IntentFilter receiverFilter;
    private final CallReceiver callReceiver = new CallReceiver();
    /**
     * Latest service state pushed by onServiceStateChanged; until the first update it is a freshly
     * constructed ServiceState.
     */
    private ServiceState serviceState = new ServiceState();
    /**
     * Call state reported through onResponse; handleStartRequest overrides it with the telephony
     * service value when that value is above zero.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Static, so getLastCallTask exposes the ticket of the most recent outgoing call across
     * instances; endCall also logs it with the end event.
     */
    private static CallTicket lastCallTask;

    CallGenerator(AutoTaskListener taskListener, AutoTask task, AutoTestLogger eventSink) {
        context = SdkMonitor.getContext();
        this.task = task;
        this.taskListener = taskListener;
        this.eventSink = eventSink;
        this.callConfig = this.task.callEventTask;
        CallEventConfig.CallType callTask = callConfig.getCallType();
        // Example: an outgoing test configured for 30 s gives 30000 ms; every other call type uses
        // the incoming duration instead.
        callDurationMillis = 1000L * (callTask == CallEventConfig.CallType.MO_CALL ? callConfig.getMoDuration() : callConfig.getMtDuration());
        phoneNumbers = callConfig.getMtNumbers();
        phoneNumber = callConfig.getMoNumber();

        ((ValueRecord)task.extras).values = callTask == CallEventConfig.CallType.MO_CALL ? new String[] {phoneNumber} : phoneNumbers;

        // Phone-state changes feed the incoming path; the four custom actions are the start,
        // forced start, ringing and stop signals that CallReceiver dispatches.
        receiverFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        receiverFilter.addAction("com.tm.qos.Callgenerator.ringing");
        receiverFilter.addAction("com.tm.qos.Callgenerator.start.force");
        receiverFilter.addAction("com.tm.qos.Callgenerator.start");
        receiverFilter.addAction("com.tm.qos.Callgenerator.stop");

        Intent startI = new Intent("com.tm.qos.Callgenerator.start");
        // The start intent carries the task id and start timestamp so parseCallIntent can rebuild
        // a ticket when the alarm delivers it.
        putTaskExtras(startI);

        // Both pending intents use request code 1 but differ by action, so they stay distinct;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing start intent.
        startPendingIntent = PendingIntent.getBroadcast(context, 1, startI, PendingIntent.FLAG_UPDATE_CURRENT);
        stopPendingIntent = PendingIntent.getBroadcast(context, 1, new Intent("com.tm.qos.Callgenerator.stop"), PendingIntent.FLAG_UPDATE_CURRENT);

        ListenerRegistry cInfo = SdkMonitor.getInstance().getConnectivity();
        // Both callbacks are registered here and onStop removes both; the casts select the
        // matching overload for each listener type.
        cInfo.addListener((ResponseCallback) this);
        cInfo.addListener((ServiceStateListener) this);

        SdkLog.logDebug(TAG, "CallGenerator(Context _ctx) called ");
    }

    private void handlePhoneState(Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only the ringing state matters; the null check covers broadcasts without a state extra.
        if (state != null && state.equals(TelephonyManager.EXTRA_STATE_RINGING))
            processIncomingCall(intent);
    }

    private void processIncomingCall(Intent intent) {
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (incomingNumber == null) {
            Log.d(TAG, "processIncomingCall: Intent extra 'number' missing");
            return;
        }
        // Each configured number equal to the caller triggers an answer and schedules the stop
        // alarm one call duration from now, for example 30000 ms ahead for a 30 s call.
        for (String phoneNumber : phoneNumbers) {
            if (incomingNumber.equals(phoneNumber)) {
                // Simulate a headset hook press to pick up the ringing call
                Intent answerIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                answerIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                context.sendOrderedBroadcast(answerIntent, null);
                SystemServices.getAlarmScheduler().setAlarm(0, Clock.getNowMillis() + callDurationMillis, stopPendingIntent);
                SdkLog.logDebug(TAG, "Accepted incoming call");
            }
        }
    }

    /**
     * Routes each registered broadcast to its handler; a null action becomes an empty string so
     * the switch does not throw, and any exception is reported instead of escaping onReceive.
     */
    final class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SdkLog.logDebug(TAG, "CallReceiver: " + intent.getAction() + " ServiceState: " + serviceState.getState() + " CallState: " + callState);
                String intentActionName = intent.getAction() != null ? intent.getAction() : "";
                switch (intentActionName) {
                    case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                        handlePhoneState(intent);
                        break;
                    case "com.tm.qos.Callgenerator.start":
                        handleStartRequest(intent);
                        break;
                    case "com.tm.qos.Callgenerator.start.force":
                        // The forced start dials without the idle and in-service checks that
                        // handleStartRequest applies.
                        startOutgoingCall(phoneNumber, intent);
                        break;
                    case "com.tm.qos.Callgenerator.ringing":
                        processIncomingCall(intent);
                        break;
                    case "com.tm.qos.Callgenerator.stop":
                        // Hang up first, then finishTask unregisters this receiver and reports
                        // success.
                        endCall();
                        finishTask();
                        SdkLog.logDebug(TAG, "Ended call");
                        break;
                    default:
                        //NOP
                        break;
                }
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }
    }

    /**
     * A nonzero state from the telephony service replaces the cached call state, so a call the
     * callback has not yet reported still blocks the start; a busy line is hung up and the task
     * aborted, and no service also aborts it.
     */
    private void handleStartRequest(Intent intent) {
        int serviceState = this.serviceState.getState();
        int callState = this.callState;
        int simCallState = SystemServices.getTelephonyService().getCallState();
        if (simCallState > 0) callState = simCallState;
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            endCall();
            failTask();
            return;
        }
        if (serviceState == ServiceState.STATE_IN_SERVICE)
            startOutgoingCall(phoneNumber, intent);
        else
            failTask();
    }

    @Override
    public void onStart() {
        // Run conditions gate everything: on failure the task is aborted with the check result,
        // and no receiver or alarm is set up.
        AutoTaskCodes.CheckResult result = checkRunConditions();
        if (result == AutoTaskCodes.CheckResult.PASSED) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From Android 13 a runtime receiver must declare whether it is exported, and
                    // not exported keeps these actions local; older versions instead require
                    // senders to hold the call permission.
                    context.registerReceiver(callReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(callReceiver, receiverFilter, "android.permission.CALL_PHONE", null);
                }
            } catch (IllegalArgumentException e) {
                // Receiver registered already
            }

            if (startPendingIntent != null) {
                try {
                    configureAudio();
                    // For outgoing calls the start fires 1 ms from now. The stop fires one call
                    // duration after it. For a 30 s call, that is 1 ms and 30001 ms.
                    if (callConfig.getCallType() == CallEventConfig.CallType.MO_CALL)
                        Clock.scheduleAlarm(startPendingIntent, 1L);
                    // The stop alarm is scheduled for both call types, so an incoming test also
                    // ends after the duration even if no call arrives.
                    Clock.scheduleAlarm(stopPendingIntent, 1L + callDurationMillis);
                    if (taskListener != null) taskListener.onStarted(task);
                } catch (Exception e) {
                    SdkMonitor.reportException(e);
                    // Any failure while setting audio or alarms aborts the task as an inner
                    // exception.
                    task.state = AutoTaskCodes.Reason.INNER_EXCEPTION;
                    if (taskListener != null) taskListener.onAborted(task);
                }
            }
        } else {
            if (task != null) {
                task.state = AutoTaskCodes.Reason.RUN_CONDITION_FAILED;
                task.result = result;
                if (taskListener != null) taskListener.onAborted(task);
            }
        }
    }

    @Override
    public void onStop() {
        // Only detaches the connectivity callbacks; finishTask and failTask are what unregister
        // the receiver.
        ListenerRegistry cInfo = SdkMonitor.getInstance().getConnectivity();
        cInfo.removeListener((ResponseCallback) this);
        cInfo.removeListener((ServiceStateListener) this);
    }

    private void finishTask() {
        try {
            context.unregisterReceiver(callReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver not registered
        }
        task.state = AutoTaskCodes.Reason.SUCCESS;
        if (taskListener != null) taskListener.onFinished(task);
        // The listener hears onFinished before the connectivity callbacks are detached.
        onStop();
    }

    private void failTask() {
        try {
            context.unregisterReceiver(callReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver not registered
        }
        // Every abort from here is reported as a run-condition failure whatever the cause,
        // including an unsupported SDK version.
        if (task != null && taskListener != null) {
            task.state = AutoTaskCodes.Reason.RUN_CONDITION_FAILED;
            taskListener.onAborted(task);
        }
    }

    private AutoTaskCodes.CheckResult checkRunConditions() {
        if (!Clock.hasPermission("android.permission.CALL_PHONE")) return AutoTaskCodes.CheckResult.FAILED_PERMISSION_REQUIRED;
        // A limit of -1, or no configuration at all, skips the battery check.
        int requiredBatteryLevel = callConfig != null ? callConfig.getBatteryLimit() : -1;
        if (requiredBatteryLevel == -1) return AutoTaskCodes.CheckResult.PASSED;
        BatteryTrace battery = SdkMonitor.getInstance().getProbeConfig();
        int devicePlugState = battery.getPlugged();
        // Example: with a limit of 20, a level of 15 still passes while on AC, USB or wireless
        // power and fails otherwise.
        if (battery.getLevel() >= requiredBatteryLevel) return AutoTaskCodes.CheckResult.PASSED;
        else if (devicePlugState == BatteryManager.BATTERY_PLUGGED_AC || devicePlugState == BatteryManager.BATTERY_PLUGGED_USB ||
                devicePlugState == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            return AutoTaskCodes.CheckResult.PASSED;
        }
        return AutoTaskCodes.CheckResult.FAILED_REASON_BATTERY_LEVEL;
    }

    private void configureAudio() {
        AudioController audio = SystemServices.getAudioController();
        // Volume index 0 when muted, otherwise 5, applied with no flags to each of the seven
        // streams below.
        int volume = (callConfig != null && callConfig.isMuted()) ? 0 : 5;
        int[] streams = new int[]{AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};
        for (int streamId : streams) {
            audio.setVolume(streamId, volume, 0);
        }
    }

    private void startOutgoingCall(String phoneNumber, Intent parentIntent) {
        // Dialing is only attempted up to API level 26; newer versions abort the task instead.
        if (SystemServices.getSdkVersion() <= Build.VERSION_CODES.O) {
            // The ticket is saved and kept in lastCallTask before dialing, so both the start event
            // and the later end event refer to it.
            CallTicket ticket = parseCallIntent(parentIntent);
            CallTicket.save(ticket);
            lastCallTask = ticket;

            if (task != null && task.extras != null && task.extras instanceof ValueRecord) {
                ValueRecord vr = (ValueRecord)task.extras;
                vr.startTime = Clock.getNowMillis();
                // The call state just before dialing goes into index; endCall stores the state at
                // hang-up in kind.
                vr.index = SystemServices.getTelephonyService().getCallState();
            }

            if (eventSink != null) eventSink.logEvent(new AnalyticsEvent(AnalyticsEvent.EventType.APC_INVOKE_CALL_START, Clock.getNowMillis(), lastCallTask));
            if (taskListener != null && task != null) taskListener.onProgress(task);
            SystemServices.getTelephonyService().startCall(phoneNumber);
            SdkLog.logDebug(TAG, "Started outgoing call, end in: " + (callDurationMillis / 1000L) + " sec");
        } else {
            failTask();
            SdkLog.logDebug(TAG, "Not able to start the call due to required SDK version");
        }
    }

    private void endCall() {
        // Same version gate as startOutgoingCall; onReset also ends up here.
        if (SystemServices.getSdkVersion() <= Build.VERSION_CODES.O) {
            if (task != null && task.extras instanceof ValueRecord) {
                ValueRecord vr = (ValueRecord)task.extras;
                vr.endTime = Clock.getNowMillis();
                vr.kind = SystemServices.getTelephonyService().getCallState();
            }
            if (taskListener != null && task != null) taskListener.onProgress(task);
            if (eventSink != null) eventSink.logEvent(new AnalyticsEvent(AnalyticsEvent.EventType.APC_INVOKE_CALL_END, Clock.getNowMillis(), lastCallTask));
            SystemServices.getTelephonyService().endCall();
        } else {
            failTask();
            SdkLog.logDebug(TAG, "Not able to end the call due to required SDK version");
        }
    }

    /**
     * Appends task id and task start timestamp to the intent, for later retrieval.
     *
     * @param intent intent to fill
     */
    private void putTaskExtras(Intent intent) {
        intent.putExtra("CALL_INTENT_EXTRA_TASK_ID", task.id);
        // task and its extras must be non-null here, since the constructor calls this without
        // checks.
        intent.putExtra("CALL_INTENT_EXTRA_TASK_START_TS", task.extras.taskStartTime);
    }

    /**
     * Extracts task identification from intent.
     *
     * @param intent incoming intent
     */
    private CallTicket parseCallIntent(Intent intent) {
        CallTicket ticket = new CallTicket();
        if (intent != null) {
            ticket.type = CallTicket.TicketType.AUTOMATIC;
            // Missing extras fall back to 0; a null intent yields a ticket with default fields and
            // no AUTOMATIC type.
            ticket.taskId = intent.hasExtra("CALL_INTENT_EXTRA_TASK_ID") ? intent.getLongExtra("CALL_INTENT_EXTRA_TASK_ID", 0L) : 0L;
            ticket.taskInitTime = intent.hasExtra("CALL_INTENT_EXTRA_TASK_START_TS") ? intent.getLongExtra("CALL_INTENT_EXTRA_TASK_START_TS", 0L) : 0L;
        }
        return ticket;
    }

    public static CallTicket getLastCallTask() {
        // Null until an outgoing call has started in this process.
        return lastCallTask;
    }

    @Override
    public void onReset() {
        // Reset only hangs up; it neither unregisters the receiver nor reports the task.
        endCall();
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState, int dataState) {
        // A null update is replaced by an empty ServiceState so later getState calls never run on
        // null.
        this.serviceState = serviceState != null ? serviceState : new ServiceState();
    }

    @Override
    public void onResponse(int callState, String phoneNumber, int callType) {
        // Only the call state is kept; the number and call type are ignored.
        this.callState = callState;
    }
}
