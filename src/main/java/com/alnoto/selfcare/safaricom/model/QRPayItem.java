/*
 * Holds a service kind plus title, subtitle and amount strings, which are set through accessors
 * and passed between components as a Parcelable.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.AppSettings2;

public class QRPayItem implements Parcelable{
    private AppSettings2.ServiceCode kind;
    private String title;
    private String subtitle;
    private String amount;

    protected QRPayItem(Parcel in) {
        // The kind travels as its enum constant name. valueOf throws IllegalArgumentException if
        // the string is not a ServiceCode constant, and the read order must match writeToParcel.
        kind = AppSettings2.ServiceCode.valueOf(in.readString());
        title = in.readString();
        subtitle = in.readString();
        amount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // kind must be set before writing, because name() is called on it directly. An item built
        // with the no-arg constructor and never given setKind throws NullPointerException here.
        dest.writeString(kind.name());
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(amount);
    }

    public static final Creator<QRPayItem> CREATOR = new Creator<QRPayItem>() {
        @Override
        public QRPayItem createFromParcel(Parcel in) {
            return new QRPayItem(in);
        }

        @Override
        public QRPayItem[] newArray(int size) {
            return new QRPayItem[size];
        }
    };

    public QRPayItem(){}

    public AppSettings2.ServiceCode getKind() {
        return kind;
    }

    public void setKind(AppSettings2.ServiceCode kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
