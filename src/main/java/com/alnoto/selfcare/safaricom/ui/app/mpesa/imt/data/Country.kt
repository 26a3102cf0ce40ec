/*
 * Builds a Parcelable model of country and payment gateway data from a response string or a
 * JSONObject. The JSONObject path hands the values to ModelParser to fill the inherited tables,
 * reads the string fields from the object itself, and then loadDetails builds nested Country
 * models from those tables. The parcel constructor must read values in exactly the order
 * writeToParcel writes them, strings first, then the list, then the nested model.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import app.ui.ModelParser
import org.json.JSONArray
import org.json.JSONObject
import java.util.Hashtable

/**
 * This class represents Country information in the app
 */
class Country : JsonModel, Parcelable {

    /**
     * Filled by loadDetails from the countryDetails entry; it stays empty when the no-argument
     * constructor is used or nothing is stored under that key.
     */
    var countryDetails: List<Country> = arrayListOf()
        private set
    /**
     * Null unless the object table holds a paypalDetails entry, or a parcel carried one.
     */
    var paypalDetails: Country? = null
        private set

    var countryName = ""
        private set
    private var currencyCode = ""
    var iconUrl = ""
        private set
    var isdCode = ""
        private set
    var payBillNo = ""
        private set
    var redirectUrl = ""
        private set
    var paymentGatewayName = ""
        private set

    /**
     * No-argument constructor; it only delegates to JsonModel's constructor.
     */
    constructor() : super()

    /**
     * This constructor reads data parsed from a String
     * using predefined operations
     * @param response this is a string to be parsed
     */
    constructor(response: String) : super(response) {
        /**
         * loads the nested country and paypal details
         */
        loadDetails()
    }

    /**
     * Distributes the values of the given JSONObject into the inherited tables,
     * reads the fields and then loads the nested details
     */
    constructor(jsonObject: JSONObject) : super() {
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        populateFields(jsonObject)
        loadDetails()
    }

    /**
     * Each read pairs with the write at the same position in writeToParcel, so adding a field
     * means adding it to both in the same place.
     */
    constructor(parcel: Parcel) : this() {
        countryName = parcel.readString()
        currencyCode = parcel.readString()
        iconUrl = parcel.readString()
        isdCode = parcel.readString()
        payBillNo = parcel.readString()
        redirectUrl = parcel.readString()
        paymentGatewayName = parcel.readString()
        // Matches writeTypedList, using this class's CREATOR to rebuild each entry.
        countryDetails = parcel.createTypedArrayList(CREATOR)
        paypalDetails = parcel.readParcelable(Country::class.java.classLoader)
    }

    private fun loadDetails() {
        countryDetails = parseCountryDetails(
            "countryDetails",
            mapJSONArray,
            mapJSONObject)
        // The nested model goes through the JSONObject constructor, so it can carry its own
        // countryDetails and paypalDetails.
        paypalDetails = if (mapJSONObject["paypalDetails"] != null) {
            Country(mapJSONObject["paypalDetails"]!!)
        } else null
    }

    private fun parseCountryDetails(

        key: String,

        jsonArrays: Hashtable<String,
                JSONArray>,

        jsonObjects: Hashtable<String,
                JSONObject>

    ): ArrayList<Country> {
        val countries = arrayListOf<Country>()
        val jsonArray = jsonArrays[key]
        val job = jsonObjects[key]
        // The array wins. If isEmptyArray reports it non-empty, each element becomes a Country, so
        // three elements give three entries even when an object also sits under the key. Otherwise
        // an object gives one entry, and with neither the list is empty.
        if (!isEmptyArray(jsonArray) or (job != null)) {
            if (!isEmptyArray(jsonArray)) {
                for (i in 0 until jsonArray!!.length()) {
                    countries
                        .add(Country(jsonArray.getJSONObject(i)))
                }
            } else if (job != null) countries
                .add(Country(job))
        }
        return countries
    }

    /**
     * A missing key gives an empty string, while a present value must be a JSON string for the
     * cast to succeed.
     */
    private fun populateFields(jsonObject: JSONObject) {
        this.countryName = if (
            isMissing(jsonObject, "countryName")
        ) "" else jsonObject["countryName"] as String
        this.currencyCode = if (
            isMissing(jsonObject, "currencyCode")
        ) "" else jsonObject["currencyCode"] as String
        this.iconUrl = if (
            isMissing(jsonObject, "iconUrl")
        ) "" else jsonObject["iconUrl"] as String
        this.isdCode = if (
            isMissing(jsonObject, "isdCode")
        ) "" else jsonObject["isdCode"] as String
        this.payBillNo = if (
            isMissing(jsonObject, "payBillNo")
        ) "" else jsonObject["payBillNo"] as String
        this.redirectUrl = if (
            isMissing(jsonObject, "redirectUrl")
        ) "" else jsonObject["redirectUrl"] as String
        // The key is read as paymentGatwayName, spelled as it stands, so the JSON must use that
        // spelling.
        this.paymentGatewayName = if (
            isMissing(jsonObject, "paymentGatwayName")
        ) "" else jsonObject["paymentGatwayName"] as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryName)
        parcel.writeString(currencyCode)
        parcel.writeString(iconUrl)
        parcel.writeString(isdCode)
        parcel.writeString(payBillNo)
        parcel.writeString(redirectUrl)
        parcel.writeString(paymentGatewayName)
        parcel.writeTypedList(countryDetails)
        // A null paypalDetails is written as null and comes back as null from readParcelable.
        parcel.writeParcelable(paypalDetails, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Country> {

        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
