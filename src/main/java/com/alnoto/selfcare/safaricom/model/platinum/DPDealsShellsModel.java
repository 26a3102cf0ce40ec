/*
 * Parses a JSON response into a list of deals and carries deals between Android components as
 * Parcels. The String constructor passes the JSON to JsonModel, then looks up the key "dpDeals" in
 * the inherited mapJSONArray and mapJSONObject tables and turns each entry into a child instance
 * through parseDeal. Each child fills its string fields from its JSON object and its
 * pricePerUnitList from a nested "pricePerUnit" array, which parseDeals parses with the same
 * parseDeal, so one class serves as container, deal and price row. The Parcel constructor and
 * writeToParcel mirror each other field by field, including both nested lists.
 */
package com.alnoto.selfcare.safaricom.model.platinum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Hashtable;

import app.ui.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPDealsShellsModel extends JsonModel implements Parcelable {

    /**
     * On a parsed deal each field is "" when its key is missing or empty; on the container built
     * from the JSON string they stay null, since only dpDeals is set there.
     */
    protected String category, dealId, dealName, imageUrl, renewId, unitOfMeasure, canCelAmount;
    protected String price, unit, dealMsg;

    /**
     * Price rows of a deal, each a DPDealsShellsModel filled by parseDeal; an empty list when
     * "pricePerUnit" is missing or empty, and null on the container.
     */
    private ArrayList<DPDealsShellsModel> pricePerUnitList;
    /**
     * Set only on the container; every parsed deal and price row leaves it null.
     */
    private ArrayList<DPDealsShellsModel> dpDeals;

    protected DPDealsShellsModel(Parcel in) {
        category = in.readString();
        dealId = in.readString();
        dealName = in.readString();
        imageUrl = in.readString();
        renewId = in.readString();
        unitOfMeasure = in.readString();
        canCelAmount = in.readString();
        price = in.readString();
        unit = in.readString();
        dealMsg = in.readString();
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so the null lists on children survive a round trip.
        pricePerUnitList = in.createTypedArrayList(DPDealsShellsModel.CREATOR);
        dpDeals = in.createTypedArrayList(DPDealsShellsModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(dealId);
        dest.writeString(dealName);
        dest.writeString(imageUrl);
        dest.writeString(renewId);
        dest.writeString(unitOfMeasure);
        dest.writeString(canCelAmount);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeString(dealMsg);
        // The two lists must follow the ten strings in this order; each element is written through
        // its own writeToParcel, so nested price rows are written recursively.
        dest.writeTypedList(pricePerUnitList);
        dest.writeTypedList(dpDeals);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DPDealsShellsModel> CREATOR = new Creator<DPDealsShellsModel>() {
        @Override
        public DPDealsShellsModel createFromParcel(Parcel in) {
            return new DPDealsShellsModel(in);
        }

        @Override
        public DPDealsShellsModel[] newArray(int size) {
            return new DPDealsShellsModel[size];
        }
    };

    private DPDealsShellsModel parseDeal(JSONObject object) throws JSONException {
        DPDealsShellsModel dpDealsModel = new DPDealsShellsModel();
        // Values are cast with (String), so a non-string JSON value such as a number throws
        // ClassCastException rather than being converted.
        dpDealsModel.category = isNullOrEmpty(object, "category") ? "" : (String) object.get("category");
        dpDealsModel.dealId = isNullOrEmpty(object, "dealId") ? "" : (String) object.get("dealId");
        dpDealsModel.dealName = isNullOrEmpty(object, "dealName") ? "" : (String) object.get("dealName");
        dpDealsModel.imageUrl = isNullOrEmpty(object, "imageUrl") ? "" : (String) object.get("imageUrl");
        dpDealsModel.renewId = isNullOrEmpty(object, "renewId") ? "" : (String) object.get("renewId");
        dpDealsModel.unitOfMeasure = isNullOrEmpty(object, "unitOfMeasure") ? "" : (String) object.get("unitOfMeasure");
        // Each price row goes through parseDeal too, so a row may itself carry a nested
        // pricePerUnit list.
        dpDealsModel.pricePerUnitList = isNullOrEmpty(object, "pricePerUnit") ? new ArrayList<>() : parseDeals("pricePerUnit", object);
        // The JSON key is the lowercase "dealmsg", not the field name.
        dpDealsModel.dealMsg = isNullOrEmpty(object, "dealmsg") ? "" : (String) object.get("dealmsg");
        dpDealsModel.canCelAmount = isNullOrEmpty(object, "canCelAmount") ? "" : (String) object.get("canCelAmount");
        dpDealsModel.price = isNullOrEmpty(object, "price") ? "" : (String) object.get("price");
        dpDealsModel.unit = isNullOrEmpty(object, "unit") ? "" : (String) object.get("unit");


        return dpDealsModel;
    }


    private ArrayList<DPDealsShellsModel> parseDeals(String table, JSONObject regionObject) throws JSONException {
        ArrayList<DPDealsShellsModel> dpDealsList = new ArrayList<>();
        // getJSONArray throws JSONException if the value under the key is not an array; parseDeal
        // only calls this after isNullOrEmpty has returned false for that key.
        JSONArray array = regionObject.getJSONArray(table);
        if (!isEmptyArray(array)) {
            for (int i=0; i<array.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, so every
                // element of the array must be a JSON object.
                JSONObject arrayObject = array.getJSONObject(i);
                dpDealsList.add(parseDeal(arrayObject));
            }
        }

        return dpDealsList;
    }

    private ArrayList<DPDealsShellsModel> parseDealsFromTables(String table, Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects) throws JSONException {
        ArrayList<DPDealsShellsModel> dpDealsModels = new ArrayList<DPDealsShellsModel>();
        JSONArray dpArray = arrays.get(table);
        JSONObject dpObject = objects.get(table);
        // An array under the key wins; a lone object under the same key becomes a one-element
        // list; with neither, the result is the empty list. For example {"dpDeals":[{..},{..}]}
        // gives two deals and {"dpDeals":{..}} gives one.
        if (!isEmptyArray(dpArray) || dpObject!=null) {
            dpDealsModels = new ArrayList<DPDealsShellsModel>();
            if (!isEmptyArray(dpArray)) {
                for (int i=0; i<dpArray.length(); i++) {
                    JSONObject arrayObject = dpArray.getJSONObject(i);
                    dpDealsModels.add(parseDeal(arrayObject));
                }
            } else {
                dpDealsModels.add(parseDeal(dpObject));
            }
        }

        return dpDealsModels;
    }


    public DPDealsShellsModel(String jsonString) throws JSONException {
        super(jsonString);

        // Only dpDeals is filled on this container; its own strings and pricePerUnitList stay
        // null.
        this.dpDeals = parseDealsFromTables("dpDeals", mapJSONArray, mapJSONObject);

    }


    /**
     * Used by parseDeal for each child; all fields start null until parseDeal assigns them.
     */
    public DPDealsShellsModel() {
    }

    public String getCategory() {
        return category;
    }


    public String getDealName() {
        return dealName;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }


    public String getPrice() {
        return price;
    }


    public String getUnit() {
        return unit;
    }


    /**
     * Returns the list itself, not a copy, so changes made by callers show in this model.
     */
    public ArrayList<DPDealsShellsModel> getPricePerUnit() {
        return pricePerUnitList;
    }


    public String getCanCelAmount() {
        return canCelAmount;
    }


    public String getDealMsg() {
        return dealMsg;
    }


    /**
     * Null on a parsed deal; on the container a list that may be empty.
     */
    public ArrayList<DPDealsShellsModel> getDpDeals() {
        return dpDeals;
    }
}
