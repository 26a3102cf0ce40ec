/*
 * Holds one pay-bill package entry (name, id, description and a selected flag) and carries it
 * between Android components as a Parcel. writeToParcel emits the three strings and then the flag
 * as one byte, and the Parcel constructor reads them back in exactly that order, so both sides
 * must change together. The String fields start as empty strings, and every path that sets them
 * checks for null first, so the getters do not return null.
 */
package com.alnoto.selfcare.safaricom.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PayBillPackageModel implements Parcelable {

    /**
     * CREATOR is built with a null marker argument; that constructor ignores the marker and only
     * delegates to the private no-arg one.
     */
    public static final PayBillPackageCreator CREATOR = new PayBillPackageCreator(null);
    private String packageName = "";
    private String packageId = "";
    private String packageDescription = "";
    private boolean selected;

    public PayBillPackageModel() {
    }

    public final void setPackageName(String packageName) {
        // "<set-?>" is only the label put in the exception message when a caller passes null; the
        // field keeps its old value in that case.
        Intrinsics.checkNotNullParameter(packageName, "<set-?>");
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPackageId() {
        return this.packageId;
    }

    public final void setPackageId(String packageId) {
        Intrinsics.checkNotNullParameter(packageId, "<set-?>");
        this.packageId = packageId;
    }

    public final String getPackageDescription() {
        return this.packageDescription;
    }

    public final void setPackageDescription(String packageDescription) {
        Intrinsics.checkNotNullParameter(packageDescription, "<set-?>");
        this.packageDescription = packageDescription;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public PayBillPackageModel(Parcel parcel) {
        // Runs the no-arg constructor first, so the empty-string defaults are in place before the
        // reads below overwrite them.
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");

        String readString = parcel.readString();
        // A null string in the parcel makes this check throw instead of storing null, so a parcel
        // written by other code with a missing string cannot be read here.
        Intrinsics.checkNotNullExpressionValue(readString, "parcel.readString()");
        this.packageName = readString;
        String readString2 = parcel.readString();
        Intrinsics.checkNotNullExpressionValue(readString2, "parcel.readString()");
        this.packageId = readString2;
        String readString3 = parcel.readString();
        Intrinsics.checkNotNullExpressionValue(readString3, "parcel.readString()");
        this.packageDescription = readString3;
        // Any non-zero byte reads as true, though writeToParcel only ever writes 1 or 0.
        this.selected = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order name, id, description, flag must match the read order in the Parcel
        // constructor exactly.
        parcel.writeString(this.packageName);
        parcel.writeString(this.packageId);
        parcel.writeString(this.packageDescription);
        parcel.writeByte((byte) (this.selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final class PayBillPackageCreator implements Parcelable.Creator<PayBillPackageModel> {

        private PayBillPackageCreator() {
        }

        public PayBillPackageCreator(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @Override
        public PayBillPackageModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new PayBillPackageModel(parcel);
        }

        @Override
        public PayBillPackageModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new PayBillPackageModel[size];
        }
    }
}
