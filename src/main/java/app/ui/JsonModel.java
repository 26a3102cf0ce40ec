package app.ui;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the server reply models. The constructor parses the reply, which comes either as
 * {"mAppData":{"businessOutput":{...}}} or with "businessOutput" at the root, and sorts the
 * entries of the root, of "mAppData" and of "businessOutput" (deeper ones win) into three tables
 * by kind: objects, arrays and strings. Subclasses read their keys from these tables
 * (ServerResponse reads the common reply fields: opStatus, errorMessage, ...).
 */
public class JsonModel {

    /** Entries of the reply whose value is a JSON object. */
    protected Hashtable<String, JSONObject> mapJSONObject = new Hashtable<>();
    /** Entries of the reply whose value is a JSON array. */
    protected Hashtable<String, JSONArray> mapJSONArray = new Hashtable<>();
    /** Entries of the reply whose value is a string. */
    protected Hashtable<String, String> mapJSONString = new Hashtable<>();

    /** When this model was built (ms since the epoch). */
    protected long stamp = createStamp();
    /** The request (method) the reply answers, as the reply names it. */
    protected String method = "";
    /** The reply's status field. */
    protected String status = "";


    /**
     * Leaves the three tables empty and method and status as "".
     */
    public JsonModel() {
    }

    /**
     * Parses a reply. A body that is not a JSON object throws JSONException.
     */
    public JsonModel(String jsonString) throws JSONException {
        // Throws JSONException when the body is not a JSON object.
        JSONObject rootJson = new JSONObject(jsonString);
        // Order matters: root first, then mAppData, then businessOutput. Hashtable.put replaces,
        // so a key found deeper overwrites the same key found higher up.
        distribute(rootJson);
        JSONObject appData = rootJson.optJSONObject("mAppData");
        if (appData != null) {
            distribute(appData);
        } else {
            // Without mAppData, businessOutput is looked for at the root.
            appData = rootJson;
        }
        JSONObject businessOutput = appData.optJSONObject("businessOutput");
        if (businessOutput != null) {
            distribute(businessOutput);
        }

        // Read only after all three levels are sorted in, so a "status" inside businessOutput wins
        // over one at the root.
        method = valueOrEmpty(mapJSONString.get("method"));
        status = valueOrEmpty(mapJSONString.get("status"));
    }

    private void distribute(JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values of other kinds (numbers, booleans, JSON null) go into no table. getValue then
            // returns "" for them.
            Object value = source.get(key);
            if (value instanceof JSONObject) {
                mapJSONObject.put(key, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                mapJSONArray.put(key, (JSONArray) value);
            } else if (value instanceof String) {
                mapJSONString.put(key, (String) value);
            }
        }
    }

    public String getStatus() {
        return status;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Runs while the fields are being initialised, before any subclass constructor body, so an
     * override must not rely on subclass fields.
     */
    protected long createStamp() {
        return System.currentTimeMillis();
    }

    protected String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The string under key in the given table, "" when absent. */
    protected String getValue(String key, Hashtable<String, String> table) {
        // A null table or an absent key both give "".
        return table == null ? "" : valueOrEmpty(table.get(key));
    }

    /** True when the key is absent or JSON null. */
    protected boolean isMissing(JSONObject jsonObject, String key) {
        return !jsonObject.has(key) || jsonObject.isNull(key);
    }

    /** True when the key is absent, JSON null or an empty string. */
    protected boolean isNullOrEmpty(JSONObject jsonObject, String key) {
        // optString turns a non-string value into text, so a number such as 0 counts as not empty.
        return isMissing(jsonObject, key) || jsonObject.optString(key).isEmpty();
    }

    /** True when the array is null or has no entries. */
    protected boolean isEmptyArray(JSONArray array) {
        // Null and empty are treated alike, so callers need no separate null check.
        return array == null || array.length() <= 0;
    }
}
