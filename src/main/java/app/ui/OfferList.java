/*
 * Parses the "offer" entry of a JSON reply into a list of rows, each an OfferList holding one
 * offer's id, category, name and description. The data constructor hands the text to JsonModel. It
 * then reads "offer" from the array map, or from the object map when no non-empty array is there,
 * and fills each row field by field. The row getters serve OfferPurchaseAdapter.OfferRow, and
 * getOffers returns the rows.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferList extends JsonModel implements OfferPurchaseAdapter.OfferRow {
	private String offerId;
	private String offerCategory;
	private String offerName;
	private String offerDesc;
	private ArrayList<OfferList> offers;
	
	public OfferList(String data) throws JSONException{
		super(data);
		
		// An empty array counts as absent, so the single-object form below is tried next. If
		// neither form is found, offers stays null rather than empty.
		JSONArray offerArray = mapJSONArray.get("offer");
		if(offerArray!=null && offerArray.length()>0){			
			offers = new ArrayList<OfferList>();
			for(int i=0;i<offerArray.length();i++){
				JSONObject offerObj=offerArray.getJSONObject(i);
				
					
				// Each row starts from the no-argument constructor, so its own offers list is
				// empty. Any key that is missing or JSON null leaves the matching field null.
				OfferList offer = new OfferList();
				if(offerObj.has("offerId") && !offerObj.isNull("offerId")) {
					offer.offerId = (String)offerObj.get("offerId");
				}	
				
				if(offerObj.has("offerCategory") && !offerObj.isNull("offerCategory")) {
					offer.offerCategory = (String)offerObj.get("offerCategory");
				}
				
				if(offerObj.has("offerName") && !offerObj.isNull("offerName")) {
					offer.offerName = (String)offerObj.get("offerName");
				}
				
				if(offerObj.has("offerDesc") && !offerObj.isNull("offerDesc")) {
					offer.offerDesc = (String)offerObj.get("offerDesc");
				}
				
				offers.add(offer);				
					
			}
		} else {
			JSONObject offerObj = mapJSONObject.get("offer");
			if(offerObj!=null){			
				offers = new ArrayList<OfferList>();
				OfferList offer=new OfferList();

				if(offerObj.has("offerId") && !offerObj.isNull("offerId")) {
					offer.offerId = (String)offerObj.get("offerId");
				}
			
				if(offerObj.has("offerCategory") && !offerObj.isNull("offerCategory")) {
					offer.offerCategory = (String)offerObj.get("offerCategory");
				}				
				
				if(offerObj.has("offerName") && !offerObj.isNull("offerName")) {
					offer.offerName = (String)offerObj.get("offerName");
				}			
				
				if(offerObj.has("offerDesc") && !offerObj.isNull("offerDesc")) {
					offer.offerDesc = (String)offerObj.get("offerDesc");
				}			
				
				offers.add(offer);	
			}
		}
	}

	public OfferList() {
		offers = new ArrayList<OfferList>();
	}

	/** The reply's "message" entry ("" when it has none). */
	public String getMessage() {
		return valueOrEmpty(mapJSONString.get("message"));
	}

	public String getOfferId() {
		return offerId;
	}

	public String getOfferCategory() {
		return offerCategory;
	}

	public String getOfferName() {
		return offerName;
	}

	public String getOfferDesc() {
		return offerDesc;
	}

	public ArrayList<OfferList> getOffers() {
		return offers;
	}

}
