/*
 * Reads the single "offer" object from a response parsed by JsonModel into five strings exposed by
 * getters. Each falls back to "" when its key is absent.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferResponse extends JsonModel {

    public String getOfferId() {
        return offerId;
    }

    public String getOfferCategory() {
        return offerCategory;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public String getOfferParam() {
        return offerParam;
    }

    public String getOfferName() {
        return offerName;
    }

    /**
     * All stay null when no offer object is found or the no-arg constructor is used, unlike the ""
     * fallbacks.
     */
    private String offerId, offerCategory, offerName, offerDesc, offerParam;

    public OfferResponse() {
    }

    public OfferResponse(String responseBody) throws JSONException {

        super(responseBody);

        JSONObject offerObject = mapJSONObject.get("offer");
        if (offerObject != null) {
            offerId = offerObject.optString("offerId", "");
            offerCategory = offerObject.optString("offerCategory", "");
            offerName = offerObject.optString("offerName", "");
            offerDesc = offerObject.optString("offerDesc", "");
            // The JSON key param1 is what getOfferParam returns.
            offerParam = offerObject.optString("param1", "");

        }

    }

}
