/*
 * Turns a customer-details response into a privacy policy URL, a terms and conditions URL, an
 * opt-in status and a list of regions. The String constructor hands the response to JsonModel. It
 * then reads string values from mapJSONString under privacyPlcUrl, termsAndCondi and optInStatus,
 * and an array from mapJSONArray under regionList. Missing or empty entries keep the empty
 * defaults. The parcel carries the three strings followed by the region list, in the same order
 * for writing and reading.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.ui.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles various types of customer details found in m-pesa global accounts
 */
public final class CustomerInfoModel extends JsonModel implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    /**
     * With empty defaults, the getters return "" and the list is empty when the response omits a
     * field or when the no-argument constructor is used.
     */
    private String optInStatus = "";
    private String privacyPolicyUrl = "";
    private List<String> regionList = new ArrayList<>();
    private String termsAndConditionsUrl = "";

    public CustomerInfoModel() {
    }

    public CustomerInfoModel(String response) throws JSONException {
        // super(response) must fill mapJSONString and mapJSONArray before the lookups below read
        // them.
        super(response);
        Intrinsics.checkNotNullParameter(response, "response");
        initDefaults();
        // TextUtils.isEmpty is true for null as well as "", so only a present, non-empty value
        // replaces the default.
        if (this.mapJSONString.containsKey("privacyPlcUrl") && !TextUtils.isEmpty(this.mapJSONString.get("privacyPlcUrl"))) {
            Object obj = this.mapJSONString.get("privacyPlcUrl");
            if (obj == null) {
                Intrinsics.throwNpe();
            }
            this.privacyPolicyUrl = (String) obj;
        }
        if (this.mapJSONString.containsKey("termsAndCondi") && !TextUtils.isEmpty(this.mapJSONString.get("termsAndCondi"))) {
            Object obj2 = this.mapJSONString.get("termsAndCondi");
            if (obj2 == null) {
                Intrinsics.throwNpe();
            }
            this.termsAndConditionsUrl = (String) obj2;
        }
        if (this.mapJSONString.containsKey("optInStatus") && !TextUtils.isEmpty(this.mapJSONString.get("optInStatus"))) {
            Object obj3 = this.mapJSONString.get("optInStatus");
            if (obj3 == null) {
                Intrinsics.throwNpe();
            }
            this.optInStatus = (String) obj3;
        }
        // A fresh list is built holding the array's elements as strings; an absent or null array
        // keeps the initial empty list.
        if (this.mapJSONArray.containsKey("regionList") && this.mapJSONArray.get("regionList") != null) {
            ArrayList<String> listOf = new ArrayList<>();
            int i = 0;
            Object obj4 = this.mapJSONArray.get("regionList");
            if (obj4 == null) {
                Intrinsics.throwNpe();
            }
            // length holds the last index. For a three-element array it is 2, and the loop adds
            // indices 0, 1 and 2, breaking once i reaches 2. An empty array gives -1, the loop is
            // skipped, and regionList becomes an empty list.
            int length = ((JSONArray) obj4).length() - 1;
            if (length >= 0) {
                while (true) {
                    Object obj5 = this.mapJSONArray.get("regionList");
                    if (obj5 == null) {
                        Intrinsics.throwNpe();
                    }
                    listOf.add(((JSONArray) obj5).getString(i));
                    if (i == length) {
                        break;
                    }
                    i++;
                }
            }
            this.regionList = listOf;
        }
    }

    public final String getPrivacyPolicyUrl() {
        return this.privacyPolicyUrl;
    }

    public final String getTermsAndConditionsUrl() {
        return this.termsAndConditionsUrl;
    }

    public final String getOptInStatus() {
        return this.optInStatus;
    }

    /**
     * Reads in writeToParcel order; createStringArrayList rebuilds the region list that
     * writeStringList stored last.
     */
    public CustomerInfoModel(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "parcel");
        String readString = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString, "parcel.readString()");
        this.privacyPolicyUrl = readString;
        String readString2 = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString2, "parcel.readString()");
        this.termsAndConditionsUrl = readString2;
        String readString3 = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString3, "parcel.readString()");
        this.optInStatus = readString3;
        ArrayList<String> createStringArrayList = in.createStringArrayList();
        Intrinsics.checkExpressionValueIsNotNull(createStringArrayList, "parcel.createStringArrayList()");
        this.regionList = createStringArrayList;
    }

    private final void initDefaults() throws JSONException {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: privacy URL, terms URL, opt-in status,
     * then regions.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.privacyPolicyUrl);
        parcel.writeString(this.termsAndConditionsUrl);
        parcel.writeString(this.optInStatus);
        parcel.writeStringList(this.regionList);
    }

    /**
     * Creator forwards the framework callbacks to createCustomer and newCustomerArray.
     */
    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createCustomer(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newCustomerArray(i);
        }

        public CustomerInfoModel[] newCustomerArray(int i) {
            return new CustomerInfoModel[i];
        }

        public CustomerInfoModel createCustomer(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new CustomerInfoModel(parcel);
        }
    }
}
