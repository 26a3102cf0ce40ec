/*
 * Holds an offer record with code, title, description, price, validity, image, category and action
 * strings, plus a nested list of the same type. The record is written to and read from a Parcel
 * field by field.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.ui.JsonModel;

public class PlatinumClubOffersModel extends JsonModel implements Parcelable {
    /**
     * These fields start as "" only on the no-arg path. The Parcel constructor overwrites them
     * with whatever was written, which may be null.
     */
    private String code = "";
    private String title = "";
    private String description = "";
    private String price = "";
    private String validity = "";
    private String imageUrl = "";
    private String category = "";
    private String action = "";
    private ArrayList<PlatinumClubOffersModel> offers;

    protected PlatinumClubOffersModel(Parcel in) {
        code = in.readString();
        title = in.readString();
        description = in.readString();
        price = in.readString();
        validity = in.readString();
        imageUrl = in.readString();
        category = in.readString();
        action = in.readString();
        // Read last with this class's CREATOR, mirroring writeTypedList at the end of
        // writeToParcel. The eight strings before it must keep the same order in both methods.
        offers = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(validity);
        dest.writeString(imageUrl);
        dest.writeString(category);
        dest.writeString(action);
        dest.writeTypedList(offers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlatinumClubOffersModel> CREATOR = new Creator<PlatinumClubOffersModel>() {
        @Override
        public PlatinumClubOffersModel createFromParcel(Parcel in) {
            return new PlatinumClubOffersModel(in);
        }

        @Override
        public PlatinumClubOffersModel[] newArray(int size) {
            return new PlatinumClubOffersModel[size];
        }
    };

    public PlatinumClubOffersModel() {
    }


}
