/*
 * Reads a rule's type string from JSON, leaving it empty when the key is missing.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRule {
    public String type;

    BaseRule(JSONObject json) throws JSONException {
        type = json.has("type") ? json.getString("type") : "";
    }
}
