package app.ui;

import android.content.Context;
import android.media.AudioManager;

/**
 * The SDK's view of AudioManager: the audio mode (AudioManager.MODE_*, -1 without a manager) and
 * setting a stream's volume.
 */
public class AudioController {

    private final AudioManager audioManager;

    AudioController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getAudioMode() {
        return audioManager != null ? audioManager.getMode() : -1;
    }

    public void setVolume(int streamType, int index, int flags) {
        // Without an AudioManager the volume is left unchanged.
        if (audioManager != null) {
            audioManager.setStreamVolume(streamType, index, flags);
        }
    }
}
