/*
 * Parses a JSON response into a list of child Offer3 objects found under the "offer" key, which
 * may hold either an array or a single object. JsonModel supplies the parsed lookups mapJSONArray
 * and mapJSONObject. Each child is built from its JSONObject and keeps offerId and offerCategory,
 * defaulting to "". The top-level instance leaves both ids null and carries only the list.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer3 extends JsonModel implements Serializable {


    private final ArrayList<Offer3> offers;
    String offerId;
    String offerCategory;


    public Offer3(String json) throws JSONException {
        super(json);
        JSONArray content = this.mapJSONArray.get("offer");
        // A missing or empty "offer" array falls through to the single-object lookup. An empty
        // array with no object yields an empty list.
        if (content != null && content.length() > 0) {
            offers = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject item = content.getJSONObject(i);
                this.offers.add(new Offer3(item));
            }
        } else {
            // a single offer may come as an object instead of an array
            JSONObject content2 = this.mapJSONObject.get("offer");
            offers = new ArrayList<>();
            if (content2 != null) {
                this.offers.add(new Offer3(content2));
            }
        }
    }

    public Offer3(JSONObject content) {
        // Child offers get an empty list of their own. Because the field is final and set in both
        // constructors, getOffers returns a list, not null.
        offers = new ArrayList<>();
        if (content != null) {
            offerId = content.optString("offerId", "");
            offerCategory = content.optString("offerCategory", "");
        }
    }


    public ArrayList<Offer3> getOffers() {
        return offers;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferCategory() {
        return offerCategory;
    }
}
