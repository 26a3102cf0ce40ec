/*
 * Immutable pair of a filter colour string and a filter name, built from plain arguments, from a
 * JSONObject holding filterColor and filterName, or from a Parcel. writeToParcel writes the colour
 * and then the name, and the Parcel constructor reads them back in that same order, so both sides
 * must change together. Android finds the public static CREATOR field, whose Creator forwards to
 * createModel and newModelArray.
 */
package com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This model holds the colors and names for the ministatement and its filters
 *
 */
public final class MiniStatementTypeModel implements Parcelable {
    /**
     * The null argument selects the public Creator constructor that takes the marker and chains to
     * the private no-argument one.
     */
    public static final Creator CREATOR = new Creator(null);
    private final String filterColor;
    private final String filterName;

    /**
     * Both arguments must be non-null; checkNotNullParameter throws, naming the offending
     * parameter.
     */
    public MiniStatementTypeModel(String filterColor, String filterName) {
        Intrinsics.checkNotNullParameter(filterColor, "filterColor");
        Intrinsics.checkNotNullParameter(filterName, "filterName");
        this.filterColor = filterColor;
        this.filterName = filterName;
    }

    /**
     * Reads the colour first, then the name; a null string in the parcel makes the expression
     * check throw rather than store null.
     */
    public MiniStatementTypeModel(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "parcel");
        String readString = in.readString();
        Intrinsics.checkNotNullExpressionValue(readString, "parcel.readString()");
        String readString2 = in.readString();
        Intrinsics.checkNotNullExpressionValue(readString2, "parcel.readString()");
        this.filterColor = readString;
        this.filterName = readString2;
    }

    public MiniStatementTypeModel(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // getString throws JSONException when the key is missing, so a partial object fails
        // construction instead of leaving a field unset.
        String string = jsonObject.getString("filterColor");
        Intrinsics.checkNotNullExpressionValue(string, "jsonObject.getString(\"filterColor\")");
        String string2 = jsonObject.getString("filterName");
        Intrinsics.checkNotNullExpressionValue(string2, "jsonObject.getString(\"filterName\")");
        this.filterColor = string;
        this.filterName = string2;
    }

    public final String getFilterName() {
        return this.filterName;
    }

    public final String getFilterColor() {
        return this.filterColor;
    }

    /**
     * Zero flags, because the parcel carries only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.filterColor);
        parcel.writeString(this.filterName);
    }

    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createModel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newModelArray(i);
        }

        public MiniStatementTypeModel[] newModelArray(int i) {
            return new MiniStatementTypeModel[i];
        }

        public MiniStatementTypeModel createModel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new MiniStatementTypeModel(parcel);
        }
    }
}
