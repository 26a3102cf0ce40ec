package app.ui;

/**
 * Source of the Unity plugin version reported with crash data; null when there is none.
 */
public interface UnityVersionSource {
    /**
     * Callers must check for null before reporting the value.
     */
    String getUnityVersion();
}
