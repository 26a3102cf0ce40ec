/*
 * Parses one regional entry from JSON into a list of sub-offers, each holding an id, a category
 * and a description. The JSON constructor reads the offer key as an array of offer objects, or,
 * when that array is missing or empty, as a single object. Each offer object becomes a child built
 * with the empty constructor.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionalItem extends JsonModel {

    String offerId = "";
    String category = "";
    String description = "";
    String offerKey = "offer";
    String offerIdKey = "offerId";
    String offerCategoryKey = "offerCategory";
    ArrayList<RegionalItem> subOffers;

    public RegionalItem() {
    }

    public RegionalItem(String jsonString) throws JSONException {

        super(jsonString);

        // The array form wins; the single-object lookup below runs only when no non-empty array is
        // stored under the key.
        JSONArray array = mapJSONArray.get(offerKey);

        subOffers = new ArrayList<>();

        if (array != null && array.length() > 0) {

            for (int i = 0; i < array.length(); i++) {
                RegionalItem offer = parseOffer(array.getJSONObject(i));

                if (offer != null) {
                    subOffers.add(offer);
                }

            }

        } else {
            JSONObject offerObject = mapJSONObject.get(offerKey);

            if (offerObject != null) {
                RegionalItem offer = parseOffer(offerObject);

                if (offer != null) {
                    subOffers.add(offer);
                }
            }

        }


    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Children made by the empty constructor have no list yet, so one is created on first access
     * and kept.
     */
    public ArrayList<RegionalItem> getSubOffers() {
        if (subOffers == null) {
            subOffers = new ArrayList<>();
        }
        return subOffers;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return offerId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private RegionalItem parseOffer(JSONObject offerObject) throws JSONException {


        if (offerObject == null) {
            return null;
        }

        RegionalItem offer = new RegionalItem();
        // getString throws JSONException when a key is absent, which aborts the whole outer
        // constructor rather than skipping this one offer.
        offer.setOfferId(offerObject.getString(offerIdKey));
        offer.setCategory(offerObject.getString(offerCategoryKey));
        offer.setDescription(offerObject.getString("offerDesc"));


        return offer;

    }
}
