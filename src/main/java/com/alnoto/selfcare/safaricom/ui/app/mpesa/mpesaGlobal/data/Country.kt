/*
 * Models a country entry for transfers: names, ISO codes, transfer mode, currency and a state
 * list. The same type also serves as a response holding several country lists. The JSONObject
 * constructor has ModelParser spread the object into the inherited maps, then reads scalar fields
 * from the object and builds the lists from the maps. Nested entries are Country objects built by
 * the same constructor, so they fill their own fields and lists recursively. Parcelling writes six
 * strings, three typed Country lists and the string list, and the parcel constructor reads them
 * back in that same order.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data

import android.os.Parcelable
import app.ui.JsonModel
import java.util.Hashtable

class Country : JsonModel, Parcelable {
    var currencyName: String = ""
        private set
    var currencyIso: String = ""
        private set
    var modeOfTransfer: String = ""
        private set
    /**
     * Filled from the key isStateOrCityEnable and kept as text, not as a boolean.
     */
    var isStateOrCityEnabled: String = ""
        private set
    var countryName: String = ""
        private set
    var countryIso: String = ""
        private set
    var states: List<String> = ArrayList()
        private set
    private var multipleCurrencies: List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country> =
        ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country>()
    var responseCountries: List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country> =
        ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country>()
        private set
    var countryList: List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country> =
        ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country>()
        private set

    constructor() : super()

    /**
     * Only parseLists runs here, so every scalar field keeps its empty default when built from raw
     * text.
     */
    constructor(response: String) : super((response)) {
        parseLists()
    }

    constructor(jsonObject: org.json.JSONObject) {
        app.ui.ModelParser.distributeJsonValues(
            jsonObject,
            mapJSONObject,
            mapJSONArray,
            mapJSONString
        )
        // parseLists reads the maps passed to distributeJsonValues, so that call must run first.
        parseFields(jsonObject)
        parseLists()
    }

    /**
     * Order must match writeToParcel exactly: countryIso, countryName, isStateOrCityEnabled,
     * modeOfTransfer, currencyIso, currencyName, then three typed lists and the states.
     */
    constructor(parcel: android.os.Parcel) : this() {
        countryIso = parcel.readString()
        countryName = parcel.readString()
        isStateOrCityEnabled = parcel.readString()
        modeOfTransfer = parcel.readString()
        currencyIso = parcel.readString()
        currencyName = parcel.readString()
        countryList = parcel.createTypedArrayList(CREATOR)
        responseCountries = parcel.createTypedArrayList(CREATOR)
        multipleCurrencies = parcel.createTypedArrayList(CREATOR)
        states = parcel.createStringArrayList()
    }

    private fun parseLists() {
        // Three tags feed three separate Country lists: countryListResponse, responseData and
        // multipleCurrencies. stateList feeds the plain string list.
        countryList = parseCountryList("countryListResponse", mapJSONArray, mapJSONObject)
        responseCountries = parseCountryList("responseData", mapJSONArray, mapJSONObject)
        multipleCurrencies = parseCountryList("multipleCurrencies", mapJSONArray, mapJSONObject)
        states = parseStringList("stateList", mapJSONArray, mapJSONString)
    }

    // The tag may hold either an array of strings or a single string.
    private fun parseStringList(
        tag: kotlin.String, jsonArray: Hashtable<kotlin.String, org.json.JSONArray>,
        jsonString: Hashtable<kotlin.String, kotlin.String>
    ): kotlin.collections.ArrayList<kotlin.String> {
        val jsonObjectList = ArrayList<kotlin.String>()
        val jsonArray2: org.json.JSONArray? = jsonArray.get(tag)
        val jsonString2: kotlin.String? = jsonString.get(tag)
        if (isEmptyArray(jsonArray2) && jsonString2 == null) {
            return jsonObjectList
        }
        // A non-empty array takes precedence over a single string under the same tag. For example,
        // an array of two names gives two entries, and a lone string gives one.
        if (!isEmptyArray(jsonArray2)) {
            for (i in 0 until jsonArray2!!.length()) {
                // Each element is read with getString, so the list holds text regardless of how it
                // is consumed later.
                jsonObjectList.add(jsonArray2.getString(i).toString())
            }
        } else if (jsonString2 != null) {
            jsonObjectList.add(jsonString2)
        }
        return jsonObjectList
    }

    // The tag may hold either an array of objects or a single object.
    private fun parseCountryList(
        tag: kotlin.String, jsonArray: Hashtable<kotlin.String, org.json.JSONArray>,
        jsonObject: Hashtable<kotlin.String, org.json.JSONObject>
    ): java.util.ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country> {
        val jsonObjectList =
            java.util.ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country>()
        val jsonArray2: org.json.JSONArray? = jsonArray.get(tag)
        val jsonObject2: org.json.JSONObject? = jsonObject.get(tag)
        if (isEmptyArray(jsonArray2) && jsonObject2 == null) {
            return jsonObjectList
        }
        // Each array element becomes a Country built from its own JSONObject, which parses its own
        // fields and nested lists in turn.
        if (!isEmptyArray(jsonArray2)) {
            for (i in 0 until jsonArray2!!.length()) {
                jsonObjectList.add(
                    com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country(
                        jsonArray2.getJSONObject(i)
                    )
                )
            }
        } else if (jsonObject2 != null) {
            jsonObjectList.add(
                com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country(
                    jsonObject2
                )
            )
        }
        return jsonObjectList
    }

    private fun parseFields(jsonObject: org.json.JSONObject) {
        // Each field falls back to an empty string when its key is missing. A present value must
        // be a JSON string for the cast to succeed.
        currencyName =
            if (isMissing(jsonObject, "currencyName")) "" else jsonObject.get(
                "currencyName"
            ) as String

        currencyIso =
            if (isMissing(jsonObject, "currencyIso")) "" else jsonObject.get(
                "currencyIso"
            ) as String

        isStateOrCityEnabled =
            if (isMissing(jsonObject, "isStateOrCityEnable")) "" else jsonObject.get(
                "isStateOrCityEnable"
            ) as String

        countryName =
            if (isMissing(jsonObject, "countryName")) "" else jsonObject.get(
                "countryName"
            ) as String

        countryIso =
            if (isMissing(jsonObject, "countryIso")) "" else jsonObject.get(
                "countryIso"
            ) as String

        modeOfTransfer =
            if (isMissing(jsonObject, "modeOfTransfer")) "" else jsonObject.get(
                "modeOfTransfer"
            ) as String

    }

    /**
     * Read-only access to the list parsed from multipleCurrencies; the field itself has no public
     * property.
     */
    fun getMultipleCurrencies(): List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country> {
        return multipleCurrencies
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(countryIso)
        parcel.writeString(countryName)
        parcel.writeString(isStateOrCityEnabled)
        parcel.writeString(modeOfTransfer)
        parcel.writeString(currencyIso)
        parcel.writeString(currencyName)
        // The three lists are written in the same order the parcel constructor reads them,
        // followed by the states.
        parcel.writeTypedList(countryList)
        parcel.writeTypedList(responseCountries)
        parcel.writeTypedList(multipleCurrencies)
        parcel.writeStringList(states)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR :
        android.os.Parcelable.Creator<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country> {
        override fun createFromParcel(parcel: android.os.Parcel): com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country {
            return com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country(parcel)
        }

        override fun newArray(size: Int): Array<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country?> {
            return arrayOfNulls(size)
        }
    }
}
