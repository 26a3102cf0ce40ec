/*
 * Holds a linked-bank response and the bank accounts inside it, and carries both between Android
 * components as a Parcelable. The JSON constructor lets JsonModel parse the text into maps, then
 * reads the privacy-policy and terms strings. It turns the "linkedAccount" entry, whether an array
 * or a single object, into child MyBanksModel instances that fill only the per-account fields. The
 * Parcel constructor and writeToParcel move the same nine strings in the same order, then the
 * child list, so a nested tree of accounts survives a round trip.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Hashtable;

import app.ui.JsonHelper;
import app.ui.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBanksModel extends JsonModel implements Parcelable {

    protected String privacyPolicy;
    protected String termsCondUrl;
    protected String authType;
    protected String bankAlias;
    protected String bankId;
    protected String bankName;
    protected String imageUrl;
    protected String shortCode;
    protected String status;
    /**
     * Child accounts. Each child built by parseBankAccount comes from the no-arg constructor, so
     * its own list starts empty.
     */
    private ArrayList<MyBanksModel> linkedAccounts;

    protected MyBanksModel(Parcel in) {
        privacyPolicy = in.readString();
        termsCondUrl = in.readString();
        authType = in.readString();
        bankAlias = in.readString();
        bankId = in.readString();
        bankName = in.readString();
        imageUrl = in.readString();
        shortCode = in.readString();
        status = in.readString();
        // Reads the nested list with this class's own CREATOR, so each child is rebuilt by this
        // same constructor. It must stay last to match writeTypedList at the end of writeToParcel.
        linkedAccounts = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(privacyPolicy);
        dest.writeString(termsCondUrl);
        dest.writeString(authType);
        dest.writeString(bankAlias);
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(imageUrl);
        dest.writeString(shortCode);
        dest.writeString(status);
        dest.writeTypedList(linkedAccounts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyBanksModel> CREATOR = new Creator<MyBanksModel>() {
        @Override
        public MyBanksModel createFromParcel(Parcel in) {
            return new MyBanksModel(in);
        }

        @Override
        public MyBanksModel[] newArray(int size) {
            return new MyBanksModel[size];
        }
    };


    public MyBanksModel() {
        this.linkedAccounts = new ArrayList<MyBanksModel>();
    }

    public MyBanksModel(String responseText) throws JSONException {
        super(responseText);

        // Reads the maps that the JsonModel constructor filled from responseText. A response
        // without "linkedAccount" gives an empty list, not null.
        this.linkedAccounts = parseLinkedAccounts("linkedAccount", this.mapJSONArray, this.mapJSONObject);

        this.privacyPolicy = JsonHelper.getTrimmedString(this.mapJSONString, "Privacypolicy");
        this.termsCondUrl = JsonHelper.getTrimmedString(this.mapJSONString, "TermsCondURL");
    }

    public String getAuthType() {
        return authType;
    }

    public String getBankAlias() {
        return bankAlias;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<MyBanksModel> getLinkedAccounts() {
        return linkedAccounts;
    }

    private MyBanksModel parseBankAccount(JSONObject linkedAccount) throws JSONException {
        MyBanksModel model = new MyBanksModel();
        // Each field is "" when isMissing reports the key. A present value is cast to String, so a
        // number or object under one of these keys throws ClassCastException.
        model.authType = isMissing(linkedAccount, "authType") ? "" : (String) linkedAccount.get("authType");
        model.bankAlias = isMissing(linkedAccount, "bankAlias") ? "" : (String) linkedAccount.get("bankAlias");
        model.bankId = isMissing(linkedAccount, "bankId") ? "" : (String) linkedAccount.get("bankId");
        model.bankName = isMissing(linkedAccount, "bankName") ? "" : (String) linkedAccount.get("bankName");
        model.imageUrl = isMissing(linkedAccount, "imageUrl") ? "" : (String) linkedAccount.get("imageUrl");
        model.shortCode = isMissing(linkedAccount, "shortCode") ? "" : (String) linkedAccount.get("shortCode");
        model.status = isMissing(linkedAccount, "status") ? "" : (String) linkedAccount.get("status");


        return model;
    }

    private ArrayList<MyBanksModel> parseLinkedAccounts(String fieldName, Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects)
            throws JSONException {
        ArrayList<MyBanksModel> accounts = new ArrayList<MyBanksModel>();

        JSONArray jsonArray = arrays.get(fieldName);
        JSONObject jsonObject = objects.get(fieldName);

        // Chooses the source. A non-empty array wins, and each element is parsed in order.
        // Otherwise a single object under the same key gives a one-item list. With neither, the
        // empty list is returned. For example, an array of two elements gives two accounts even if
        // an object is also stored under the key.
        if (!isEmptyArray(jsonArray) || jsonObject != null) {
            accounts = new ArrayList<MyBanksModel>();

            if (!isEmptyArray(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject linkedAccount = jsonArray.getJSONObject(i);

                    MyBanksModel bnk = parseBankAccount(linkedAccount);
                    accounts.add(bnk);
                }
            } else {
                MyBanksModel bnk = parseBankAccount(jsonObject);
                accounts.add(bnk);
            }
        }

        return accounts;
    }
}
