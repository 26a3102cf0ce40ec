/*
 * Describes an offer with title, description, image, validity, price and code, plus a nested list
 * of further offers, and moves it through a Parcel in a fixed field order. It also overrides two
 * JsonModel helpers with its own null checks for JSON keys and arrays.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.ui.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeonOfferModel extends JsonModel implements Parcelable {
    protected String title;
    protected String description;
    protected String imageUrl;
    protected String validity;
    protected String price;
    protected String code;
    private ArrayList<NeonOfferModel> offers;

    protected NeonOfferModel(Parcel in) {
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        validity = in.readString();
        price = in.readString();
        code = in.readString();
        // The nested offers are rebuilt with this class's CREATOR, so the list must be written
        // last with writeTypedList to keep the reads aligned.
        offers = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(validity);
        dest.writeString(price);
        dest.writeString(code);
        dest.writeTypedList(offers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NeonOfferModel> CREATOR = new Creator<NeonOfferModel>() {
        @Override
        public NeonOfferModel createFromParcel(Parcel in) {
            return new NeonOfferModel(in);
        }

        @Override
        public NeonOfferModel[] newArray(int size) {
            return new NeonOfferModel[size];
        }
    };

    public NeonOfferModel() {

    }

    @Override
  public boolean isMissing(JSONObject json, String name) {
    // True when the key is absent or holds JSON null. For {"code":null}, both "code" and "price"
    // count as missing.
    return !json.has(name) || json.isNull(name);
  }

  @Override
  public boolean isEmptyArray(JSONArray array) {
    return array == null || array.length() <= 0;
  }

}
