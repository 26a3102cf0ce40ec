/*
 * JSON model for roaming offers. The string constructor passes the text to JsonModel, then reads
 * the "offer" entry from the inherited mapJSONArray or mapJSONObject table. From it, it builds one
 * child RoamingItem per offer, holding id, name, category, description, param1, param2 and extra
 * strings. The outer object holds only the offers list, while each child holds field values.
 * Getters return fields as stored, so an unset text field reads as "".
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamingItem extends JsonModel {
    /**
     * The text fields start as "" and are overwritten only with non-null strings, so a getter
     * returns "" when a key was absent or null.
     */
    private String offerId = "";
    private String offerName = "";
    private String offerCategory = "";
    private String offerDesc = "";
    private String param1 = "";
    private String param2 = "";
    private String extra = "";
    /**
     * The string constructor always leaves this non-null, either filled or empty, unless parsing
     * throws.
     */
    private ArrayList<RoamingItem> offers;
    /**
     * Used for each child offer. No JSON is parsed and the text fields keep their "" defaults.
     */
    public RoamingItem() {

    }
    /**
     * Accepts "offer" as an array or a single object. An empty or missing array falls into the
     * object branch, where a missing object leaves the offer list empty.
     */
    public RoamingItem(String json) throws JSONException {
        super(json);
        // Looks up "offer" in the array table inherited from JsonModel.
        JSONArray jsonArray = mapJSONArray.get("offer");
        // offers stays null on this instance when the JSON is built by the no-argument
        // constructor.
        if(jsonArray!=null && jsonArray.length()>0) {
            offers = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // aborts the whole constructor.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each offer is a fresh child whose own offers list stays null.
                RoamingItem offerInfo = new RoamingItem();
                // Absent or JSON-null fields keep their "" default. A present field that is not a
                // string causes a ClassCastException from the cast.
                if(jsonObject.has("offerId")) {
                    // has is true even for an explicit JSON null, so isNull is checked too. For
                    // example, {"offerId": null} keeps offerId as "".
                    if(!jsonObject.isNull("offerId")) {
                        offerInfo.offerId = (String) jsonObject.get("offerId");
                    }
                }
                if(jsonObject.has("offerName")) {
                    if(!jsonObject.isNull("offerName")) {
                        offerInfo.offerName = (String) jsonObject.get("offerName");
                    }
                }
                if(jsonObject.has("offerDesc")) {
                    if(!jsonObject.isNull("offerDesc")) {
                        offerInfo.offerDesc = (String) jsonObject.get("offerDesc");
                    }
                }
                if(jsonObject.has("offerCategory")) {
                    if(!jsonObject.isNull("offerCategory")) {
                        offerInfo.offerCategory = (String) jsonObject.get("offerCategory");
                    }
                }
                if(jsonObject.has("param1")) {
                    if(!jsonObject.isNull("param1")) {
                        offerInfo.param1 = (String) jsonObject.get("param1");
                    }
                }
                if(jsonObject.has("param2")) {
                    if(!jsonObject.isNull("param2")) {
                        offerInfo.param2 = (String) jsonObject.get("param2");
                    }
                }
                if(jsonObject.has("extra")) {
                    if(!jsonObject.isNull("extra")) {
                        offerInfo.extra = (String) jsonObject.get("extra");
                    }
                }
                // Children are added in array order, so index i of getOffers matches element i of
                // the JSON array.
                offers.add( offerInfo );
            }
        }
        else {
            // Same field rules as the array branch, applied to one object.
            JSONObject jsonObject = mapJSONObject.get("offer");
            // With neither an array nor an object under "offer", the list is empty rather than
            // null and the constructor stops here.
            if(jsonObject == null) {
                this.offers = new ArrayList<>();
                return;
            }
            RoamingItem offerInfo = new RoamingItem();
                if(jsonObject.has("offerId")) {
                if(!jsonObject.isNull("offerId")) {
                    offerInfo.offerId = (String) jsonObject.get("offerId");
                }
            }
            if(jsonObject.has("offerName")) {
                if(!jsonObject.isNull("offerName")) {
                    offerInfo.offerName = (String) jsonObject.get("offerName");
                }
            }
            if(jsonObject.has("offerDesc")) {
                if(!jsonObject.isNull("offerDesc")) {
                    offerInfo.offerDesc = (String) jsonObject.get("offerDesc");
                }
            }
            if(jsonObject.has("offerCategory")) {
                if(!jsonObject.isNull("offerCategory")) {
                    offerInfo.offerCategory = (String) jsonObject.get("offerCategory");
                }
            }
            if(jsonObject.has("param1")) {
                if(!jsonObject.isNull("param1")) {
                    offerInfo.param1 = (String) jsonObject.get("param1");
                }
            }
            if(jsonObject.has("param2")) {
                if(!jsonObject.isNull("param2")) {
                    offerInfo.param2 = (String) jsonObject.get("param2");
                }
            }
            if(jsonObject.has("extra")) {
                if(!jsonObject.isNull("extra")) {
                    offerInfo.extra = (String) jsonObject.get("extra");
                }
            }
            // When the object is present, the list ends up holding exactly one entry.
            this.offers = new ArrayList<>();
            this.offers.add( offerInfo );
        }
    }

    public String getParam2() {
        return param2;
    }

    public String getExtra() {
        return extra;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getOfferCategory() {
        return offerCategory;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    /**
     * Returns the live list, not a copy. It is null on child offers.
     */
    public ArrayList<RoamingItem> getOffers() {
        return offers;
    }
}
