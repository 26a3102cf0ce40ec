/*
 * Builds one JSON request for the XIP card server and reads its reply. A caller puts parameters
 * into the value map, calls buildRequest to write requestData (fixed version and device fields
 * from XipCardManager plus those parameters), adds other sections with addHeader and sends the
 * text of getFinalRequest. buildRequest replaces the whole requestData object, so anything
 * addHeader put there beforehand is lost. processResponse then merges the reply into the same
 * value map and the secondary map, which getAuthMode and getOtpValue read afterwards.
 */
package app.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the XIP card server and its reply, as XipController drives them. The request is
 * a JSON object {"header": {...}, "requestData": {...}}: requestData carries the request type
 * ("api"), the card number, the device details and every parameter put in the value map (xid,
 * exid); the reply's "responseData" values are read back into the same map and its "header"
 * values into the secondary map.
 */
class XipRequest extends RequestKeys {
    private static final String EXID_KEY = "exid";
    private static final String AUTH_MODE_KEY = "auth";

    /** The whole request as sent. */
    final JSONObject requestBody = new JSONObject();

    private final Context context;
    /**
     * Shared by both directions: request parameters go in before buildRequest, and reply values
     * land here after processResponse.
     */
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> secondary = new HashMap<>();
    private final XipCardManager cardManager = new XipCardManager();
    /**
     * Card number written into requestData; it is kept across builds and replaced only when
     * buildRequest gets a non-null number.
     */
    private String cardMs;

    XipRequest(Context context, String cardMs) {
        this.context = context;
        this.cardMs = cardMs;
    }

    String getAuthType() {
        return getProvHceParam();
    }

    String getValidateType() {
        return getValHceParam();
    }

    String getExidType() {
        return getGshceParam();
    }

    String getXidKey() {
        return getXidParam();
    }

    String getExidKey() {
        return EXID_KEY;
    }

    String getScKey() {
        return getScParam();
    }

    String getHeaderKey() {
        return getMsParam();
    }

    String getOtpKey() {
        return getOtpParam();
    }

    /** The request parameters, and after processResponse the reply's values. */
    Map<String, String> getResponseMap() {
        return values;
    }

    /** The reply's header values. */
    Map<String, String> getSecondaryResponse() {
        return secondary;
    }

    /**
     * Works on any map, such as getResponseMap or getSecondaryResponse.
     */
    String getValue(Map<String, String> map, String key) {
        return map.get(key);
    }

    void putValue(Map<String, String> map, String key, String value) {
        map.put(key, value);
    }

    /** The authentication mode the server asked for: M, O, B or N. */
    String getAuthMode() {
        // A missing mode gives "" rather than null, so callers can compare without a null check.
        String mode = values.get(AUTH_MODE_KEY);
        return mode != null ? mode : "";
    }

    String getOtpValue() {
        return values.get(getOtpParam());
    }

    /**
     * Fills requestData for a request of the given type for the card number ms and returns it as
     * text. Returns null when the JSON cannot be built.
     */
    String buildRequest(String type, String ms) {
        // A null ms keeps the number from the constructor or from an earlier build.
        if (ms != null) {
            cardMs = ms;
        }
        try {
            JSONObject data = new JSONObject();
            data.put(getApi(), type);
            data.put(getMsParam(), cardMs);
            data.put(getApiKeyParam(), cardManager.getApiKey());
            data.put(getAppVerParam(), cardManager.getAppVersion());
            data.put(getHceLibVerParam(), cardManager.getLibraryVersion());
            data.put(getDtParam(), cardManager.getDateTimeStamp());
            data.put(getMccParam(), cardManager.getMcc(context));
            data.put(getMncParam(), cardManager.getMnc(context));
            JSONObject device = new JSONObject();
            device.put(getDevManufacturerParam(), cardManager.getManufacturer());
            device.put(getModelParam(), cardManager.getDeviceModel());
            device.put(getOsVerParam(), cardManager.getOsVersion());
            device.put(getHwVerParam(), cardManager.getHardware());
            device.put(getDevSrnoParam(), cardManager.getSerial());
            data.put(getDevInfoParam(), device);
            // Parameters are written after the fixed fields, and JSONObject.put replaces, so a
            // parameter whose key matches a fixed field overrides that field.
            for (Map.Entry<String, String> entry : values.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            // Replaces any earlier requestData; the returned text is this object only, not the
            // whole body.
            requestBody.put(getRequestDataParam(), data);
            return data.toString();
        } catch (JSONException e) {
            XipCardManager.logInfo("XIPHCE-XipRequest", "buildRequest: " + e.getMessage());
            return null;
        }
    }

    private String getApi() {
        return "api";
    }

    /** Puts key = value into the section object of the request (created when missing). */
    void addHeader(String section, String key, String value) {
        try {
            // optJSONObject also gives null when the section holds a non-object value, which is
            // then replaced by a new object.
            JSONObject part = requestBody.optJSONObject(section);
            if (part == null) {
                part = new JSONObject();
                requestBody.put(section, part);
            }
            part.put(key, value);
        } catch (JSONException e) {
            XipCardManager.logInfo("XIPHCE-XipRequest", "addHeader: " + e.getMessage());
        }
    }

    String getFinalRequest() {
        return requestBody.toString();
    }

    /**
     * Reads a reply: its responseData values into the value map, its header values into the
     * secondary map. Returns 0, or -1 when the reply is not such JSON.
     */
    int processResponse(String response) {
        try {
            // A null response makes the constructor throw NullPointerException, which is why that
            // is caught too and turned into -1.
            JSONObject reply = new JSONObject(response);
            // Missing sections are skipped, so a reply with neither still returns 0. Reply values
            // overwrite parameters under the same key, and entries the reply lacks stay in the
            // map.
            copy(reply.optJSONObject(getResponseDataParam()), values);
            copy(reply.optJSONObject(getHeaderParam()), secondary);
            return 0;
        } catch (JSONException | NullPointerException e) {
            XipCardManager.logInfo("XIPHCE-XipRequest", "processResponse: " + e.getMessage());
            return -1;
        }
    }

    private static void copy(JSONObject from, Map<String, String> to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text; a nested object is stored as its JSON text.
            to.put(key, from.optString(key));
        }
    }
}
