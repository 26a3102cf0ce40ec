/*
 * Sends heartbeat messages built from a shared HeartbeatInfo and reacts to their upload callbacks.
 * One MessageConfig, with this object as its listener, is reused for every send. Each send method
 * sets only the message type and the serialized state, then starts the upload through HttpUtil. On
 * success the state records the time and response and is saved. Some responses or config codes
 * also switch the heartbeat monitor off and resume the event bus.
 */
package app.ui;

import com.tm.heartbeat.HeartBeatMonitor;

public class HeartBeatReporter implements UploadListener {
    private HeartbeatInfo state;
    private MessageConfig request;

    public HeartBeatReporter(HeartbeatInfo hbInfo) {
        state = hbInfo;
        // Built once with debug on, setEnabled(false) and an empty user id. Later sends change
        // only the message type and app id.
        request = new MessageConfig(this).debug().setEnabled(false).setUserId("");
    }

    public void sendActiveHeartbeat() {
        SdkLog.logDebug("RO.HeartBeat", "send heartbeat");

        // The app id field carries state.toHeartbeatString(), so each message reflects the state
        // at the moment of sending.
        request.setMessageType(MessageConfig.MessageType.HEART_BEAT_ACTIVE)
                .setAppId(state.toHeartbeatString());
        HttpUtil.startUpload(request);
    }

    public void sendInitialHeartbeat() {
        SdkLog.logDebug("RO.HeartBeat", "send initial heartbeat");

        request.setMessageType(MessageConfig.MessageType.HEART_BEAT_ON)
                .setAppId(state.toHeartbeatString());
        HttpUtil.startUpload(request);
    }

    public void sendDeactivationHeartbeat() {
        SdkLog.logDebug("RO.HeartBeat", "send deactivation heartbeat");

        request.setMessageType(MessageConfig.MessageType.HEART_BEAT_OFF)
                .setAppId(state.toHeartbeatString());
        HttpUtil.startUpload(request);
    }

    @Override
    public void onRequestStarted(UploadResult data) {
    }

    @Override
    public void onRequestSucceeded(UploadResult data) {
        // The timestamp is updated on every success. The response string is updated only when a
        // response exists. Both are persisted together by save.
        state.lastTransTimestamp = Clock.getNowMillis();
        if (data.hasResponse()) {
            state.lastTransResponse = data.getResponse().toString();
        }
        HeartbeatStore.save(state);

        // Runs only when a response exists, it has no "config" key, and the state is ACTIVE_MODE.
        // It then deactivates with code 0 and resumes the event bus.
        if (data.hasResponse() &&
                !data.getResponse().has("config") &&
                state.state == HeartBeatMonitor.ActivationMode.ACTIVE_MODE) {
            HeartBeatMonitor.setActive(false, 0L);
            SdkMonitor.getEventBus().resume();
        }
    }

    @Override
    public void onRequestFailed(UploadResult data) {
    }

    @Override
    public void onConfigReceived(long configCode) {
        SdkLog.logDebug("RO.HeartBeat", "HeartBeat: onConfigResponse - " + configCode);
        // Only codes that isTestCode accepts cause deactivation, and the code itself is passed
        // along. Other codes are just logged.
        if (HeartBeatMonitor.isTestCode(configCode)) {
            HeartBeatMonitor.setActive(false, configCode);
            SdkMonitor.getEventBus().resume();
        }
    }

    @Override
    public void onTaskIdReceived(long taskDefId) {
        SdkLog.logDebug("RO.HeartBeat", "HeartBeat: onTaskDefResponse - " + taskDefId);
    }
}
