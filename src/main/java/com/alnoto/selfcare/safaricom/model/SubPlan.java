/*
 * Holds a subscription plan's auto-renew flag, name, price and id as strings, with equals,
 * hashCode and toString built from all four fields. Two plans with the same four values, nulls
 * included, are equal and hash alike. The four strings cross a Parcel in declaration order.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubPlan implements Parcelable {
    private String autoRenew;
    private String planName;
    /**
     * Price and id are final and set once by either constructor.
     */
    private final String planPrice;
    private final String planId;

    public final String getAutoRenew() {
        return this.autoRenew;
    }

    public final String getPlanName() {
        return this.planName;
    }

    public final String getPlanPrice() {
        return this.planPrice;
    }

    public final String getPlanId() {
        return this.planId;
    }

    public SubPlan(String autoRenew, String planName, String planPrice, String planId) {
        this.autoRenew = autoRenew;
        this.planName = planName;
        this.planPrice = planPrice;
        this.planId = planId;
    }

    public SubPlan(Parcel parcel) {
        this.autoRenew = parcel.readString();
        this.planName = parcel.readString();
        this.planPrice = parcel.readString();
        this.planId = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.autoRenew);
        parcel.writeString(this.planName);
        parcel.writeString(this.planPrice);
        parcel.writeString(this.planId);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Built through the marker constructor with null. The marker is ignored and the private
     * constructor runs.
     */
    public static final SubPlanCreator CREATOR = new SubPlanCreator(null);

    
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SubPlan) {
                SubPlan plan = (SubPlan)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals. So a
                // plan with a null price equals another only if that plan's price is also null.
                if (Intrinsics.areEqual(this.autoRenew, plan.autoRenew) && Intrinsics.areEqual(this.planName, plan.planName) && Intrinsics.areEqual(this.planPrice, plan.planPrice) && Intrinsics.areEqual(this.planId, plan.planId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    
    public int hashCode() {
        String value = this.autoRenew;
        // Folds the four fields with factor 31, counting null as 0. With autoRenew "a" and the
        // rest null: 97*31 = 3007, then 3007*31 = 93217, then 93217*31 = 2889727, which is
        // returned.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.planName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.planPrice;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.planId;
        return result + (value != null ? value.hashCode() : 0);
    }

    
    public String toString() {
        // For example: SubPlan(autoRenew=null, planName=Basic, planPrice=10, planId=p1). Null
        // fields print as "null".
        return "SubPlan(autoRenew=" + this.autoRenew + ", planName=" + this.planName + ", planPrice=" + this.planPrice + ", planId=" + this.planId + ")";
    }

    public static final class SubPlanCreator implements Creator {
        private SubPlanCreator() {
        }

        public SubPlan createFromParcel(Parcel parcel) {
            return new SubPlan(parcel);
        }

        public SubPlan[] newArray(int size) {
            return new SubPlan[size];
        }

        public SubPlanCreator(DefaultConstructorMarker marker) {
            this();
        }
    }
}
