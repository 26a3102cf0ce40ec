/*
 * Carries the details of a pending deal purchase between screens as a Parcelable. Every field is
 * final and set once, either by the full constructor or by reading a Parcel.
 */
package com.alnoto.selfcare.safaricom.model.platinum.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A deal purchase waiting for the user's confirmation, handed to the confirm screen under
 * "DATA": which screen action follows (dealId), the deal's name, price and product (till), the
 * message shown, and the quantity with its product code and unit label (for example 5 of "1" "GB").
 */
public class DPConfirmationParcelModel implements Parcelable {

    private final int dealId;
    private final String name;
    private final String price;
    private final String productId;
    private final int type;
    private final String description;
    private final int quantity;
    private final String productCode;
    private final String unitLabel;

    /**
     * Takes three ints and six Strings. The compiler cannot catch two Strings passed in swapped
     * positions, such as price and productId.
     */
    public DPConfirmationParcelModel(int dealId, String name, String price, String productId, int type,
                                     String description, int quantity, String productCode, String unitLabel) {
        this.dealId = dealId;
        this.name = name;
        this.price = price;
        this.productId = productId;
        this.type = type;
        this.description = description;
        this.quantity = quantity;
        this.productCode = productCode;
        this.unitLabel = unitLabel;
    }

    /**
     * Reads back exactly the sequence that writeToParcel writes: an int, three Strings, an int, a
     * String, an int, then two Strings. A Parcel holds no field names, so any reordering or new
     * field must change both methods together.
     */
    protected DPConfirmationParcelModel(Parcel in) {
        dealId = in.readInt();
        name = in.readString();
        price = in.readString();
        productId = in.readString();
        type = in.readInt();
        description = in.readString();
        quantity = in.readInt();
        productCode = in.readString();
        unitLabel = in.readString();
    }

    public int getDealId() {
        return dealId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dealId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(productId);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeInt(quantity);
        dest.writeString(productCode);
        dest.writeString(unitLabel);
    }

    /**
     * Android finds this static field by name to rebuild the object when it is read from a Bundle
     * or Intent extra; newArray serves reads of typed arrays.
     */
    public static final Creator<DPConfirmationParcelModel> CREATOR = new Creator<DPConfirmationParcelModel>() {
        @Override
        public DPConfirmationParcelModel createFromParcel(Parcel in) {
            return new DPConfirmationParcelModel(in);
        }

        @Override
        public DPConfirmationParcelModel[] newArray(int size) {
            return new DPConfirmationParcelModel[size];
        }
    };
}
