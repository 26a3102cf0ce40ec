/*
 * Holds one person's details for a transfer and moves them between Android components as a
 * Parcelable: the destination country, bank and nationality objects, names, contact and address
 * strings, a currency country, an amount and a few status strings. Callers fill it through
 * setters. writeToParcel flattens every field in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. String fields start empty rather
 * than null. The setters for the names, phone number, email, birth date and city reject null.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A class represents the parcelable representation of a person
 */
public final class Person implements Parcelable {

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a Person from
     * a parcel, so its name and modifiers must stay as they are.
     */
    public static final PersonCreator CREATOR = new PersonCreator();
    /**
     * The three object fields start null and may stay null, because writeParcelable and
     * readParcelable carry a null reference through the parcel.
     */
    private Country country;
    private Bank bank;
    private Country nationality;
    /**
     * Each string field starts as an empty string, so a Person built with the no-argument
     * constructor returns empty strings from its getters until a value is set.
     */
    private String firstName = "";
    private String lastName = "";
    private String middleName = "";
    private String phoneNumber = "";
    private String email = "";
    private String birthDate = "";
    private String address = "";
    private String city = "";
    private String postalCode = "";
    private Country currencyCountry;
    private String amount = "";
    private String state = "";
    private String nameVerified = "";
    /**
     * Account number and reference have getters but no setters here, so they only get values from
     * the Parcel constructor.
     */
    private String accountNumber = "";
    private String reference = "";

    /**
     * Keeps the field defaults. The Parcel constructor also runs it first, before it overwrites
     * the fields.
     */
    public Person() {
    }

    public final void setCountry(Country country) {
        this.country = country;
    }

    public final Country getCountry() {
        return country;
    }

    public final Bank getBank() {
        return bank;
    }

    public final void setBank(Bank bank) {
        this.bank = bank;
    }

    public final Country getNationality() {
        return nationality;
    }

    public final void setNationality(Country nationality) {
        this.nationality = nationality;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final void setFirstName(String firstName) {
        // Throws when given null, so this field cannot become null through its setter; the other
        // checked setters follow the same rule.
        Intrinsics.checkParameterIsNotNull(firstName, "<set-?>");
        this.firstName = firstName;
    }

    public final void setLastName(String lastName) {
        Intrinsics.checkParameterIsNotNull(lastName, "<set-?>");
        this.lastName = lastName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final void setMiddleName(String middleName) {
        Intrinsics.checkParameterIsNotNull(middleName, "<set-?>");
        this.middleName = middleName;
    }

    public final String getMiddleName() {
        return middleName;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        Intrinsics.checkParameterIsNotNull(phoneNumber, "<set-?>");
        this.phoneNumber = phoneNumber;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        Intrinsics.checkParameterIsNotNull(email, "<set-?>");
        this.email = email;
    }

    public final void setBirthDate(String birthDate) {
        Intrinsics.checkParameterIsNotNull(birthDate, "<set-?>");
        this.birthDate = birthDate;
    }

    public final String getBirthDate() {
        return birthDate;
    }

    public final String getAddress() {
        return address;
    }

    public final void setCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "<set-?>");
        this.city = city;
    }

    public final String getCity() {
        return city;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final void setAddress(String address) {
        // Unlike setCity, this setter has no null check, so getAddress returns null after
        // setAddress(null).
        this.address = address;
    }

    /** The currency chosen for the transfer, one of the destination country's currencies. */
    public final Country getCurrencyCountry() {
        return currencyCountry;
    }

    public final void setCurrencyCountry(Country currencyCountry) {
        this.currencyCountry = currencyCountry;
    }

    public final String getAmount() {
        return amount;
    }

    /**
     * The amount, state and name-verified setters also accept null.
     */
    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getState() {
        return state;
    }

    public final void setState(String state) {
        this.state = state;
    }

    /** "false" when the recipient's names were not asked for on the country screen. */
    public final String getNameVerified() {
        return nameVerified;
    }

    public final void setNameVerified(String nameVerified) {
        this.nameVerified = nameVerified;
    }

    public final String getAccountNumber() {
        return accountNumber;
    }

    public final String getReference() {
        return reference;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If a field is added to,
     * removed from or moved in one method without the same change in the other, every later field
     * is misread. The Country and Bank class loaders let the nested parcelables be instantiated.
     */
    public Person(Parcel parcel) {
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        country = (Country) parcel.readParcelable(Country.class.getClassLoader());
        bank = (Bank) parcel.readParcelable(Bank.class.getClassLoader());
        nationality = (Country) parcel.readParcelable(Country.class.getClassLoader());
        // The nine strings from first name through postal code must not be null in the parcel; a
        // null here throws before the field is assigned.
        String str = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str, "parcel.readString()");
        firstName = str;
        String str2 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str2, "parcel.readString()");
        lastName = str2;
        String str3 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str3, "parcel.readString()");
        middleName = str3;
        String str4 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str4, "parcel.readString()");
        phoneNumber = str4;
        String str5 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str5, "parcel.readString()");
        email = str5;
        String str6 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str6, "parcel.readString()");
        birthDate = str6;
        String str7 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str7, "parcel.readString()");
        address = str7;
        String str8 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str8, "parcel.readString()");
        city = str8;
        String str9 = parcel.readString();
        Intrinsics.checkExpressionValueIsNotNull(str9, "parcel.readString()");
        postalCode = str9;
        // The currency country sits between the postal code and the amount in the stream, just as
        // it does in writeToParcel.
        currencyCountry = (Country) parcel.readParcelable(Country.class.getClassLoader());
        // The last five strings are read without a check, so a null that was written comes back as
        // null.
        amount = parcel.readString();
        state = parcel.readString();
        nameVerified = parcel.readString();
        accountNumber = parcel.readString();
        reference = parcel.readString();
    }

    // from interface Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the three leading objects, the nine checked strings, the currency country, then
        // the five trailing strings. This sequence is the wire format the Parcel constructor
        // expects.
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeParcelable(country, flags);
        parcel.writeParcelable(bank, flags);
        parcel.writeParcelable(nationality, flags);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(middleName);
        parcel.writeString(phoneNumber);
        parcel.writeString(email);
        parcel.writeString(birthDate);
        parcel.writeString(address);
        parcel.writeString(city);
        parcel.writeString(postalCode);
        parcel.writeParcelable(currencyCountry, flags);
        parcel.writeString(amount);
        parcel.writeString(state);
        parcel.writeString(nameVerified);
        parcel.writeString(accountNumber);
        parcel.writeString(reference);
    }

    // from interface Parcelable
    @Override
    public int describeContents() {
        // Zero means the flattened contents hold no file descriptors.
        return 0;
    }

    /**
     * Creator of person instances from a parcel
     */
    public static final class PersonCreator implements Parcelable.Creator {

        /**
         * The CREATOR initializer uses this private constructor.
         */
        private PersonCreator() {
        }

        /**
         * Ignores the marker and only delegates to the private constructor.
         */
        public PersonCreator(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // from interface Parcelable.Creator
        @Override
        public Object createFromParcel(Parcel parcel) {
            // Delegates to createPerson. The Creator is used without a type argument, so the
            // Person goes back typed as Object.
            return createPerson(parcel);
        }

        // from interface Parcelable.Creator
        @Override
        public Object[] newArray(int i) {
            // Returns an array of the requested length with every slot null, for the parcel code
            // to fill.
            return createPersonArray(i);
        }

        public Person createPerson(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Person(parcel);
        }

        public Person[] createPersonArray(int size) {
            return new Person[size];
        }
    }
}
