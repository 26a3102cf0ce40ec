/*
 * Holds the core library's configuration as typed entries in a PropertyBag. Entries are filled
 * from a JSON object and read back through getters that each pass a fallback. A static table maps
 * every accepted key to a value type inferred from a sample value, and applyJson uses it to choose
 * how each JSON value is read and stored. Two nested objects go to separate AppSettings and
 * PlayerConfig instances instead of the bag. applyJson keeps going past bad keys and returns false
 * if any key failed or the input was null or empty.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Typed configuration values for the core library, with their defaults.
 */

public class TmConfiguration extends PropertyBag {

    /**
     * Receives the nested "core.permissions" object in applyJson, and getPermissions returns this
     * same instance.
     */
    private final AppSettings appSettings = new AppSettings();
    /**
     * Receives the nested "core.st.config" object in applyJson, and getStConfig returns this same
     * instance.
     */
    private final PlayerConfig playerConfig = new PlayerConfig();
    /**
     * Never assigned in this class, so it holds false. It fixes the type of "core.flag.proc" and
     * serves as the fallback in isProc.
     */
    private static boolean procFlag;

    /**
     * These empty arrays register their keys as STRING_ARRAY and serve as getter fallbacks. Being
     * zero length, a caller holding one has no elements to change.
     */
    private static final String[] wifiSsidFilterDefaults = new String[0];
    private static final String[] prefKeys = new String[0];
    private static final String[] prefValues = new String[0];
    private static final String[] prefValueTypes = new String[0];

    /**
     * Maps each accepted key to its expected ValueType only. The sample values passed to typeOf
     * below are not stored; the fallback for each key is whatever its getter passes as the second
     * argument.
     */
    private static final HashMap<String, ValueType> defaults = new HashMap<String, ValueType>();

    static {
        // typeOf decides the type from the boxed class of the sample. 0L is a Long, so this key is
        // read as LONG; likewise 984 below gives INT and 10D gives DOUBLE.
        defaults.put("core.config.id", typeOf(0L));
        defaults.put("core.config.isproduction", typeOf(false));
        defaults.put("core.config.sdk.compat", typeOf(""));

        // package version
        defaults.put("core.app.vcode", typeOf(984));
        defaults.put("core.app.ver", typeOf("6.0.0"));
        defaults.put("core.app.vname", typeOf("CoreLib"));

        defaults.put("core.lz.01", typeOf(""));
        defaults.put("core.lz.debug", typeOf(""));
        defaults.put("core.lz.optinout", typeOf(""));
        // Passing ValueType.STRING directly has the same effect as the typeOf("") used for the
        // neighbouring keys.
        defaults.put("core.lz.02", ValueType.STRING);
        defaults.put("core.lz.rt01", ValueType.STRING);
        defaults.put("core.lz.rtic01", ValueType.STRING);

        defaults.put("core.tx.interval.wifi.hours", typeOf(22L));
        defaults.put("core.tx.interval.mobile.hours", typeOf(30L));
        defaults.put("core.tx.interval.store.hours", typeOf(36L));

        defaults.put("core.url.fbk.QoS", typeOf(""));
        defaults.put("core.url.fbk.App", typeOf(""));
        defaults.put("core.url.fbk.Incident", typeOf(""));
        defaults.put("core.url.fbk.SpeedOthers", typeOf(""));
        defaults.put("core.url.service.store", typeOf("/Services/StoreMessage/"));
        defaults.put("core.url.service.feedback", typeOf("/Services/Feedback/"));
        defaults.put("core.url.service.incident", typeOf(""));
        defaults.put("core.url.cfg", typeOf(""));
        defaults.put("core.location.cfg.speedtest", typeOf(""));

        defaults.put("core.location.cfg.coveragemap", typeOf("etc/heatmap_tm_v02.txt"));

        defaults.put("core.url.fmt", typeOf(""));
        defaults.put("core.db.name", typeOf("ro_core.db"));
        defaults.put("core.localprefs.name", typeOf("ro_core_prefs"));
        defaults.put("core.logprefs.name", typeOf("ro_core_logs"));
        defaults.put("core.flag.tmplus", typeOf(false));
        defaults.put("core.flag.optin.auto", typeOf(false));
        defaults.put("core.flag.key_y1", typeOf(false));
        defaults.put("core.flag.debugtrace", typeOf(false));
        defaults.put("core.flag.rt", typeOf(false));
        defaults.put("core.flag.rt.filter", typeOf(""));
        defaults.put("core.conntest.url", typeOf("http://127.0.0.1/favicon.ico"));

        defaults.put("core.locations.persistent", typeOf(true));
        defaults.put("core.locations.max", typeOf(300));
        defaults.put("core.locations.wifi.scan", typeOf(true));
        defaults.put("core.locations.crit.acc.min", typeOf(1600));
        // The arithmetic only fixes the type: 40 * 1000L is the long 40000, so the key is read as
        // LONG.
        defaults.put("core.locations.crit.dur", typeOf(40 * 1000L));
        defaults.put("core.locations.crit.dist", typeOf(10D));
        defaults.put("core.locations.crit.dist.short", typeOf(5 * 60 * 1000L));
        defaults.put("core.locations.crit.acc", typeOf(2));
        defaults.put("core.locations.crit.force", typeOf(false));

        defaults.put("core.reset.apptraces", typeOf(true));
        defaults.put("core.reset.voicedata", typeOf(true));
        defaults.put("core.reset.qostrace", typeOf(true));
        defaults.put("core.reset.connectionsetup", typeOf(true));
        defaults.put("core.reset.speedtesthistory", typeOf(true));
        defaults.put("core.reset.scheduledtasks", typeOf(true));
        defaults.put("core.reset.feedbacktickets", typeOf(true));

        defaults.put("core.reset.facetime", typeOf(true));
        defaults.put("core.reset.signalstrength", typeOf(true));
        defaults.put("core.reset.battery", typeOf(true));
        defaults.put("core.reset.rattrace", typeOf(true));

        defaults.put("core.reset.prefs.keys", typeOf(prefKeys));
        defaults.put("core.reset.prefs.values", typeOf(prefValues));
        defaults.put("core.reset.prefs.valuetypes", typeOf(prefValueTypes));

        defaults.put("core.wifi.ssid.filter", typeOf(wifiSsidFilterDefaults));
        defaults.put("core.wifi.ssid.mask", typeOf(""));
        defaults.put("core.wifi.cap", typeOf(false));
        // The boolean is autoboxed to Boolean, so the key is typed BOOLEAN whatever its value.
        defaults.put("core.flag.proc", typeOf(procFlag));
    }

