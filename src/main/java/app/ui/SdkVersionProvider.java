/*
 * Single-method source of the platform API level as an int.
 */
package app.ui;

/**
 * The Android API level the SDK behaves for; SystemServices asks it (BuildSdkVersion by default).
 */
public interface SdkVersionProvider {
    int getSdkVersion();
}
