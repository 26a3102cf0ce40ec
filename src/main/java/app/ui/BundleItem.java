/*
 * Turns the "offer" entry of a JSON response into child BundleItem records and sorts them by
 * status into active and other offers. The JSON constructor first looks the entry up in the array
 * map inherited from JsonModel. When that is missing or empty, it looks in the object map and
 * builds one child per element or a single child. Children come from the no-argument constructor
 * and carry only the parsed fields. The parent's value lies in its two lists.
 */
package app.ui;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BundleItem extends JsonModel {
    private OfferType offerType = OfferType.None;
    /**
     * status starts as an empty string, so the active check fails cleanly instead of meeting a
     * null. Every other string stays null when its key is absent.
     */
    private String offerId,charges,offerCategory, offerName, offerDesc, status="",code,type,param1,start,end ;
    private ArrayList<BundleItem> offers, activeOffers;

    public enum OfferType {
        None,
        Tunukiwa,
        Neon;
    }

    /**
     * Used for each child record. It creates offers but leaves activeOffers null.
     */
    public BundleItem() {
        offers = new ArrayList<>();
    }

    public BundleItem(String jsonData) throws JSONException {
        super(jsonData);
        // An array with zero elements counts as absent, so parsing falls through to the
        // single-object branch below.
        JSONArray offerArray = mapJSONArray.get("offer");
        if (offerArray != null && offerArray.length() > 0) {
            offers = new ArrayList<>();
            activeOffers = new ArrayList<>();
            for (int i = 0; i < offerArray.length(); i++) {
                JSONObject bundleJsonObject = (JSONObject)offerArray.getJSONObject(i);
                BundleItem item = new BundleItem();

                // A key that is missing or JSON null leaves the field untouched. A present value
                // is cast to String, so a number here raises ClassCastException rather than being
                // converted.
                if (bundleJsonObject.has("offerId") && !bundleJsonObject.isNull("offerId")) {
                    item.offerId = (String) bundleJsonObject.get("offerId");
                }
                if (bundleJsonObject.has("offerCategory") && !bundleJsonObject.isNull("offerCategory")) {
                    item.offerCategory = (String) bundleJsonObject.get("offerCategory");
                }
                if (bundleJsonObject.has("offerName") && !bundleJsonObject.isNull("offerName")) {
                    item.offerName = (String) bundleJsonObject.get("offerName");
                }
                if (bundleJsonObject.has("charges") && !bundleJsonObject.isNull("charges")) {
                    item.charges = (String) bundleJsonObject.get("charges");
                }
                if (bundleJsonObject.has("offerDesc") && !bundleJsonObject.isNull("offerDesc")) {
                    item.offerDesc = (String) bundleJsonObject.get("offerDesc");
                }
                // Unlike the casts above, getString converts other value types to text, so a
                // numeric status of 1 still becomes "1" and is later treated as active.
                if (bundleJsonObject.has("status")) {
                    item.status = bundleJsonObject.getString("status");
                }
                if (bundleJsonObject.has("code") && !bundleJsonObject.isNull("code")) {
                    item.code = (String) bundleJsonObject.get("code");
                }
                if (bundleJsonObject.has("type")) {
                    item.type = bundleJsonObject.getString("type");
                }
                if (bundleJsonObject.has("param1")) {
                    item.param1 = bundleJsonObject.getString("param1");
                }
                if (bundleJsonObject.has("start")) {
                    item.start = bundleJsonObject.getString("start");
                }
                if (bundleJsonObject.has("end")) {
                    item.end = bundleJsonObject.getString("end");
                }
                // Only a status equal to "1" marks the offer active. An empty status, "0" or any
                // other value puts it in offers, so each child lands in exactly one list.
                if (AppUtils2.isNotBlank(item.status) && item.status.equalsIgnoreCase("1")) {
                    activeOffers.add(item);
                }
                else {
                    offers.add(item);
                }
            }
        }

        else
        {
            // Single-object form: the same fields are read into one child, which is sorted by
            // status in the same way. When neither form exists, both lists stay null, so callers
            // of getOffers and getActiveOffers must handle null.
            JSONObject offerJsonObject = mapJSONObject.get("offer");
            BundleItem item;
            if (offerJsonObject != null) {
                offers = new ArrayList<>();
                activeOffers = new ArrayList<>();
                item = new BundleItem();
                if (offerJsonObject.has("offerId") && !offerJsonObject.isNull("offerId")) {
                    item.offerId = (String) offerJsonObject.get("offerId");
                }
                if (offerJsonObject.has("offerCategory") && !offerJsonObject.isNull("offerCategory")) {
                    item.offerCategory = (String) offerJsonObject.get("offerCategory");
                }
                if (offerJsonObject.has("offerName") && !offerJsonObject.isNull("offerName")) {
                    item.offerName = (String) offerJsonObject.get("offerName");
                }
                if (offerJsonObject.has("offerDesc") && !offerJsonObject.isNull("offerDesc")) {
                    item.offerDesc = (String) offerJsonObject.get("offerDesc");
                }
                if (offerJsonObject.has("status")) {
                    item.status = offerJsonObject.getString("status");
                }
                if (offerJsonObject.has("code") && !offerJsonObject.isNull("code")) {
                    item.code = (String) offerJsonObject.get("code");
                }
                if (offerJsonObject.has("charges") && !offerJsonObject.isNull("charges")) {
                    item.charges = (String) offerJsonObject.get("charges");
                }

                if (offerJsonObject.has("type")) {
                    item.type = offerJsonObject.getString("type");
                }
                if (offerJsonObject.has("param1")) {
                    item.param1 = offerJsonObject.getString("param1");
                }
                if (offerJsonObject.has("start")) {
                    item.start = offerJsonObject.getString("start");
                }
                if (offerJsonObject.has("end")) {
                    item.end = offerJsonObject.getString("end");
                }
                if (AppUtils2.isNotBlank(item.status) && item.status.equalsIgnoreCase("1")) {
                    activeOffers.add(item);
                }
                else {
                    offers.add(item);
                }
            }
        }
    }

    public String getStart()
    {
        return start;
    }

    public String getEnd()
    {
        return end;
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

    public String getType() {
        return type;
    }

    public String getCharges() {
        return charges;
    }

    /**
     * Prefixes the charge for display: "50" gives "@ 50", while null or empty charges give an
     * empty string.
     */
    public String getChargesLabel() {
        return TextUtils.isEmpty(charges) ? "" : "@ " + charges;
    }

    public String getParam1() {
        return param1;
    }

    public ArrayList<BundleItem> getOffers() {
        return offers;
    }

    public ArrayList<BundleItem> getActiveOffers() {
        return activeOffers;
    }

    /**
     * Applies the same status rule used when sorting children. If anything throws, the error goes
     * to Logger and false is returned.
     */
    public boolean isActive() {
        boolean isActive = false;
        try {

            if (AppUtils2.isNotBlank(status) && status.equalsIgnoreCase("1")) {
                isActive = true;
            }

        }
        catch(Exception e) {
            Logger.error("OffersModel", "isServiceActivate", e);
        }
        return isActive;
    }

}
