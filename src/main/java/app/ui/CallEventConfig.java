/*
 * Keeps the settings of one call in the inherited property bag under fixed string keys, with typed
 * setters and getters that fall back to defaults for unset keys. fromJson copies only the keys
 * present in a JSON object, while toJson writes every key, defaults included, so the two
 * round-trip. appendDescription renders a compact text form. The call type picks whether the MO or
 * the MT duration and numbers are described.
 */
package app.ui;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallEventConfig extends PropertyBag {

    /**
     * Stored by ordinal, so reordering or inserting constants changes the meaning of values
     * already saved or sent as JSON.
     */
    public static enum CallType {
        MO_CALL,
        MT_CALL
    }

    private static final int defaultTypeOrdinal = CallType.MO_CALL.ordinal();
    /**
     * A one-element array holding an empty string, not an empty array, so toJson writes [""] and
     * the MT description shows an empty number when none are set.
     */
    private static final String[] emptyNumbers = new String[]{""};
    /**
     * Returned by getBatteryLimit when no limit is stored; fromJson uses the same -1 when the JSON
     * value is unusable.
     */
    private static final int NOT_SET_INT = -1;
    private static final String PROP_CALL_TYPE_GEN = "core.call.gen";
    private static final String PROP_CALL_DURATION_MO = "core.call.mo.dur";
    private static final String PROP_CALL_MO_NUMBER = "core.call.mo.num";
    private static final String PROP_CALL_NUMBERS_MT = "core.call.mt.num";
    private static final String PROP_CALL_DURATION_MT = "core.call.mt.dur";
    private static final String PROP_CALL_IS_MUTED = "core.call.mute";
    private static final String PROP_BATTERY_LIMIT = "core.call.battlimit";

    public void setCallType(CallType type) {
        put(PROP_CALL_TYPE_GEN, type.ordinal());
    }

    public CallType getCallType() {
        // An ordinal outside the enum, such as 2, throws ArrayIndexOutOfBoundsException here.
        return CallType.values()[getInt(PROP_CALL_TYPE_GEN, defaultTypeOrdinal)];
    }

    public void setMoDuration(long duration) {
        put(PROP_CALL_DURATION_MO, duration);
    }

    long getMoDuration() {
        return getLong(PROP_CALL_DURATION_MO, 0);
    }

    public void setMoNumber(String number) {
        put(PROP_CALL_MO_NUMBER, number);
    }

    String getMoNumber() {
        return getString(PROP_CALL_MO_NUMBER, "");
    }

    public void setMtNumbers(String[] numbers) {
        put(PROP_CALL_NUMBERS_MT, numbers);
    }

    String[] getMtNumbers() {
        return getStringArray(PROP_CALL_NUMBERS_MT, emptyNumbers);
    }

    public void setMtDuration(long duration) {
        put(PROP_CALL_DURATION_MT, duration);
    }

    long getMtDuration() {
        return getLong(PROP_CALL_DURATION_MT, 0);
    }

    public void setMuted(boolean isMuted) {
        put(PROP_CALL_IS_MUTED, isMuted);
    }

    boolean isMuted() {
        return getBoolean(PROP_CALL_IS_MUTED, false);
    }

    int getBatteryLimit() {
        return getInt(PROP_BATTERY_LIMIT, NOT_SET_INT);
    }

    public void setBatteryLimit(int percent) {
        put(PROP_BATTERY_LIMIT, percent);
    }

    /**
     * Keys are applied in order inside one try block, so an exception at one key is reported and
     * the keys after it are left unapplied; an invalid call-type ordinal, being first, stops all
     * of them. Null or empty input changes nothing.
     */
    public void fromJson(JSONObject json) {
        try {
            if (json != null && json.length() > 0) {
                //call type                
                if (json.has(PROP_CALL_TYPE_GEN)) {
                    setCallType(CallType.values()[json.optInt(PROP_CALL_TYPE_GEN, defaultTypeOrdinal)]);
                }
                if (json.has(PROP_CALL_DURATION_MO)) {
                    setMoDuration(json.optLong(PROP_CALL_DURATION_MO, 0));
                }
                if (json.has(PROP_CALL_MO_NUMBER)) {
                    setMoNumber(json.optString(PROP_CALL_MO_NUMBER, ""));
                }
                if (json.has(PROP_CALL_DURATION_MT)) {
                    setMtDuration(json.optLong(PROP_CALL_DURATION_MT, 0));
                }
                if (json.has(PROP_CALL_NUMBERS_MT)) {
                    try {
                        // The value is read as a JSON array of strings. Any other
                        // value falls back to emptyNumbers.
                        JSONArray arr = json.optJSONArray(PROP_CALL_NUMBERS_MT);
                        String[] items = new String[arr.length()];
                        for (int i = 0; i < items.length; i++) {
                            // optString stores non-string elements in their text form, e.g. the
                            // number 5 becomes "5".
                            items[i] = arr.optString(i);
                        }
                        setMtNumbers(items);
                    } catch (Exception ex) {
                        setMtNumbers(emptyNumbers);
                    }
                }
                if (json.has(PROP_CALL_IS_MUTED)) {
                    // Muted travels as 1 or 0, matching toJson; any value that does not read as
                    // the integer 1 clears the flag.
                    setMuted(json.optInt(PROP_CALL_IS_MUTED) == 1);
                }
                if (json.has(PROP_BATTERY_LIMIT)) {
                    setBatteryLimit(json.optInt(PROP_BATTERY_LIMIT, -1));
                }
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * If an exception is reported partway, the partly filled object is still returned.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            int ct = getCallType().ordinal();
            json.put(PROP_CALL_TYPE_GEN, ct);

            json.put(PROP_CALL_DURATION_MO, getMoDuration());
            json.put(PROP_CALL_MO_NUMBER, getMoNumber());
            json.put(PROP_CALL_DURATION_MT, getMtDuration());

            String[] mtums = getMtNumbers();
            JSONArray mtArray = new JSONArray();
            for (String n : mtums) {
                mtArray.put(n);
            }
            json.put(PROP_CALL_NUMBERS_MT, mtArray);

            int muted = isMuted() ? 1 : 0;
            json.put(PROP_CALL_IS_MUTED, muted);

            json.put(PROP_BATTERY_LIMIT, getBatteryLimit());

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return json;
    }

    /**
     * Example: an MO call, unmuted, with no battery limit, duration 30000 and number 123 appends
     * callCfg{ct{0}mute{0}bl{-1}dur{30000}msisdn{123}}. Only the duration and numbers of the
     * current call type are written.
     */
    public void appendDescription(StringBuilder sb) {
        sb.append("callCfg{");

        sb.append("ct{");
        sb.append(getCallType().ordinal());
        sb.append("}");

        sb.append("mute{");
        sb.append(isMuted() ? 1 : 0);
        sb.append("}");

        sb.append("bl{");
        sb.append(getBatteryLimit());
        sb.append("}");
        
        if (getCallType() == CallType.MO_CALL) {
            sb.append("dur{");
            sb.append(getMoDuration());
            sb.append("}");

            sb.append("msisdn{");
            sb.append(getMoNumber());
            sb.append("}");
        } else {
            // The MT numbers are joined with '|', so {"1","2"} is shown as 1|2.
            String mtms = TextUtils.join("|", getMtNumbers());

            sb.append("dur{");
            sb.append(getMtDuration());
            sb.append("}");

            sb.append("msisdn{");
            sb.append(mtms);
            sb.append("}");
        }

        sb.append("}");
    }
}
