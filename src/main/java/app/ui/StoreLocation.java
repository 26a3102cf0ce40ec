/*
 * Parses store locations from JSON. The String constructor hands the text to JsonModel and reads
 * "posLocations", which may be an array or a single object, into a list of child records. The
 * JSONObject constructor fills one child's fields. A list holder leaves its own store fields null,
 * and each child keeps an empty locations list.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocation extends JsonModel implements Serializable {
    private String storeId;
    private String storeName;
    private String storeType;
    private String storePinCode;
    private String storeAddress;
    private String latitude;
    private String longitude;
    private String contactNo;
    private String timing;
    private String state;
    private String city;
    private String country;
    private String extra;
    /**
     * Starts as an empty list, so getLocations never returns null for either constructor.
     */
    private ArrayList<StoreLocation> locations = new ArrayList<>();

    public StoreLocation(String locationJSON) throws JSONException {
        super(locationJSON);
        JSONArray jsonArray = mapJSONArray.get("posLocations");

        // An array of two objects gives two children; a missing or empty array falls through to
        // the single-object lookup, and when that is also absent the list stays empty.
        if (jsonArray != null && jsonArray.length() > 0) {
            locations = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element makes getJSONObject throw JSONException, which leaves this
                // constructor through its throws clause.
                JSONObject storeJSON = jsonArray.getJSONObject(i);
                locations.add(new StoreLocation(storeJSON));
            }
        } else {
            JSONObject storeJSON = mapJSONObject.get("posLocations");
            locations = new ArrayList<>();
            if (storeJSON != null) {
                locations.add(new StoreLocation(storeJSON));
            }
        }
    }

    public StoreLocation(JSONObject locationJSON) {
        // Keys that are missing become empty strings, while a null object leaves every field null.
        if (locationJSON != null) {
            storeId = locationJSON.optString("storeId", "");
            storeName = locationJSON.optString("storeName", "");
            storePinCode = locationJSON.optString("storePinCode", "");
            storeAddress = locationJSON.optString("storeAddress", "");
            latitude = locationJSON.optString("latitude", "");
            longitude = locationJSON.optString("longitude", "");
            contactNo = locationJSON.optString("contactNo", "");
            // Read from the key "type", not "storeType".
            this.storeType = locationJSON.optString("type", "");
            this.timing = locationJSON.optString("timing", "");
            this.state = locationJSON.optString("state", "");
            this.country = locationJSON.optString("country", "");
            this.city = locationJSON.optString("city", "");
            this.extra = locationJSON.optString("extra", "");
        }
    }

    public ArrayList<StoreLocation> getLocations() {
        return locations;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePinCode() {
        return storePinCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getTiming() { return timing; }

    public String getState() { return state; }

    public String getCity() { return city; }

    public String getExtra() { return extra; }
}