    /**
     * Package-private; each constant selects one way applyJson reads a JSON value.
     */
    enum ValueType {
        STRING,
        BOOLEAN,
        INT,
        LONG,
        DOUBLE,
        STRING_ARRAY
    }

    /**
     * Protected, so instances can be created only by subclasses or by classes in this package.
     */
    protected TmConfiguration() {
        //empty
    }

    public AppSettings getPermissions() {
        return this.appSettings;
    }

    /**
     * Handles each key by the first match among: one of the two nested objects, a key in the
     * defaults table, or a "header." prefix. Each value is stored with put under its own key. A
     * failure on one key is logged and recorded without stopping the others, so a partly bad
     * object still applies its good keys and returns false.
     */
    protected boolean applyJson(JSONObject obj) {
        boolean success = true;
        // A null or empty object applies nothing and returns false.
        if (obj != null && obj.length() != 0) {
            for (Iterator it = obj.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                try {
                    if (key.equals("core.permissions")) {
                        JSONObject tmp = obj.getJSONObject(key);
                        appSettings.load(tmp);
                    } else if (key.equals("core.st.config")) {
                        JSONObject tmp = obj.getJSONObject(key);
                        playerConfig.load(tmp);
                    } else if (defaults.containsKey(key)) {
                        ValueType type = defaults.get(key);
                        switch (type) {
                            case STRING:
                                String str = obj.getString(key);
                                put(key, str);
                                break;
                            case BOOLEAN:
                                // Reads booleans as numbers: any non-zero value such as 1 stores
                                // true, and 0 stores false.
                                boolean bool = obj.getInt(key) != 0;
                                put(key, bool);
                                break;
                            case INT:
                                int i = obj.getInt(key);
                                put(key, i);
                                break;
                            case LONG:
                                long l = obj.getLong(key);
                                put(key, l);
                                break;
                            case DOUBLE:
                                double d = obj.getDouble(key);
                                put(key, d);
                                break;
                            case STRING_ARRAY:
                                // A null result from CodecUtils means the array could not be read;
                                // nothing is stored and the load counts as failed.
                                String[] sArr = CodecUtils.getStringArray(obj, key, null);
                                if (sArr != null) {
                                    put(key, sArr);
                                } else {
                                    success = false;
                                }
                                break;
                            default:
                                SdkLog.logInfo("RO.TMConfiguration", "Found unknown data type in config: " + type.toString() + ".");
                                success = false;
                                break;
                        }
                    } else if (!key.startsWith("header.")) {
                        SdkLog.logInfo("RO.TMConfiguration", "Found unknown key in config: " + key + ".");
                        success = false;
                    }
                } catch (Exception e) {
                    // JSONException, NullPointerException etc
                    SdkLog.logException("RO.TMConfiguration", e);
                    // Catches any exception thrown while reading or storing this key, so a wrong
                    // JSON type fails only this key and the loop moves on to the next one.
                    success = false;
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Compares exact classes rather than using instanceof, and returns STRING for any class not
     * listed. The static block passes only boxed primitives, strings and String arrays.
     */
    private static ValueType typeOf(Object obj) {
        Class<?> cls = obj.getClass();
        if (String.class == cls) {
            return ValueType.STRING;
        }
        if (Double.class == cls) {
            return ValueType.DOUBLE;
        }
        if (Integer.class == cls) {
            return ValueType.INT;
        }
        if (Long.class == cls) {
            return ValueType.LONG;
        }
        if (Boolean.class == cls) {
            return ValueType.BOOLEAN;
        }
        if (String[].class == cls) {
            return ValueType.STRING_ARRAY;
        }
        return ValueType.STRING;
    }

    /**
     * Each getter below passes its key and a fallback value to the bag's typed getter.
     */
    public String getDbName() {
        return getString("core.db.name", "ro_core.db");
    }

    public String getLocalPrefsName() {
        return getString("core.localprefs.name", "ro_core_prefs");
    }

    public String getLogPrefsName() {
        return getString("core.logprefs.name", "ro_core_logs");
    }

    public boolean isOptInAuto() {
        return getBoolean("core.flag.optin.auto", false);
    }

    public boolean isKeyY1() {
        return getBoolean("core.flag.key_y1", false);
    }

    public boolean isTmPlus() {
        return getBoolean("core.flag.tmplus", false);
    }

    /**
     * Application name
     *
     * @return A string containing the name of the app
     */
    public String getAppName() {
        return getString("core.app.vname", "CoreLib");
    }

    public String getAppVersion() {
        return getString("core.app.ver", "6.0.0");
    }

    public int getAppVersionCode() {
        return getInt("core.app.vcode", 984);
    }

    /**
     * An identification number for the particular configuration.
     *
     * @return A Long representing configuration's id
     */
    public long getConfigId() {
        return getLong("core.config.id", 0L);
    }

    public boolean isProduction() {
        return getBoolean("core.config.isproduction", false);
    }

    public String getSdkCompat() {
        return getString("core.config.sdk.compat", "");
    }

    public String getConnTestUrl() {
        return getString("core.conntest.url", "http://127.0.0.1/favicon.ico");
    }

    public String getLzPrimary() {
        return getString("core.lz.01", "");
    }

    /**
     * Server for opt-in/opt-out requests; falls back to the primary one.
     */
    public String getLzOptInOut() {
        return getString("core.lz.optinout", getLzPrimary());
    }

    public String getFbkQoSUrl() {
        return getString("core.url.fbk.QoS", "");
    }

    public String getFbkAppUrl() {
        return getString("core.url.fbk.App", "");
    }


    public String getLzDebug() {
        return getString("core.lz.debug", "");
    }

    /**
     * The transmission interval when on wifi.
     *
     * @return A long value representing the time in hours
     */
    public long getWifiTxIntervalHours() {
        return getLong("core.tx.interval.wifi.hours", 22L);
    }

    /**
     * The transmission interval when on mobile.
     *
     * @return A long value representing the time in hours
     */
    public long getMobileTxIntervalHours() {
        return getLong("core.tx.interval.mobile.hours", 30L);
    }

    /**
     * The store transmission interval.
     *
     * @return A long value representing the time in hours
     */
    public long getStoreTxIntervalHours() {
        return getLong("core.tx.interval.store.hours", 36L);
    }

    public String getCfgUrl() {
        return getString("core.url.cfg", "");
    }

    public String getFmtUrl() {
        return getString("core.url.fmt", "");
    }

    public String getSpeedTestCfg() {
        return getString("core.location.cfg.speedtest", "");
    }

    public boolean isRt() {
        return getBoolean("core.flag.rt", false);
    }

    public String getRtFilter() {
        return getString("core.flag.rt.filter", "");
    }

    public boolean isLocationsPersistent() {
        return getBoolean("core.locations.persistent", true);
    }

    public int getLocationsMax() {
        return getInt("core.locations.max", 300);
    }

    public boolean isWifiScan() {
        return getBoolean("core.locations.wifi.scan", true);
    }

    public int getCritAccMin() {
        return getInt("core.locations.crit.acc.min", 1600);
    }

    public long getCritDuration() {
        return getLong("core.locations.crit.dur", 40 * 1000L);
    }

    public double getCritDistance() {
        return getDouble("core.locations.crit.dist", 10D);
    }

    public long getCritDistanceShort() {
        // 5 * 60 * 1000L evaluates to the long 300000.
        return getLong("core.locations.crit.dist.short", 5 * 60 * 1000L);
    }

    public int getCritAccuracy() {
        return getInt("core.locations.crit.acc", 2);
    }

    public boolean isCritForce() {
        return getBoolean("core.locations.crit.force", false);
    }

    public String getFbkIncidentUrl() {
        return getString("core.url.fbk.Incident", "");
    }

    public String getFbkSpeedOthersUrl() {
        return getString("core.url.fbk.SpeedOthers", "");
    }

    public String getStoreServiceUrl() {
        return getString("core.url.service.store", "/Services/StoreMessage/");
    }

    public String getFeedbackServiceUrl() {
        return getString("core.url.service.feedback", "/Services/Feedback/");
    }

    public String getIncidentServiceUrl() {
        return getString("core.url.service.incident", "/Services/Incidents/");
    }

    public boolean isResetAppTraces() {
        return getBoolean("core.reset.apptraces", true);
    }

    public boolean isResetVoiceData() {
        return getBoolean("core.reset.voicedata", true);
    }

    public boolean isResetQosTrace() {
        return getBoolean("core.reset.qostrace", true);
    }

    public boolean isResetConnectionSetup() {
        return getBoolean("core.reset.connectionsetup", true);
    }

    public boolean isResetSpeedTestHistory() {
        return getBoolean("core.reset.speedtesthistory", true);
    }

    public boolean isResetScheduledTasks() {
        return getBoolean("core.reset.scheduledtasks", true);
    }

    public boolean isResetFeedbackTickets() {
        return getBoolean("core.reset.feedbacktickets", true);
    }

    public boolean isResetFaceTime() {
        return getBoolean("core.reset.facetime", true);
    }

    public boolean isResetBattery() {
        return getBoolean("core.reset.battery", true);
    }

    public boolean isResetRattrace() {
        return getBoolean("core.reset.rattrace", true);
    }

    public boolean isResetSignalStrength() {
        return getBoolean("core.reset.signalstrength", true);
    }

    public PlayerConfig getStConfig() {
        return playerConfig;
    }

    public String[] getWifiSsidFilter() {
        return getStringArray("core.wifi.ssid.filter", wifiSsidFilterDefaults);
    }

    public String getWifiSsidMask() {
        return getString("core.wifi.ssid.mask", "");
    }

    /**
     * Zips the three parallel arrays into [key, value, type] triples. Keys {a, b}, values {1, 2}
     * and types {int, int} give [a, 1, int] then [b, 2, int]. If any array is empty or the lengths
     * differ, the list is empty rather than partly filled.
     */
    public List<String[]> getResetPrefsEntries() {
        // These locals shadow the static fields of the same names, which is why the fallbacks are
        // qualified with the class name.
        String[] prefKeys = getStringArray("core.reset.prefs.keys", TmConfiguration.prefKeys);
        String[] prefValues = getStringArray("core.reset.prefs.values", TmConfiguration.prefValues);
        String[] prefTypes = getStringArray("core.reset.prefs.valuetypes", TmConfiguration.prefValueTypes);
        List<String[]> prefs = new ArrayList<String[]>();
        if (prefKeys.length > 0 && prefValues.length > 0 && prefTypes.length > 0 && prefKeys.length == prefValues.length && prefKeys.length == prefTypes.length) {
            for (int i = 0; i < prefKeys.length; i++) {
                prefs.add(new String[]{prefKeys[i], prefValues[i], prefTypes[i]});
            }
        }
        return prefs;
    }

    public boolean isProc() {
        return getBoolean("core.flag.proc", procFlag);
    }

    public boolean isWifiCap() {
        return getBoolean("core.wifi.cap", false);
    }

    /**
     * Returns a fixed string that is not read from the bag, so loading JSON never changes it.
     */
    public static String getBuildVersion() {
        return "6.0.0-20191104-093801_abc4a2";
    }

    /**
     * Returns fixed constants. Unlike getAppVersionCode and getAppVersion, these are not read from
     * the bag, so a loaded "core.app.vcode" or "core.app.ver" does not affect them.
     */
    public int getLibraryVersionCode() {
        return 984;
    }

    public String getLibraryVersion() {
        return "6.0.0";
    }
}
