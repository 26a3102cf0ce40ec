package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bonga redemption categories (reply to BONGACATEGORIES): the options read from "offer" as an array
 * or a single object, each with a name (the product, "offerName") and a value (the redemption
 * option sent back when redeeming, "offerDesc"). One name may have several values.
 */
public class PickerItem extends JsonModel {
    /**
     * One class serves both roles. The parsed reply holds the options in children, and each option
     * holds a name and a value with no children.
     */
    private final ArrayList<PickerItem> children = new ArrayList<>();
    private String name = "";
    private String value = "";

    /**
     * Missing keys give empty strings.
     */
    private PickerItem(JSONObject object) {
        name = object.optString("offerName", "");
        value = object.optString("offerDesc", "");
    }

    public PickerItem(String json) throws JSONException {
        super(json);
        JSONArray array = mapJSONArray.get("offer");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                children.add(new PickerItem(array.getJSONObject(i)));
            }
        } else if (mapJSONObject.get("offer") != null) {
            children.add(new PickerItem(mapJSONObject.get("offer")));
        }
    }

    public ArrayList<PickerItem> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
