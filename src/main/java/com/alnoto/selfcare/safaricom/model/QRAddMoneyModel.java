/*
 * Wraps one string value so it can be set, read and passed between components as a Parcelable.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QRAddMoneyModel implements Parcelable {

    private String value;

    protected QRAddMoneyModel(Parcel in) {
        // A null value written with writeString comes back as null here, so callers of getValue
        // must allow for null.
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QRAddMoneyModel> CREATOR = new Creator<QRAddMoneyModel>() {
        @Override
        public QRAddMoneyModel createFromParcel(Parcel in) {
            return new QRAddMoneyModel(in);
        }

        @Override
        public QRAddMoneyModel[] newArray(int size) {
            return new QRAddMoneyModel[size];
        }
    };

    public QRAddMoneyModel() {

    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
