/*
 * Carries the four strings of a transfer request: number, amount, remarks and source. Number and
 * amount can be replaced after construction through their setters, while remarks and source are
 * fixed. writeToParcel emits number, amount, remarks and source, and the Parcel constructor reads
 * them in the same order. Reordering one side without the other would put values in the wrong
 * fields.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Request model holding the details of an IMT transaction
 */
public final class IMTRequestModel implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    /**
     * Non-final, unlike remarks and source, because setAmount and setNumber reassign it and
     * number.
     */
    private String amount;
    private String number;
    private final String remarks;
    private final String source;

    /**
     * Argument order is number, amount, remarks, source, matching the parcel order; any of the
     * four being null is rejected.
     */
    public IMTRequestModel(String number, String amount, String remarks, String source) {
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(amount, "amount");
        Intrinsics.checkNotNullParameter(remarks, "remarks");
        Intrinsics.checkNotNullParameter(source, "source");
        this.number = number;
        this.amount = amount;
        this.remarks = remarks;
        this.source = source;
    }

    /**
     * Rejects null with an exception whose parameter name is the placeholder <set-?>, which keeps
     * number non-null.
     */
    public final void setNumber(String number) {
        Intrinsics.checkNotNullParameter(number, "<set-?>");
        this.number = number;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setAmount(String amount) {
        Intrinsics.checkNotNullParameter(amount, "<set-?>");
        this.amount = amount;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getNumber() {
        return this.number;
    }

    /**
     * Four reads in write order; any null string read fails its check, so every field is non-null
     * once built.
     */
    public IMTRequestModel(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "parcel");
        String readString = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString, "parcel.readString()");
        String readString2 = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString2, "parcel.readString()");
        String readString3 = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString3, "parcel.readString()");
        String readString4 = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString4, "parcel.readString()");
        this.number = readString;
        this.amount = readString2;
        this.remarks = readString3;
        this.source = readString4;
    }

    /**
     * No file descriptors are written, hence 0.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.number);
        parcel.writeString(this.amount);
        parcel.writeString(this.remarks);
        parcel.writeString(this.source);
    }

    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both framework callbacks forward to createRequest and newRequestArray, which return the
         * concrete type.
         */
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createRequest(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newRequestArray(i);
        }

        public IMTRequestModel[] newRequestArray(int i) {
            return new IMTRequestModel[i];
        }

        public IMTRequestModel createRequest(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new IMTRequestModel(parcel);
        }
    }
}
