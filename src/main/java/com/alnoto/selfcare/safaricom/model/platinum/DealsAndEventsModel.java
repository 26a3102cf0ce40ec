/*
 * Parses deal-and-event cards from JSON and carries them as Parcels. The String constructor reads
 * the key "dpDeals" from the inherited mapJSONArray and mapJSONObject tables and turns each entry
 * into a child instance whose six string fields parseDeal fills; the container itself keeps only
 * the deals list. writeToParcel and the Parcel constructor handle the six strings and then the
 * list in the same order, so both must change together.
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

public class DealsAndEventsModel extends JsonModel implements Parcelable {

    /**
     * Filled only on child instances, with "" for missing or empty keys; on the container they
     * stay null.
     */
    private String header, imageUrl, redirectUrl, subHeader, dealFor, openWith;

    /**
     * Set only on the container; children leave it null.
     */
    private ArrayList<DealsAndEventsModel> deals;

    protected DealsAndEventsModel(Parcel in) {
        header = in.readString();
        imageUrl = in.readString();
        redirectUrl = in.readString();
        subHeader = in.readString();
        dealFor = in.readString();
        openWith = in.readString();
        // A null list, as on every parsed child, is written as -1 by writeTypedList and read back
        // here as null.
        deals = in.createTypedArrayList(DealsAndEventsModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(imageUrl);
        dest.writeString(redirectUrl);
        dest.writeString(subHeader);
        dest.writeString(dealFor);
        dest.writeString(openWith);
        dest.writeTypedList(deals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DealsAndEventsModel> CREATOR = new Creator<DealsAndEventsModel>() {
        @Override
        public DealsAndEventsModel createFromParcel(Parcel in) {
            return new DealsAndEventsModel(in);
        }

        @Override
        public DealsAndEventsModel[] newArray(int size) {
            return new DealsAndEventsModel[size];
        }
    };

    private DealsAndEventsModel parseDeal(JSONObject object) throws JSONException {
        DealsAndEventsModel dpDealsAndEventsModel = new DealsAndEventsModel();
        // Values are cast with (String), so a non-string JSON value throws ClassCastException
        // instead of being converted.
        dpDealsAndEventsModel.header = isNullOrEmpty(object, "header") ? "" : (String) object.get("header");
        dpDealsAndEventsModel.imageUrl = isNullOrEmpty(object, "imageUrl") ? "" : (String) object.get("imageUrl");
        dpDealsAndEventsModel.redirectUrl = isNullOrEmpty(object, "redirectUrl") ? "" : (String) object.get("redirectUrl");
        dpDealsAndEventsModel.subHeader = isNullOrEmpty(object, "subHeader") ? "" : (String) object.get("subHeader");
        dpDealsAndEventsModel.dealFor = isNullOrEmpty(object, "dealFor") ? "" : (String) object.get("dealFor");
        dpDealsAndEventsModel.openWith = isNullOrEmpty(object, "openWith") ? "" : (String) object.get("openWith");

        return dpDealsAndEventsModel;
    }

    private ArrayList<DealsAndEventsModel> parseDeals(String table, Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects) throws JSONException {
        ArrayList<DealsAndEventsModel> dealList = new ArrayList<DealsAndEventsModel>();
        JSONArray mentorArray = arrays.get(table);
        JSONObject mentorObject = objects.get(table);
        // An array under the key wins, a lone object becomes a one-element list, and with neither
        // the empty list is returned. For example two objects in a "dpDeals" array give two cards.
        if (!isEmptyArray(mentorArray) || mentorObject!=null) {
            dealList = new ArrayList<DealsAndEventsModel>();
            if (!isEmptyArray(mentorArray)) {
                for (int i=0; i<mentorArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // aborts the whole constructor.
                    JSONObject arrayObject = mentorArray.getJSONObject(i);
                    dealList.add(parseDeal(arrayObject));
                }
            } else {
                dealList.add(parseDeal(mentorObject));
            }
        }

        return dealList;
    }


    public DealsAndEventsModel(String jsonString) throws JSONException {
        super(jsonString);

        // The key read here is "dpDeals", the same one DPDealsShellsModel reads; the container's
        // own strings stay null.
        this.deals = parseDeals("dpDeals", mapJSONArray, mapJSONObject);

    }

    public DealsAndEventsModel() {
    }

    public String getHeader() {
        return header;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public String getRedirectUrl() {
        return redirectUrl;
    }


    public String getSubHeader() {
        return subHeader;
    }


    public String getDealFor() {
        return dealFor;
    }


    /**
     * Returns the list itself, not a copy; null on a child card.
     */
    public ArrayList<DealsAndEventsModel> getDeals() {
        return deals;
    }


    public String getOpenWith() {
        return openWith;
    }
}
