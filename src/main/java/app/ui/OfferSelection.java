/*
 * Models one offer as an id and category pair. When built from JSON text, it also holds the list
 * of offers found under the "offer" key, which may be an array or a single object. The array and
 * object maps read here come from JsonModel after super(jsonData).
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferSelection extends JsonModel {
  ArrayList<OfferSelection> offers;
  String offerId = "", offerCategory = "";
  String OFFER_KEY = "offer";
  String OFFER_ID_KEY = "offerId", OFFER_CATEGORY_KEY = "offerCategory";


  public OfferSelection() {
  }

  public OfferSelection(String jsonData) throws JSONException {
    super(jsonData);
    JSONArray offerList = mapJSONArray.get(OFFER_KEY);
    offers = new ArrayList<>();
    // An empty or absent array falls through to the single-object form; if neither is present,
    // offers stays empty but non-null.
    if(offerList!=null && offerList.length()>0) {
      for (int i = 0; i < offerList.length(); i++) {
        // getString throws JSONException when offerId or offerCategory is missing, which aborts
        // the whole constructor.
        JSONObject offer = offerList.getJSONObject(i);
        OfferSelection offerInfo = parseOffer(offer);
        if(offerInfo!=null) {
          offers.add(offerInfo);
        }
      }
    }
    else {
      JSONObject offer = mapJSONObject.get(OFFER_KEY);
      if(offer!=null) {
        OfferSelection offerInfo = parseOffer(offer);
        if (offerInfo != null) {
          offers.add(offerInfo);
        }
      }
    }
  }

  public String getOfferId() {
    return offerId;
  }

  public ArrayList<OfferSelection> getOffers() {
    return offers;
  }

  public void setOfferId(String offerId) {
    this.offerId = offerId;
  }

  public String getOfferCategory() {
    return offerCategory;
  }

  public void setOfferCategory(String offerCategory) {
    this.offerCategory = offerCategory;
  }

  private OfferSelection parseOffer(JSONObject offer) throws JSONException {
    OfferSelection offerInfo = null;
    if(offer!=null) {
      // Entries are built with the no-arg constructor, so their own offers list is null and their
      // fields stay empty strings until set.
      offerInfo = new OfferSelection();
      offerInfo.setOfferId(offer.getString(OFFER_ID_KEY));
      offerInfo.setOfferCategory(offer.getString(OFFER_CATEGORY_KEY));
    }
    return offerInfo;
  }
}
