/*
 * Parses a JSON payload into a list of offers, each holding an id and a category. The "offer" key
 * is read first from the inherited array map. If that yields nothing, it is read from the
 * inherited object map as a single offer. Each parsed offer is a fresh OffersResponse whose own
 * offers list stays null.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersResponse extends JsonModel {

    /**
     * Defaults to an empty string, so a missing or null JSON value reads as "" rather than null.
     */
    private String offerId = "";

    private String offerCategory = "";

    /**
     * Stays null when the payload has no usable "offer" entry.
     */
    private ArrayList<OffersResponse> offers;

    public OffersResponse() {
    }

    public OffersResponse(String jsonContent) throws JSONException {
        super(jsonContent);
        // An empty array falls through to the single-object branch, just like a missing one.
        JSONArray offerArray = this.mapJSONArray.get("offer");
        if(offerArray != null && offerArray.length() > 0){
            this.offers = new ArrayList<>();
            for (int i = 0; i < offerArray.length(); i++) {
                JSONObject object = offerArray.getJSONObject(i);
                OffersResponse offer = new OffersResponse();
                // A value is copied only when present and not JSON null; a non-string value throws
                // ClassCastException.
                if(object.has("offerId") && !object.isNull("offerId"))
                    offer.offerId = (String)object.get("offerId");
                if(object.has("offerCategory") && !object.isNull("offerCategory"))
                    offer.offerCategory = (String)object.get("offerCategory");
                offers.add(offer);
            }
        }
        else{
            // a single offer object instead of an array
            JSONObject object = mapJSONObject.get("offer");
            // Wraps the lone offer object in a one-element list, so callers handle both shapes in
            // the same way.
            if (object != null) {
                this.offers = new ArrayList<>();
                OffersResponse offer = new OffersResponse();
                if(object.has("offerId") && !object.isNull("offerId"))
                    offer.offerId = (String)object.get("offerId");
                if(object.has("offerCategory") && !object.isNull("offerCategory"))
                    offer.offerCategory = (String)object.get("offerCategory");
                offers.add(offer);
            }
        }
    }

    public String getOfferCategory() {
        return offerCategory;
    }

    public String getOfferId() {
        return offerId;
    }

    public ArrayList<OffersResponse> getOffers(){
        return  offers;
    }
}
