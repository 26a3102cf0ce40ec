/*
 * Keeps a heartbeat running while a recognised activation code is stored. activate checks the
 * code, registers this receiver for the heartbeat action and loads the stored state, sending an
 * initial or active heartbeat and scheduling a daily alarm. Each alarm broadcast reaches
 * onReceive, which sends an active heartbeat once more than 72 hours have passed since the last
 * transmission, then reschedules. refresh and stop lead to deactivate, which unregisters the
 * receiver, sends a deactivation heartbeat, cancels the alarm, clears stored data and drops the
 * singleton.
 */
package com.tm.heartbeat;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.ui.SdkMonitor;
import app.ui.Clock;
import app.ui.HeartBeatReporter;
import app.ui.HeartbeatInfo;
import app.ui.HeartbeatStore;
import app.ui.SdkLog;
import app.ui.Prefs;
import app.ui.SystemServices;

public class HeartBeatMonitor extends BroadcastReceiver {

    /**
     * Set by getInstance(Context) and reset to null by deactivate, so getInstance() can return
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    private static HeartBeatMonitor instance;

    private Context context;
    private HeartbeatInfo state;

    public enum ActivationResult {
        FAILED, FAILED_INVALID_CODE, FAILED_MANIFEST_ERROR, PASSED
    }

    public enum ActivationMode {
        INACTIVE, ACTIVE_STRICT_MODE, ACTIVE_MODE
    }

    private HeartBeatMonitor(Context context){
        this.context = context;
        state = new HeartbeatInfo();
    }

    /**
     * The context is used only when the instance is first created; later calls ignore their
     * argument.
     */
    public static HeartBeatMonitor getInstance(Context context){
        if(instance == null){
            instance = new HeartBeatMonitor(context);
        }
        return instance;
    }

    public static HeartBeatMonitor getInstance(){ return instance; }

    public ActivationResult activate(){
        if(isActivationCode(HeartbeatStore.getActivationCode())){
            Prefs.setHeartbeatActive(true);
            IntentFilter intentFilter = new IntentFilter("com.radioopt.tm.heartbeat");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter);
            }

            updateState();
            return ActivationResult.PASSED;
        }else{
            return ActivationResult.FAILED_INVALID_CODE;
        }
    }

    public void refresh(){
        long code = HeartbeatStore.getActivationCode();
        // Deactivates when the stored code is the test code, or when active mode is on and the
        // stored code is 0.
        if (isTestCode(code) || (state.state == ActivationMode.ACTIVE_MODE && code == 0)){
            deactivate();
        }
    }

    /** Ends heartbeat monitoring: the same as a deactivation (see deactivate). */
    public void stop(){
        deactivate();
    }

    private void deactivate(){
        try {
            if(context != null) {
                context.unregisterReceiver(this);
            }
        }catch (IllegalArgumentException ignored){}

        Prefs.setHeartbeatActive(false);
        state.state = ActivationMode.INACTIVE;
        state.deactivatedTimestamp = Clock.getNowMillis();
        HeartBeatReporter reporter = new HeartBeatReporter(state);
        reporter.sendDeactivationHeartbeat();

        // Rebuilds the same PendingIntent that scheduleHeartbeat used, so the matching alarm is
        // cancelled.
        SystemServices.getAlarmScheduler().cancelAlarm(getHeartbeatIntent());
        HeartbeatStore.clearAll();

        instance = null;
    }

    public static boolean isKnownCode(long code){
        return isActivationCode(code) || isTestCode(code);
    }

    public static void activateWithCode(long code){
        // Only activation codes are stored and start the event bus; any other code is ignored.
        if(isActivationCode(code)){
            setActive(true, code);
            SdkMonitor.getEventBus().start();
        }
    }

    private void updateState(){
        state = HeartbeatStore.load();
        HeartBeatReporter reporter;

        // On first activation the mode depends on which activation code is stored, then it is
        // timestamped and the initial heartbeat is sent.
        if(state.state == ActivationMode.INACTIVE) {
            state.state = HeartbeatStore.getActivationCode() == 1963081301L ? ActivationMode.ACTIVE_STRICT_MODE : ActivationMode.ACTIVE_MODE;
            state.activeTimestamp = Clock.getNowMillis();

            reporter = new HeartBeatReporter(state);
            reporter.sendInitialHeartbeat();

            scheduleHeartbeat();
        }else if(state.state == ActivationMode.ACTIVE_MODE || state.state == ActivationMode.ACTIVE_STRICT_MODE){
            // 72 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int.
            if(Clock.getNowMillis() - state.lastTransTimestamp > 72 * 60 * 60 * 1000){
                reporter = new HeartBeatReporter(state);
                reporter.sendActiveHeartbeat();
            }
            scheduleHeartbeat();
        }
    }

    private void scheduleHeartbeat() {
        // Fires again in 86,400,000 ms (24 h); since it reuses the same PendingIntent,
        // rescheduling replaces the previous alarm.
        Clock.scheduleAlarm(getHeartbeatIntent(), 24 * 60 * 60 * 1000);
    }

    private PendingIntent getHeartbeatIntent(){
        Intent intent = new Intent("com.radioopt.tm.heartbeat");
        return PendingIntent.getBroadcast(context, 1, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if("com.radioopt.tm.heartbeat".equals(intent.getAction())){
                SdkLog.logDebug("RO.HeartBeatMonitor", "on alarm received");
                if(Clock.getNowMillis() - state.lastTransTimestamp > 72 * 60 * 60 * 1000){
                    HeartBeatReporter heartBeatReporter = new HeartBeatReporter(state);
                    heartBeatReporter.sendActiveHeartbeat();
                }
                scheduleHeartbeat();
            }
        }catch (Exception e){
            SdkMonitor.reportException(e);
        }
    }

    private static boolean isActivationCode(long code){
        return code == 1963081302 || code == 1963081301;
    }

    public static boolean isTestCode(long code){
        return code == 1989110901;
    }

    public static void setActive(boolean mode, long code){
        Prefs.setHeartbeatActive(mode);
        HeartbeatStore.setActivationCode(code);
    }
}
