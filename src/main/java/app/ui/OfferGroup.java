/*
 * Parses an "offer" JSON payload into a list of OfferGroup items, each with a name, description,
 * category and id. The same class acts as the container that holds the list and as each item. The
 * parsing constructor first tries "offer" as an array. Failing a non-empty array, it reads "offer"
 * as a single object. Each item is built by parseOffer.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferGroup extends JsonModel {
    String name = "";
    String description = "";
    String category = "";
    String id = "";
    String offerKey = "offer";
    /**
     * Null on no-arg instances until getOffers is called, which then creates it, so callers of
     * getOffers always get a list.
     */
    ArrayList<OfferGroup> offers;

    public OfferGroup(){}

    public ArrayList<OfferGroup> getOffers() {
        if(this.offers == null) {
            this.offers = new ArrayList<OfferGroup>();
        }
        return offers;
    }

    public OfferGroup(String json) throws JSONException {
        super(json);

        // The container reads the "offer" key through JsonModel's array map; a null or empty
        // result falls through to the single-object branch.
        JSONArray offersList = mapJSONArray.get(offerKey);
        offers = new ArrayList<OfferGroup>();

        if(offersList != null && offersList.length() > 0) {
            for (int i = 0; i < offersList.length(); i++) {

                // getJSONObject throws JSONException if an element is not an object, and that
                // aborts the whole constructor.
                JSONObject offerItem = offersList.getJSONObject(i);
                if(offerItem != null) {
                    OfferGroup offer = parseOffer(offerItem);
                    offers.add(offer);
                }
            }

        } else {
            JSONObject offerItem = mapJSONObject.get(offerKey);
            if(offerItem != null) {
                OfferGroup offer = parseOffer(offerItem);
                if(offer != null) {
                    offers .add(offer);
                }
            }
        }
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }
    public String getId() {
        return id;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * getString throws JSONException when any of the four keys is missing, so one incomplete item
     * fails the entire parse. This method returns null only for a null item.
     */
    private OfferGroup parseOffer(JSONObject item) throws JSONException {
        OfferGroup offer = null;

        if(item != null) {
            offer = new OfferGroup();
            offer.setCategory(item.getString("offerCategory"));
            offer.setDescription(item.getString("offerDesc"));
            offer.setName(item.getString("offerName"));
            offer.setId(item.getString("offerId"));
        }

        return offer;
    }
}
