/*
 * JsonModel subclass holding a country code and a name, both defaulting to the empty string, plus
 * optional links to a parent and a next CountryCode. The no-argument constructor keeps those
 * defaults. The Parcel constructor restores code, name, parent and next in the order writeToParcel
 * wrote them. Linked entries travel inside the same parcel, each written through its own
 * writeToParcel.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.ui.JsonModel;

/**
 * POJO for an mpesa country code
 */
public final class CountryCode extends JsonModel implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    private String countryCode = "";
    private String countryName = "";
    /**
     * May be null; writeParcelable and readParcelable carry the null through the parcel.
     */
    private CountryCode parentCountry;
    private CountryCode nextCountry;

    public CountryCode() {
    }

    public CountryCode(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "parcel");
        String readString = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString, "parcel.readString()");
        this.countryCode = readString;
        String readString2 = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString2, "parcel.readString()");
        this.countryName = readString2;
        // The class loader lets readParcelable locate CountryCode's CREATOR for the nested
        // entries; a link written as null comes back as null.
        this.parentCountry = (CountryCode) in.readParcelable(CountryCode.class.getClassLoader());
        this.nextCountry = (CountryCode) in.readParcelable(CountryCode.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.countryCode);
        parcel.writeString(this.countryName);
        // Nested objects are written after the two strings with the same flags, so the read order
        // must stay parent, then next.
        parcel.writeParcelable(this.parentCountry, i);
        parcel.writeParcelable(this.nextCountry, i);
    }

    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createCountry(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newCountryArray(i);
        }

        public CountryCode[] newCountryArray(int i) {
            return new CountryCode[i];
        }

        public CountryCode createCountry(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new CountryCode(parcel);
        }
    }
}
