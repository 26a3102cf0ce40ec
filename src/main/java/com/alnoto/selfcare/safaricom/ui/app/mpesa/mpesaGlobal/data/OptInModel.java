/*
 * Immutable record of a title, a message and an int imageID with value semantics: equals compares
 * all three fields and hashCode combines them. The parcel holds the title, the message, then
 * imageID as an int, and the Parcel constructor reads them back in exactly that order. CREATOR's
 * Creator rebuilds instances through createOptIn.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This model handles opting information for the global account
 */
public final class OptInModel implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    /**
     * Kept as a plain int: it is parcelled with writeInt and compared with ==.
     */
    private final int imageID;
    private final String message;
    private final String title;

    public OptInModel(String title, String message, int imageID) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        this.title = title;
        this.message = message;
        this.imageID = imageID;
    }

    /**
     * The strings come first, then the int; reading imageID before the strings would misalign the
     * parcel.
     */
    public OptInModel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String readString = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString, "parcel.readString()");
        String readString2 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString2, "parcel.readString()");
        this.title = readString;
        this.message = readString2;
        this.imageID = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        parcel.writeInt(this.imageID);
    }

    /**
     * True for the same reference, or for another OptInModel with equal title and message under
     * Intrinsics.areEqual and the same imageID.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OptInModel) {
                OptInModel optInModel = (OptInModel) obj;
                if (Intrinsics.areEqual((Object) this.title, (Object) optInModel.title) && Intrinsics.areEqual((Object) this.message, (Object) optInModel.message) && this.imageID == optInModel.imageID) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the fields with the 31 multiplier: result = (hash(title) * 31 + hash(message)) * 31
     * + imageID. With hashes 1 and 2 and imageID 3, this gives (31 + 2) * 31 + 3 = 1026; overflow
     * simply wraps.
     */
    public int hashCode() {
        String str = this.title;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.message;
        return ((hashCode + (str2 != null ? str2.hashCode() : 0)) * 31) + this.imageID;
    }

    /**
     * For example, OptInModel(title=Hi, message=Join, imageID=5).
     */
    public String toString() {
        return "OptInModel(title=" + this.title + ", message=" + this.message + ", imageID=" + this.imageID + ")";
    }

    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createOptIn(parcel);
        }

        /**
         * Returns an OptInModel array of the requested length with every slot null.
         */
        @Override
        public Object[] newArray(int i) {
            return newOptInArray(i);
        }

        public OptInModel[] newOptInArray(int i) {
            return new OptInModel[i];
        }

        public OptInModel createOptIn(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new OptInModel(parcel);
        }
    }
}
