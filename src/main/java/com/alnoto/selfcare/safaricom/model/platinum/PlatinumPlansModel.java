/*
 * Parses plan offers from JSON into two lists, one under "dpPlans" and one under "postPaidPlans",
 * and picks which list to hand out based on whether the current session's line is postpaid. The
 * String constructor reads both keys from the inherited mapJSONArray and mapJSONObject tables, and
 * parsePlans turns each entry into a child instance via parsePlan, which also collects the plan's
 * "benefits" string array. The segment getters ask AppSession on every call, so the list chosen
 * depends on the session at call time, not at parse time. Instances are also Parcelable, with the
 * Parcel constructor mirroring writeToParcel.
 */
package com.alnoto.selfcare.safaricom.model.platinum;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import app.ui.JsonModel;
import app.ui.AppSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatinumPlansModel extends JsonModel implements Serializable, Parcelable {

    /**
     * On a parsed plan each field is "" when its key is missing or empty; on the container built
     * from the JSON string they stay null.
     */
    private String amount, data, planId, planName, renewId, sms, voice, status;
    private String dataComparison, price, voiceComparison, equBongaPoints;
    /**
     * Null on the container, which never parses benefits; an empty list on a plan without a
     * "benefits" value.
     */
    private ArrayList<String> benefits;
    /**
     * Set only on the container; every parsed plan leaves both null.
     */
    private ArrayList<PlatinumPlansModel> dpPlans, postPaidPlans;

    /**
     * The order must mirror writeToParcel: twelve strings, then the benefits string list, then
     * dpPlans and postPaidPlans. Adding a field means adding it at the same spot on both sides.
     */
    protected PlatinumPlansModel(Parcel in) {
        amount = in.readString();
        data = in.readString();
        planId = in.readString();
        planName = in.readString();
        renewId = in.readString();
        sms = in.readString();
        voice = in.readString();
        dataComparison = in.readString();
        price = in.readString();
        voiceComparison = in.readString();
        equBongaPoints = in.readString();
        status = in.readString();
        // createStringArrayList returns null when a null list was written, so the container's null
        // benefits round-trip as null.
        benefits = in.createStringArrayList();
        dpPlans = in.createTypedArrayList(PlatinumPlansModel.CREATOR);
        postPaidPlans = in.createTypedArrayList(PlatinumPlansModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(data);
        dest.writeString(planId);
        dest.writeString(planName);
        dest.writeString(renewId);
        dest.writeString(sms);
        dest.writeString(voice);
        dest.writeString(dataComparison);
        dest.writeString(price);
        dest.writeString(voiceComparison);
        dest.writeString(equBongaPoints);
        dest.writeString(status);
        dest.writeStringList(benefits);
        dest.writeTypedList(dpPlans);
        dest.writeTypedList(postPaidPlans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlatinumPlansModel> CREATOR = new Creator<PlatinumPlansModel>() {
        @Override
        public PlatinumPlansModel createFromParcel(Parcel in) {
            return new PlatinumPlansModel(in);
        }

        @Override
        public PlatinumPlansModel[] newArray(int size) {
            return new PlatinumPlansModel[size];
        }
    };

    private PlatinumPlansModel parsePlan(JSONObject object) throws JSONException {
        PlatinumPlansModel planModel = new PlatinumPlansModel();
        // Scalar values are cast with (String), so a numeric JSON value throws ClassCastException
        // rather than being converted.
        planModel.amount = isNullOrEmpty(object, "amount") ? "" : (String) object.get("amount");
        planModel.data = isNullOrEmpty(object, "data") ? "" : (String) object.get("data");
        planModel.planId = isNullOrEmpty(object, "planId") ? "" : (String) object.get("planId");
        planModel.planName = isNullOrEmpty(object, "planName") ? "" : (String) object.get("planName");
        planModel.renewId = isNullOrEmpty(object, "renewId") ? "" : (String) object.get("renewId");
        planModel.sms = isNullOrEmpty(object, "sms") ? "" : (String) object.get("sms");
        // Benefits are read element by element with getString, unlike the scalar fields, which are
        // cast.
        planModel.benefits = isNullOrEmpty(object, "benefits") ? new ArrayList<String>() : parseBenefits("benefits", object);
        planModel.voice = isNullOrEmpty(object, "voice") ? "" : (String) object.get("voice");
        planModel.status = isNullOrEmpty(object, "status") ? "" : (String) object.get("status");
        // The JSON key is the lowercase "equbongapoints", not the field name.
        planModel.equBongaPoints = isNullOrEmpty(object, "equbongapoints") ? "" : (String) object.get("equbongapoints");
        planModel.dataComparison = isNullOrEmpty(object, "dataComparison") ? "" : (String) object.get("dataComparison");
        planModel.price = isNullOrEmpty(object, "price") ? "" : (String) object.get("price");
        planModel.voiceComparison = isNullOrEmpty(object, "voiceComparison") ? "" : (String) object.get("voiceComparison");

        return planModel;
    }


    private ArrayList<String> parseBenefits(String table, JSONObject planObject) throws JSONException {
        ArrayList<String> benefitsList = new ArrayList<String>();
        // getJSONArray throws JSONException when "benefits" holds something other than an array,
        // which aborts the whole constructor.
        JSONArray array = planObject.getJSONArray(table);
        if (array!=null) {
            for (int i=0; i<array.length(); i++) {
                benefitsList.add(array.getString(i));
            }
        }

        return benefitsList;
    }


    private ArrayList<PlatinumPlansModel> parsePlans(String table, Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects) throws JSONException {
        ArrayList<PlatinumPlansModel> planList = new ArrayList<PlatinumPlansModel>();
        JSONArray planArray = arrays.get(table);
        JSONObject planObject = objects.get(table);
        // An array under the key wins, a lone object becomes a one-element list, and with neither
        // the result is the empty list, so both plan lists are non-null on the container.
        if (!isEmptyArray(planArray) || planObject!=null) {
            planList = new ArrayList<PlatinumPlansModel>();
            if (!isEmptyArray(planArray)) {
                for (int i=0; i<planArray.length(); i++) {
                    JSONObject arrayObject = planArray.getJSONObject(i);
                    planList.add(parsePlan(arrayObject));
                }
            } else {
                planList.add(parsePlan(planObject));
            }
        }

        return planList;
    }

    public PlatinumPlansModel(String jsonString) throws JSONException {
        super(jsonString);

        // The two keys are parsed independently; a response with only "dpPlans" gives an empty
        // postPaidPlans list.
        this.dpPlans = parsePlans("dpPlans", mapJSONArray, mapJSONObject);
        this.postPaidPlans = parsePlans("postPaidPlans", mapJSONArray, mapJSONObject);
    }

    public PlatinumPlansModel() {
    }

    public String getData() {
        return data;
    }

    public String getAmount() {
        return amount;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getRenewId() {
        return renewId;
    }

    public String getSms() {
        return sms;
    }

    public String getVoice() {
        return voice;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getBenefits() {
        return benefits;
    }

    /**
     * Private; callers reach the lists only through the segment getters.
     */
    private ArrayList<PlatinumPlansModel> getDpPlans() {
        return dpPlans;
    }

    private ArrayList<PlatinumPlansModel> getPostPaidPlans() {
        return postPaidPlans;
    }

    // Postpaid lines get the postpaid plans, all others the dp plans
    public ArrayList<PlatinumPlansModel> getPlansForSegment() {
        // Calling this on a child plan returns null whichever branch runs, because only the
        // container holds the lists.
        if (AppSession.getDefault().loadPrepaidSummary().isPostPaid()) {
            return getPostPaidPlans();
        } else {
            return getDpPlans();
        }
    }

    // The dp plans are only listed separately for postpaid lines
    public ArrayList<PlatinumPlansModel> getDpPlansForSegment() {
        if (AppSession.getDefault().loadPrepaidSummary().isPostPaid()) {
            return getDpPlans();
        } else {
            // A new empty list is returned for non-postpaid lines, so callers get a non-null
            // result on the container in both branches.
            return new ArrayList<>();
        }
    }

    public String getPrice() {
        return price;
    }


    public String getDataComparison() {
        return dataComparison;
    }


    public String getVoiceComparison() {
        return voiceComparison;
    }

    /**
     * Taken from the lowercase JSON key "equbongapoints"; "" when that key is missing or empty.
     */
    public String getEquBongaPoints() {
        return equBongaPoints;
    }
}
