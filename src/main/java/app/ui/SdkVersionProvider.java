package app.ui;

/**
 * The Android API level the SDK behaves for; ServiceLocator2 asks it (BuildSdkVersion by default).
 */
public interface SdkVersionProvider {
    /**
     * Returns an API level number, for comparison with Build.VERSION_CODES values.
     */
    int getSdkVersion();
}
