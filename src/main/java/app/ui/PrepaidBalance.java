/*
 * Parses prepaid balance entries from a JsonModel response into child PrepaidBalance objects. The
 * String constructor lets the superclass handle the response, then reads "prePaid" either as an
 * array, making one child per element, or as a single object, making one child. Each child copies
 * the optional string fields and the parent's method. Children are built with the empty
 * constructor and hold only data.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidBalance extends JsonModel {
    /**
     * Every field starts as an empty string, so a key that is absent or null in the JSON leaves ""
     * rather than null.
     */
    private String label = "";
    private String balance = "";
    private String type = "";
    private String currency = "";
    private String description = "";
    private String extra = "";

    /**
     * Creates an empty list on first use, so callers get a list even when no prePaid data was
     * found.
     */
    public ArrayList<PrepaidBalance> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    private ArrayList<PrepaidBalance> children;

    public PrepaidBalance() {
    }

    public PrepaidBalance(String method) throws JSONException {
        super(method);
        JSONArray array = mapJSONArray.get("prePaid");
        // An empty array also falls through to the object branch below.
        if (array != null && array.length() > 0) {
            children = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);

                PrepaidBalance model = new PrepaidBalance();
                // Each key is copied only when it is present and not null; the cast throws
                // ClassCastException if the JSON holds a number or another non-string value there.
                if (json.has("param3") && !json.isNull("param3"))
                    model.label = (String) json.get("param3");
                if (json.has("param4") && !json.isNull("param4"))
                    model.status = (String) json.get("param4");
                if (json.has("balance") && !json.isNull("balance"))
                    model.balance = (String) json.get("balance");
                if (json.has("param2") && !json.isNull("param2"))
                    model.type = (String) json.get("param2");
                if (json.has("param5") && !json.isNull("param5"))
                    model.currency = (String) json.get("param5");
                if (json.has("param7") && !json.isNull("param7"))
                    model.extra = (String) json.get("param7");
                if (json.has("param6") && !json.isNull("param6"))
                    model.description = (String) json.get("param6");

                // Every child carries the method of the parent that was built from the response.
                model.method = getMethod();
                children.add(model);
            }
        } else {
            // sometimes prePaid is an object and not an array
            JSONObject json = mapJSONObject.get("prePaid");
            // When prePaid is neither a non-empty array nor an object, children stays null, and
            // getChildren later returns an empty list.
            if (json != null) {
                children = new ArrayList<>();
                PrepaidBalance model = new PrepaidBalance();
                if (json.has("param3") && !json.isNull("param3"))
                    model.label = (String) json.get("param3");
                if (json.has("param4") && !json.isNull("param4"))
                    model.status = (String) json.get("param4");
                if (json.has("balance") && !json.isNull("balance"))
                    model.balance = (String) json.get("balance");
                if (json.has("param2") && !json.isNull("param2"))
                    model.type = (String) json.get("param2");
                if (json.has("param5") && !json.isNull("param5"))
                    model.currency = (String) json.get("param5");
                if (json.has("param6") && !json.isNull("param6"))
                    model.description = (String) json.get("param6");
                if (json.has("param7") && !json.isNull("param7"))
                    model.extra = (String) json.get("param7");

                model.method = getMethod();
                children.add(model);
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtra() {
        return extra;
    }

    public String getDescription() {
        return description;
    }
}
