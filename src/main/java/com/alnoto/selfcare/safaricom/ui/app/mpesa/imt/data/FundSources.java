/*
 * Parcelable wrapper for one source name with value semantics: equals and hashCode depend only on
 * name, and toString prints it. The name goes into and out of the parcel as a single string.
 * CREATOR's Creator rebuilds instances through createSource.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This model holds the fund sources
 */
public final class FundSources implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    private final String name;

    public FundSources(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    /**
     * A null string read from the parcel fails the expression check, so name is non-null after
     * construction.
     */
    public FundSources(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "parcel");
        String readString = in.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString, "parcel.readString()");
        this.name = readString;
    }

    public final String getName() {
        return this.name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.name);
    }

    /**
     * Returns true for the same reference, or for another FundSources whose names match under
     * Intrinsics.areEqual, which also treats two nulls as equal. Anything else, including null,
     * gives false.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FundSources) {
                FundSources fundSources = (FundSources) obj;
                if (Intrinsics.areEqual((Object) this.name, (Object) fundSources.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the name's hash, falling back to 0 for null, so objects that are equal under equals
     * share a hash code.
     */
    public int hashCode() {
        String str = this.name;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    /**
     * For example, a source named Wallet prints as FundSources(name=Wallet).
     */
    public String toString() {
        return "FundSources(name=" + this.name + ")";
    }

    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both interface methods delegate to typed helpers, which return FundSources rather than
         * Object.
         */
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createSource(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newSourceArray(i);
        }

        public FundSources[] newSourceArray(int i) {
            return new FundSources[i];
        }

        public FundSources createSource(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new FundSources(parcel);
        }
    }
}
