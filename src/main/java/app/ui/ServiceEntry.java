package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A balance or service status reply (data plan status, SMS and voice bundles, Okoa services): a
 * title, an amount (validity or recurring charge) and its entries, read from "balance" as an array
 * or a single object. Each entry has a type (TYPE_PRIMARY or TYPE_SECONDARY for the Okoa services),
 * a text, a value, a description, a detail and an amount.
 */
public class ServiceEntry extends JsonModel {
    public static final String TYPE_PRIMARY = "PRIMARY";
    public static final String TYPE_SECONDARY = "SECONDARY";

    private final ArrayList<ServiceEntry> entries = new ArrayList<>();
    private String amount = "";
    private String title = "";
    private String type = "";
    private String text = "";
    private String value = "";
    private String description = "";
    private String detail = "";

    /**
     * Builds one entry from an element of "balance". Missing fields become "", and the entry's own
     * title and entry list stay empty.
     */
    private ServiceEntry(JSONObject object) {
        type = object.optString("type", "");
        text = object.optString("text", "");
        value = object.optString("value", "");
        description = object.optString("description", "");
        detail = object.optString("detail", "");
        amount = object.optString("amount", "");
    }

    public ServiceEntry(String json) throws JSONException {
        super(json);
        amount = valueOrEmpty(mapJSONString.get("amount"));
        title = valueOrEmpty(mapJSONString.get("title"));
        // An array under "balance" takes precedence over a single object. With neither present the
        // entry list stays empty.
        JSONArray array = mapJSONArray.get("balance");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, so one bad
                // element fails the whole reply.
                entries.add(new ServiceEntry(array.getJSONObject(i)));
            }
        } else if (mapJSONObject.get("balance") != null) {
            entries.add(new ServiceEntry(mapJSONObject.get("balance")));
        }
    }

    public ArrayList<ServiceEntry> getEntries() {
        return entries;
    }

    /**
     * Returns the same list as getEntries, not a copy, so a change through either shows in both.
     */
    public ArrayList<ServiceEntry> getItems() {
        return entries;
    }

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
