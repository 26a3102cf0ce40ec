/*
 * Parses the "offer" entry of a JSON response into a list of PromoOffers, each built from one JSON
 * object. The string constructor first checks the array map inherited from JsonModel. When that is
 * missing or empty, it checks the object map and adds one child per element or a single child. The
 * JSONObject constructor fills a child's string fields.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PromoOffers extends JsonModel implements Serializable {
    private String offerId,offerDesc, offerCategory, offerName,charges,status,promoGroupId,imagerUrl;
    /**
     * Initialised at declaration, so children and a response with no offer entry both have an
     * empty list, never null.
     */
    private ArrayList<PromoOffers> offers = new ArrayList<>();


    public PromoOffers(String jsonData) throws JSONException {
        super(jsonData);
        JSONArray offerArray = mapJSONArray.get("offer");
        if (offerArray != null && offerArray.length() > 0) {

            offers = new ArrayList<>();
            for (int i = 0; i < offerArray.length(); i++) {
                JSONObject bundleJsonObject = (JSONObject)offerArray.getJSONObject(i);
                offers.add(new PromoOffers(bundleJsonObject));
            }

        }

        else
        {
            JSONObject offerJsonObject = mapJSONObject.get("offer");
            offers = new ArrayList<>();
            if (offerJsonObject != null) {
                offers.add(new PromoOffers(offerJsonObject));
            }
        }
    }

    /**
     * A null object leaves every field null. Otherwise optString turns missing keys into empty
     * strings and non-string values into text.
     */
    public PromoOffers(JSONObject bundleItem) {
        if (bundleItem != null) {
            offerId = bundleItem.optString("offerId", "");
            offerDesc = bundleItem.optString("offerDesc", "");
            offerCategory = bundleItem.optString("offerCategory", "");
            offerName = bundleItem.optString("offerName", "");
            charges = bundleItem.optString("charges", "");
            status = bundleItem.optString("status", "");
            promoGroupId = bundleItem.optString("promoGroupId", "");
            imagerUrl = bundleItem.optString("imagerUrl", "");
        }
    }



    public String getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public ArrayList<PromoOffers> getOffers() {
        return offers;
    }
}
