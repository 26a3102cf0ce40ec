package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summit ticket list (reply to the TICKETLIST offers request): one entry per summit session, each
 * with its summit name ("offerName"), session name ("offerDesc") and ticket price ("param1"), plus
 * the distinct summit names in reply order.
 */
public class SummitItem extends JsonModel {
    private String summitName = "";
    private String sessionName = "";
    private String price = "";
    private final ArrayList<SummitItem> summitItems = new ArrayList<>();
    private final ArrayList<String> summitNames = new ArrayList<>();

    public SummitItem() {
    }

    /** Reads the "offer" entry as an array, or as a single object. */
    public SummitItem(String json) throws JSONException {
        // The super constructor must already have filled mapJSONArray and mapJSONObject from json.
        super(json);
        JSONArray array = mapJSONArray.get("offer");
        // An array entry wins, and a single object is taken as a one-entry list. With neither,
        // both lists stay empty.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                add(array.getJSONObject(i));
            }
        } else if (mapJSONObject.get("offer") != null) {
            add(mapJSONObject.get("offer"));
        }
    }

    private void add(JSONObject object) {
        // Each entry is a child SummitItem whose own lists stay empty.
        SummitItem item = new SummitItem();
        // Missing fields become "" rather than null.
        item.summitName = object.optString("offerName", "");
        item.sessionName = object.optString("offerDesc", "");
        item.price = object.optString("param1", "");
        summitItems.add(item);
        // Names are kept once each, in first-seen order. An entry without offerName adds "" as a
        // name.
        if (!summitNames.contains(item.summitName)) {
            summitNames.add(item.summitName);
        }
    }

    public ArrayList<SummitItem> getSummitItems() {
        return summitItems;
    }

    public ArrayList<String> getSummitNames() {
        return summitNames;
    }

    public String getSummitName() {
        return summitName;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getPrice() {
        return price;
    }
}
