/*
 * Turns a server response into a list of offers. Right after super(response), the constructor
 * reads the key "offer" from mapJSONArray and mapJSONObject, the maps inherited from JsonModel.
 * Each entry becomes a bare instance whose string fields are copied one key at a time and
 * collected into offers. Callers read them back through getOffers and the plain getters. The
 * instance built from the response never has its own scalar fields set, so its getters other than
 * getOffers return null.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an "offer" entry that may come as either an array or a single object. Each offer is
 * stored as a child instance built with the no-arg constructor, so children have no offers list of
 * their own.
 */
public class FlexBundleOffer extends JsonModel {
    /**
     * This field and the other scalar fields below are set only on child offers, because the
     * response constructor writes them through offer and never through this.
     */
    private String code;
    private ArrayList<FlexBundleOffer> offers;
    private String offerId;
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    private String status;
    private String offerName;
    private String offerDescription;
    private String offerCategory;

    /**
     * Throws JSONException when an array element is not a JSON object, because getJSONObject fails
     * on it, so one bad element aborts the whole parse.
     */
    public FlexBundleOffer(String response) throws JSONException {
        super(response);
        // An array that is present but empty falls through to the single-object branch. If that
        // finds nothing, offers stays null rather than becoming an empty list.
        JSONArray jSONArray = this.mapJSONArray.get("offer");
        if (jSONArray != null && jSONArray.length() > 0) {
            // A list is created only here or in the single-object branch, so a one-element array
            // and a single object both give a list of size one.
            this.offers = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                // A fresh child is built for each element, so keys missing from one element are
                // never carried over from the previous one.
                FlexBundleOffer offer = new FlexBundleOffer();
                // A field is copied only when it is present and not JSON null. Otherwise it stays
                // null. The String cast throws ClassCastException if the server sends a number or
                // boolean, and that aborts the whole parse.
                if (jSONObject.has("offerId") && !jSONObject.isNull("offerId")) {
                    offer.offerId = (String) jSONObject.get("offerId");
                }
                if (jSONObject.has("offerName") && !jSONObject.isNull("offerName")) {
                    offer.offerName = (String) jSONObject.get("offerName");
                }
                // The JSON key is offerDesc, but it is stored as offerDescription.
                if (jSONObject.has("offerDesc") && !jSONObject.isNull("offerDesc")) {
                    offer.offerDescription = (String) jSONObject.get("offerDesc");
                }
                if (jSONObject.has("offerCategory") && !jSONObject.isNull("offerCategory")) {
                    offer.offerCategory = (String) jSONObject.get("offerCategory");
                }
                if (jSONObject.has("code") && !jSONObject.isNull("code")) {
                    offer.code = (String) jSONObject.get("code");
                }
                if (jSONObject.has("status") && !jSONObject.isNull("status")) {
                    offer.status = (String) jSONObject.get("status");
                }
                if (jSONObject.has("param1") && !jSONObject.isNull("param1")) {
                    offer.param1 = (String) jSONObject.get("param1");
                }
                if (jSONObject.has("param2") && !jSONObject.isNull("param2")) {
                    offer.param2 = (String) jSONObject.get("param2");
                }
                if (jSONObject.has("param3") && !jSONObject.isNull("param3")) {
                    offer.param3 = (String) jSONObject.get("param3");
                }
                if (jSONObject.has("param4") && !jSONObject.isNull("param4")) {
                    offer.param4 = (String) jSONObject.get("param4");
                }
                if (jSONObject.has("param5") && !jSONObject.isNull("param5")) {
                    offer.param5 = (String) jSONObject.get("param5");
                }
                // The list keeps the array order: element i of the JSON becomes element i of
                // offers.
                this.offers.add(offer);
            }
        } else {
            // "offer" may also come as a single object instead of an array
            JSONObject offerObject = this.mapJSONObject.get("offer");
            if (offerObject != null) {
                this.offers = new ArrayList<>();
                // Field copying here mirrors the array branch key for key, including offerDesc
                // stored as offerDescription, so a change to one branch needs the same change in
                // the other.
                FlexBundleOffer offer = new FlexBundleOffer();
                if (offerObject.has("offerId") && !offerObject.isNull("offerId")) {
                    offer.offerId = (String) offerObject.get("offerId");
                }
                if (offerObject.has("offerName") && !offerObject.isNull("offerName")) {
                    offer.offerName = (String) offerObject.get("offerName");
                }
                if (offerObject.has("offerDesc") && !offerObject.isNull("offerDesc")) {
                    offer.offerDescription = (String) offerObject.get("offerDesc");
                }
                if (offerObject.has("offerCategory") && !offerObject.isNull("offerCategory")) {
                    offer.offerCategory = (String) offerObject.get("offerCategory");
                }
                if (offerObject.has("code") && !offerObject.isNull("code")) {
                    offer.code = (String) offerObject.get("code");
                }
                if (offerObject.has("status") && !offerObject.isNull("status")) {
                    offer.status = (String) offerObject.get("status");
                }
                if (offerObject.has("param1") && !offerObject.isNull("param1")) {
                    offer.param1 = (String) offerObject.get("param1");
                }
                if (offerObject.has("param2") && !offerObject.isNull("param2")) {
                    offer.param2 = (String) offerObject.get("param2");
                }
                if (offerObject.has("param3") && !offerObject.isNull("param3")) {
                    offer.param3 = (String) offerObject.get("param3");
                }
                if (offerObject.has("param4") && !offerObject.isNull("param4")) {
                    offer.param4 = (String) offerObject.get("param4");
                }
                if (offerObject.has("param5") && !offerObject.isNull("param5")) {
                    offer.param5 = (String) offerObject.get("param5");
                }
                this.offers.add(offer);
            }
        }
    }

    /**
     * Used for child offers, where every field starts null until the parser copies values in.
     */
    public FlexBundleOffer() {
    }

    /**
     * Each getter returns the raw value as received, or null when the key was absent or JSON null,
     * with no default substituted.
     */
    public String getCode() {
        return this.code;
    }

    public String getStatus() {
        return this.status;
    }

    public String getParam1() {
        return this.param1;
    }

    public String getParam2() {
        return this.param2;
    }

    public String getParam3() {
        return this.param3;
    }

    public String getOfferName() {
        return this.offerName;
    }

    public String getOfferDescription() {
        return this.offerDescription;
    }

    public String getParam4() {
        return this.param4;
    }

    public String getParam5() {
        return this.param5;
    }

    public String getOfferCategory() {
        return this.offerCategory;
    }

    /**
     * May return null when the response had no offer entry.
     */
    public ArrayList<FlexBundleOffer> getOffers() {
        // Returns the live list rather than a copy, so a change made by one caller is seen by
        // every later caller.
        return this.offers;
    }
}
