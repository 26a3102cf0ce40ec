/*
 * Static helpers that read from a Hashtable or an org.json object and turn any failure into a
 * fallback value instead of an exception.
 */
package app.ui;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {


    public static JSONObject getJsonObjectFromMap(Hashtable<String, JSONObject> data, String key) {
        try {
            return data.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTrimmedString(Hashtable<String, String> data, String key) {
        try {
            // A null table, a null key (Hashtable.get throws on it) or a missing value ends in the
            // catch and returns null.
            String str = data.get(key);
            return str.trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringOrEmpty(JSONObject data, String key) {
        try {
            // A value that is not a String fails the cast and falls through to "".
            if (data.has(key)) return (String) data.get(key);
        } catch (Exception e) {

        }
        return "";
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (Throwable e) {
            return null;
        }

    }

}
