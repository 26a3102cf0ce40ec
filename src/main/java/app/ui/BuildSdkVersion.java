package app.ui;

import android.os.Build;

/**
 * The device's own API level, Build.VERSION.SDK_INT.
 */
public class BuildSdkVersion implements SdkVersionProvider {
    @Override
    public int getSdkVersion() {
        // A platform constant, so every call on the same device returns the same level.
        return Build.VERSION.SDK_INT;
    }
}
