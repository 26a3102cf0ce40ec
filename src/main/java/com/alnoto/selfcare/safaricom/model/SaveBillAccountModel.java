/*
 * Carries an account record between components as a Parcelable, with a setter and getter for each
 * field. A second set of readers returns some of those same fields under bill and reminder names.
 * Thirteen values cross the Parcel in one fixed order: twelve strings and one boolean sent as a
 * byte.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveBillAccountModel implements Parcelable {

    private String alias;
    private String accountNumber;
    /**
     * nickname starts as "" only for objects made with the no-arg constructor. The Parcel
     * constructor replaces it, possibly with null.
     */
    private String nickname = "";
    private String bankName;
    private String accountType;
    private String currency;
    private String branch;
    private String status;
    private String reference;
    private String owner;
    /**
     * Also read back by isReminderEnabled, so setDefaultAccount(true) makes that return true as
     * well.
     */
    private boolean defaultAccount;
    private String accountName;
    private String billId;

    /**
     * The read order must mirror writeToParcel.
     */
    protected SaveBillAccountModel(Parcel in) {
        alias = in.readString();
        accountNumber = in.readString();
        nickname = in.readString();
        bankName = in.readString();
        accountType = in.readString();
        currency = in.readString();
        branch = in.readString();
        status = in.readString();
        reference = in.readString();
        owner = in.readString();
        // The boolean arrives as the byte written by writeToParcel. 1 reads as true and 0 as
        // false, and any other nonzero byte also counts as true.
        defaultAccount = in.readByte() != 0;
        accountName = in.readString();
        billId = in.readString();
    }

    public static final Creator<SaveBillAccountModel> CREATOR = new Creator<SaveBillAccountModel>() {
        @Override
        public SaveBillAccountModel createFromParcel(Parcel in) {
            return new SaveBillAccountModel(in);
        }

        @Override
        public SaveBillAccountModel[] newArray(int size) {
            return new SaveBillAccountModel[size];
        }
    };

    /**
     * Leaves every field null, except nickname, which is "", and defaultAccount, which is false.
     */
    public SaveBillAccountModel() {
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, alias first and billId last. A new
        // field must go at the same position in both methods.
        dest.writeString(alias);
        dest.writeString(accountNumber);
        dest.writeString(nickname);
        dest.writeString(bankName);
        dest.writeString(accountType);
        dest.writeString(currency);
        dest.writeString(branch);
        dest.writeString(status);
        dest.writeString(reference);
        dest.writeString(owner);
        // true is stored as byte 1 and false as 0. Its place between owner and accountName must
        // match the reader.
        dest.writeByte((byte) (defaultAccount ? 1 : 0));
        dest.writeString(accountName);
        dest.writeString(billId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    /*
     * Readers of a saved bill account: the savers keep its short code in bankName, its amount in
     * currency, the reminder message, frequency, date and time in branch, owner, status and
     * reference, and whether the reminder is on in defaultAccount.
     */
    public String getShortCode() {
        return bankName;
    }

    /**
     * Returns the currency field, so after setCurrency("250") this returns "250".
     */
    public String getAmount() {
        return currency;
    }

    public String getReminderMessage() {
        return branch;
    }

    public String getReminderFrequency() {
        return owner;
    }

    /**
     * Returns status, so a value set through setStatus also reads back here as the reminder date.
     */
    public String getReminderDate() {
        return status;
    }

    public String getReminderTime() {
        return reference;
    }

    public boolean isReminderEnabled() {
        return defaultAccount;
    }
}
