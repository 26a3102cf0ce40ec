/*
 * Models an offer node parsed from JSON. The parsing constructor lets JsonModel parse the text,
 * then builds the children from the "offer" key, which may hold an array or a single object. Each
 * child gets only an offer id and category, and it is created without parsing, so it has no
 * children of its own.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HottestItem extends JsonModel{

    String offerId;
    String offerCategory;
    String childKey;
    boolean expanded;
    boolean visible;
    ArrayList<HottestItem> children;

    public HottestItem(){
        super();
        offerId = "";
        offerCategory = "";
        childKey = "offer";
        expanded = false;
        visible = true;
        children =  new ArrayList<HottestItem>();
    }

    public HottestItem(String data) throws JSONException {
        super(data);
        offerId = "";
        offerCategory = "";
        childKey = "offer";
        expanded = false;
        visible = true;
        children =  new ArrayList<HottestItem>();


        // Tries the array form first. A missing or empty array falls back to a single object under
        // the same key.
        JSONArray array = this.mapJSONArray.get(childKey);
        children = new ArrayList<HottestItem>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++ ){
                // getJSONObject and the getString calls in parseOffer throw JSONException on
                // missing data, and that aborts the whole constructor.
                HottestItem offer =  parseOffer(array.getJSONObject(i));
                if(offer != null ){
                    children.add(offer);
                }
            }
        }else{
            JSONObject object = this.mapJSONObject.get(childKey);
            if(object != null ) {
                HottestItem offer = parseOffer(object);
                if(offer != null ){
                    children.add(offer);
                }
            }
        }
    }

    public String getOfferId() {
        return offerId;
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

    public ArrayList<HottestItem> getChildren(){
        // Recreates the list if it has been set to null, so callers get a list rather than null.
        if(children == null){
            children = new ArrayList<HottestItem>();
        }
        return children;
    }

    private HottestItem parseOffer(JSONObject item) throws JSONException {
        HottestItem offer = null;
        // A null item yields null, which the constructor skips.
        if(item != null) {
            offer = new HottestItem();
            offer.setOfferId(item.getString("offerId"));
            offer.setOfferCategory(item.getString("offerCategory"));
            offer.expanded = false;
            offer.visible = true;
        }
        return offer;
    }
}
