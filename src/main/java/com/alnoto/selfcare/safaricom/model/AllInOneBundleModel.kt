/*
 * Holds one plan's name, price, description, validity and SubPlan list, and makes them Parcelable.
 * The Parcel constructor reads the four strings and the list in the order writeToParcel writes
 * them.
 */
package com.alnoto.selfcare.safaricom.model

import android.os.Parcel
import android.os.Parcelable

data class AllInOneBundleModel(
    var planName: String?,
    val planPrice: String?,
    val planDesc: String?,
    val validity: String?,
    val subPlans: ArrayList<SubPlan>
) : Parcelable {

    /**
     * The read order must match writeToParcel exactly, because adding or moving a field on one
     * side shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readArrayList(null) as ArrayList<SubPlan>
    )

    override fun writeToParcel(data: Parcel, flags: Int) {
        data.writeString(planName)
        data.writeString(planPrice)
        data.writeString(planDesc)
        data.writeString(validity)
        data.writeList(subPlans)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = AllInOneBundleModelCreator()
    }

    class AllInOneBundleModelCreator : Parcelable.Creator<AllInOneBundleModel> {

        override fun createFromParcel(parcel: Parcel): AllInOneBundleModel {
            return createModel(parcel)
        }

        override fun newArray(size: Int): Array<AllInOneBundleModel?> {
            return createArray(size)
        }

        private fun createModel(parcel: Parcel): AllInOneBundleModel {
            return AllInOneBundleModel(parcel)
        }

        private fun createArray(size: Int): Array<AllInOneBundleModel?> {
            return arrayOfNulls(size)
        }
    }
}
