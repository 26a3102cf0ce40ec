/*
 * Callback that receives the integer audio mode from AudioModeMonitor.
 */
package app.ui;

public interface CallPhaseListener {

    public void onAudioModeChanged(int mode);

}
