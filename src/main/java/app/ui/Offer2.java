/*
 * Parses offer data from JSON. The string constructor lets JsonModel split the document and then
 * reads the "offer" entry. Each element becomes an Offer2 built from a JSONObject, which copies
 * its string fields, and these are collected in offers. Nested offers built this way keep an empty
 * offers list of their own.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer2 extends JsonModel implements Serializable {
    private ArrayList<Offer2> offers = new ArrayList<>();
    private String offerId;
    private String offerName;
    private String offerDesc;
    private String code;
    private String param1;
    private String param2;
    private String param3;
    private String type;
    private String param4;
    private String param5;
    private String status, comment;

    /**
     * Prefers "offer" as a non-empty array. Otherwise it falls back to a single "offer" object,
     * and if neither exists the list stays empty.
     */
    public Offer2(String json) throws JSONException {
        super(json);
        offers = new ArrayList<Offer2>();
        JSONArray offersData = mapJSONArray.get("offer");
        if (offersData != null && offersData.length() > 0) {
            for (int i = 0; i < offersData.length(); i++) {
                JSONObject offer = offersData.getJSONObject(i);
                offers.add(new Offer2(offer));
            }
        } else {
            final JSONObject offer = mapJSONObject.get("offer");
            offers = new ArrayList<Offer2>();
            if (offer != null) {
                offers.add(new Offer2(offer));
            }
        }

    }

    /**
     * Missing keys become "" through optString. A null offerData leaves every field null.
     */
    public Offer2(JSONObject offerData) {
        if (offerData != null) {
            offerId = offerData.optString("offerId", "");
            offerDesc = offerData.optString("offerDesc", "");
            offerName = offerData.optString("offerName", "");
            type = offerData.optString("type");
            code = offerData.optString("code");
            param1 = offerData.optString("param1");
            param2 = offerData.optString("param2");
            param3 = offerData.optString("param3");
            param4 = offerData.optString("param4");
            param5 = offerData.optString("param5");
            status = offerData.optString("status");
            comment = offerData.optString("comment");

        }
    }

    public String getParam5() {
        return param5;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam3() {
        return param3;
    }

    public ArrayList<Offer2> getOffers() {
        return offers;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

}
