/*
 * Sorts a JSON object's top-level values into three caller-supplied tables by type, and reads
 * string and yes/no fields with fallbacks. optString and optBoolean both check isMissingOrNull
 * first, so an absent key or a JSON null gives "" or false instead of an exception.
 */
package app.ui

import java.util.Hashtable
import org.json.JSONArray
import org.json.JSONObject

class ModelParser {
    companion object {
        fun distributeJsonValues(
            jObject: JSONObject?,
            mapJSONObject: Hashtable<String, JSONObject>,
            mapJSONArray: Hashtable<String, JSONArray>,
            mapJSONString: Hashtable<String, String>
        ) {

            if (jObject == null) return

            val jKeys = jObject.keys()

            if (jKeys != null) {
                while (jKeys.hasNext()) {
                    val key = jKeys.next()
                    val entry = jObject.get(key)
                    // Numbers, booleans and JSON null match none of these branches and are
                    // dropped, and a key already in a table is overwritten.
                    if (entry is JSONObject) mapJSONObject.put(key, entry)
                    else if (entry is JSONArray) mapJSONArray.put(key, entry)
                    else if (entry is String) mapJSONString.put(key, entry)
                }
            }
        }

        fun optString(jObject: JSONObject, key: String): String {
            // The cast throws if the key holds a non-string value, such as a number.
            return if (isMissingOrNull(jObject, key)) "" else jObject.get(key) as String
        }

        fun optBoolean(jObject: JSONObject, key: String): Boolean {
            return if (isMissingOrNull(jObject, key)) return false
            else {
                // The test ignores case, so "YES" and "True" give true, while "no", "1" or any
                // other text gives false.
                when (jObject.getString(key).lowercase()) {
                    "y", "yes", "true" -> true
                    else -> false
                }
            }
        }

        fun isMissingOrNull(jObject: JSONObject, key: String) = !jObject.has(key) || jObject.isNull(key)

    }
}
