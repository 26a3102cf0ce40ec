/*
 * Holds a contact's name and number and can travel in a Parcel or Bundle. All the number accessors
 * share one field, so a value set with setPhone, for example, is what getNumber returns.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact picked by the user (or a frequent recipient): display name and mobile number.
 * The screens read the number under several names (mobile number, phone number, phone, number).
 */
public class ContactModel implements Parcelable {

    private String name;
    private String mobileNo;

    public ContactModel(String name, String mobileNo) {
        this.name = name;
        this.mobileNo = mobileNo;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, name then number. Changing one
     * order without the other swaps the two values.
     */
    protected ContactModel(Parcel in) {
        name = in.readString();
        mobileNo = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPhoneNumber() {
        return mobileNo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mobileNo = phoneNumber;
    }

    public String getPhone() {
        return mobileNo;
    }

    public void setPhone(String phone) {
        this.mobileNo = phone;
    }

    public String getNumber() {
        return mobileNo;
    }

    /**
     * Returns only the name, so anything that prints the object, such as an ArrayAdapter, shows
     * the name and not the number.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobileNo);
    }

    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
