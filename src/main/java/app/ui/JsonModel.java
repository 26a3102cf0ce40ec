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
 *
 * <p>The models were written against several names for the same three tables; each name below is
 * one of the three tables, not a copy.
 */
public class JsonModel {

    /** Entries of the reply whose value is a JSON object. */
    protected Hashtable<String, JSONObject> mapJSONObject = new Hashtable<>();
    /** Entries of the reply whose value is a JSON array. */
    protected Hashtable<String, JSONArray> mapJSONArray = new Hashtable<>();
    /** Entries of the reply whose value is a string. */
    protected Hashtable<String, String> mapJSONString = new Hashtable<>();

    // Other names the models use for the object table.
    protected Hashtable<String, JSONObject> objects = mapJSONObject;
    protected Hashtable<String, JSONObject> jsonObjects = mapJSONObject;
    protected Hashtable<String, JSONObject> objectTable = mapJSONObject;
    protected Hashtable<String, JSONObject> objectData = mapJSONObject;
    protected Hashtable<String, JSONObject> rootObject = mapJSONObject;
    protected Hashtable<String, JSONObject> jsonObj = mapJSONObject;
    protected Hashtable<String, JSONObject> response = mapJSONObject;
    protected Hashtable<String, JSONObject> responseMap = mapJSONObject;
    protected Hashtable<String, JSONObject> sections = mapJSONObject;
    protected Hashtable<String, JSONObject> fallbackPayload = mapJSONObject;
    protected Hashtable<String, JSONObject> fields = mapJSONObject;

    // Other names the models use for the array table.
    protected Hashtable<String, JSONArray> arrays = mapJSONArray;
    protected Hashtable<String, JSONArray> jsonArrays = mapJSONArray;
    protected Hashtable<String, JSONArray> arrayTable = mapJSONArray;
    protected Hashtable<String, JSONArray> arrayData = mapJSONArray;
    protected Hashtable<String, JSONArray> jsonData = mapJSONArray;
    protected Hashtable<String, JSONArray> json = mapJSONArray;
    protected Hashtable<String, JSONArray> primaryPayload = mapJSONArray;

    // Other names the models use for the string table.
    protected Hashtable<String, String> strings = mapJSONString;
    protected Hashtable<String, String> stringTable = mapJSONString;
    protected Hashtable<String, String> stringData = mapJSONString;
    protected Hashtable<String, String> stringValues = mapJSONString;
    protected Hashtable<String, String> payload = mapJSONString;
    protected Hashtable<String, String> paramMap = mapJSONString;
    protected Hashtable<String, String> params = mapJSONString;
    protected Hashtable<String, String> values = mapJSONString;
    protected Hashtable<String, String> map = mapJSONString;
    protected Hashtable<String, String> fieldNames = mapJSONString;
    protected Hashtable<String, String> jsonObject = mapJSONString;
    protected Hashtable<String, String> responseJson = mapJSONString;

    /** When this model was built (ms since the epoch). */
    protected long stamp = createStamp();
    /** The request (method) the reply answers, as the reply names it. */
    protected String method = "";
    /** The reply's status field. */
    protected String status = "";


    public JsonModel() {
    }

    /**
     * Parses a reply. A body that is not a JSON object throws JSONException.
     */
    public JsonModel(String jsonString) throws JSONException {
        JSONObject rootJson = new JSONObject(jsonString);
        distribute(rootJson);
        JSONObject appData = rootJson.optJSONObject("mAppData");
        if (appData != null) {
            distribute(appData);
        } else {
            appData = rootJson;
        }
        JSONObject businessOutput = appData.optJSONObject("businessOutput");
        if (businessOutput != null) {
            distribute(businessOutput);
        }

        method = valueOrEmpty(mapJSONString.get("method"));
        status = valueOrEmpty(mapJSONString.get("status"));
    }

    private void distribute(JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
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

    protected long createStamp() {
        return System.currentTimeMillis();
    }

    protected String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    protected String getField(String value) {
        return valueOrEmpty(value);
    }

    /** The string under key in the given table, "" when absent. */
    protected String getValue(String key, Hashtable<String, String> table) {
        return table == null ? "" : valueOrEmpty(table.get(key));
    }

    protected String getStringField(String key, Hashtable<String, String> table) {
        return getValue(key, table);
    }

    protected String readString(String key, Hashtable<String, String> table) {
        return getValue(key, table);
    }

    /** True when the key is absent or JSON null. */
    protected boolean isMissing(JSONObject jsonObject, String key) {
        return !jsonObject.has(key) || jsonObject.isNull(key);
    }

    protected boolean isKeyMissing(JSONObject jsonObject, String key) {
        return isMissing(jsonObject, key);
    }

    protected boolean isMissingOrNull(JSONObject jsonObject, String key) {
        return isMissing(jsonObject, key);
    }

    /** True when the key is absent, JSON null or an empty string. */
    protected boolean isNullOrEmpty(JSONObject jsonObject, String key) {
        return isMissing(jsonObject, key) || jsonObject.optString(key).isEmpty();
    }

    /** True when the array is null or has no entries. */
    protected boolean isEmptyArray(JSONArray array) {
        return array == null || array.length() <= 0;
    }

    protected boolean isMissing(JSONArray array) {
        return isEmptyArray(array);
    }

    protected boolean isMissingOrNull(JSONArray array) {
        return isEmptyArray(array);
    }

    protected boolean isNullOrEmpty(JSONArray array) {
        return isEmptyArray(array);
    }

    protected boolean isEmpty(JSONArray array) {
        return isEmptyArray(array);
    }

    protected boolean isArrayEmpty(JSONArray array) {
        return isEmptyArray(array);
    }
}
