/*
 * Tells CallPhaseListener subscribers about the audio mode read from the audio controller. When
 * the first listener is added, one check is posted to run 100 ms later on the computation
 * scheduler. That check notifies every listener only if the mode differs from the last one seen.
 * When the listener set empties, a pending check is cancelled and the remembered mode is reset, so
 * a later subscriber is told the mode again.
 */
package app.ui;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class AudioModeMonitor extends ListenerSupport<CallPhaseListener> {

    private AudioController audioManager;
    private Cancellable pendingTask;
    private int lastMode;

    AudioModeMonitor() {
        super();
        // -2 marks that no mode has been read yet; a null controller also reads as -2, so with no
        // controller the first check stays silent.
        lastMode = -2;
        audioManager = SystemServices.getAudioController();
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROAudioManagerModeChangedListener");
        if (audioManager == null) {
            audioManager = SystemServices.getAudioController();
        }
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        pendingTask = Schedulers.getComputationScheduler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAudioMode();
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onListenersEmpty() {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        lastMode = -2;
    }

    private void checkAudioMode() {
        int mode = (audioManager == null) ? -2 : audioManager.getAudioMode();
        if (mode != lastMode) {
            notifyModeChanged(mode);
        }
        lastMode = mode;
    }


    protected void notifyModeChanged(int state) {
        Iterator<CallPhaseListener> iter = getListeners().iterator();
        while (iter.hasNext()) {
            iter.next().onAudioModeChanged(state);
        }
    }
}
