/*
 * Keeps the SDK's state in one private preferences file, reopened through preferences() on every
 * call with the context SdkMonitor returns, so that context must exist before any call. Each
 * setter writes one key through set, and each getter reads with a fixed default, so a key never
 * written reads as that default. Typed methods cover install and version data, session and testing
 * flags, speed test counters and times, playback and cached JSON lists. getInt, getLong, getString
 * and putString reach any key directly.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted state in its own shared preferences file: install and version data,
 * speed test counters and times, session and heartbeat flags, cached JSON lists and plain
 * key/value entries.
 */
public final class Prefs {

    private static final String FILE = "netperform_prefs";
    private static final String AUTO_TEST_CONFIG = "auto_test_config";

    private Prefs() {
    }

    /**
     * No handle is cached here; every read and write asks the context for the file again.
     */
    static SharedPreferences preferences() {
        return SdkMonitor.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value, but a process death before the write can lose it.
     */
    private static void set(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    private static void set(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    private static void set(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    private static void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    // plain entries

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    /**
     * A null default lets callers tell a missing key from an empty string.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static void putString(String key, String value) {
        set(key, value);
    }

    /** The stored auto test configuration (null when none). */
    public static String getString() {
        // The argument-less getString and putString pair always uses the auto_test_config key.
        return getString(AUTO_TEST_CONFIG);
    }

    /** Stores the auto test configuration. */
    public static void putString(String value) {
        set(AUTO_TEST_CONFIG, value);
    }

    // install and version

    /** A random id made on first use and kept for the installation. */
    public static Long getInstallId() {
        SharedPreferences prefs = preferences();
        // The id is generated only when the key is missing, so repeated calls return the same id
        // until the file is cleared.
        if (!prefs.contains("install_id")) {
            set("install_id", Math.abs(new java.security.SecureRandom().nextLong()));
        }
        return prefs.getLong("install_id", 0L);
    }

    public static String getInstallationId() {
        return String.valueOf(getInstallId());
    }

    public static int getSavedVersionCode() {
        // -1 means no version has been saved yet.
        return getInt("version_code", -1);
    }

    public static String getSavedVersionName() {
        return getString("version_name", "");
    }

    public static void saveVersion(int versionCode, String versionName) {
        // Both values go through one editor, so they are applied together rather than as two
        // separate writes.
        preferences().edit().putInt("version_code", versionCode).putString("version_name", versionName).apply();
    }

    public static void setInstalledVersion(int buildNumber) {
        set("installed_version", buildNumber);
    }

    public static int getInstalledVersion() {
        return preferences().getInt("installed_version", 0);
    }

    public static void setNewInstall(boolean value) {
        set("new_install", value);
    }

    public static void setUpdated(boolean value) {
        set("updated", value);
    }

    public static int getPreviousBootCount() {
        return getInt("previous_boot_count", 0);
    }

    public static void saveRootStatus(boolean rooted) {
        set("rooted", rooted);
    }

    // session, heartbeat, testing

    public static boolean isSessionActive() {
        return preferences().getBoolean("session_active", false);
    }

    public static void setHeartbeatActive(boolean active) {
        set("heartbeat_active", active);
    }

    public static boolean isTestingAllowed() {
        // This reads true until the key is stored as false.
        return preferences().getBoolean("testing_allowed", true);
    }

    public static int loadState() {
        return getInt("screen_state", -1);
    }

    public static void saveState(int state) {
        set("screen_state", state);
    }

    public static void setTag(String tag) {
        set("tag", tag);
    }

    public static Boolean getUsageStatsCache() {
        SharedPreferences prefs = preferences();
        // Returns null when nothing was cached, so callers can tell "unknown" from a cached false;
        // the false default is never used.
        return prefs.contains("usage_stats") ? prefs.getBoolean("usage_stats", false) : null;
    }

    public static void setUsageStatsCache(boolean value) {
        set("usage_stats", value);
    }

    // speed test counters and results

    public static int getCounterDay() {
        // Reads -1 until setCounterDay has stored a day.
        return getInt("counter_day", -1);
    }

    public static void setCounterDay(int day) {
        set("counter_day", day);
    }

    public static int getMobileDailyCount() {
        return getInt("mobile_daily_count", 0);
    }

    public static void setMobileDailyCount(int count) {
        set("mobile_daily_count", count);
    }

    public static int getWifiDailyCount() {
        return getInt("wifi_daily_count", 0);
    }

    public static void setWifiDailyCount(int count) {
        set("wifi_daily_count", count);
    }

    public static int getMobileTestCount() {
        return getInt("mobile_test_count", 0);
    }

    public static void setMobileTestCount(int count) {
        set("mobile_test_count", count);
    }

    public static int getWifiTestCount() {
        return getInt("wifi_test_count", 0);
    }

    public static void setWifiTestCount(int count) {
        set("wifi_test_count", count);
    }

    public static long getLastSpeedTestTime() {
        return getLong("last_speed_test_time", 0L);
    }

    public static void setLastSpeedTestTime(long time) {
        set("last_speed_test_time", time);
    }

    public static void setLastDownloadResult(long result) {
        set("last_download_result", result);
    }

    public static void setLastDownloadSummary(String summary) {
        set("last_download_summary", summary);
    }

    public static long getStoredUsage() {
        return getLong("stored_usage", 0L);
    }

    public static long getUsageTimestamp() {
        return getLong("usage_timestamp", 0L);
    }

    public static long getLastTaskTime() {
        return getLong("last_task_time", 0L);
    }

    public static void setLastTaskTime(long time) {
        set("last_task_time", time);
    }

    // playback

    /** Playback stats start a new period with each SDK start. */
    public static PttStats getPttStats() {
        // A new PttStats is made on each call, and nothing is read from the file for it.
        return new PttStats();
    }

    public static void setPttCounter(int counter) {
        set("ptt_counter", counter);
    }

    public static long getLastPlayMillis() {
        return getLong("last_play_millis", 0L);
    }

    // cached lists

    public static String getAlertsJson() {
        // The cached lists default to "" rather than null, so callers get an empty string when
        // nothing has been stored.
        return getString("alerts_json", "");
    }

    public static void setAlertsJson(String json) {
        set("alerts_json", json);
    }

    public static String getItemsJson() {
        return getString("items_json", "");
    }

    public static void setItemsJson(String json) {
        set("items_json", json);
    }

    public static String getInterfaceNames() {
        return getString("interface_names", "");
    }

    public static void setInterfaceNames(String names) {
        set("interface_names", names);
    }
}
