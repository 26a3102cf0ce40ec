/*
 * Represents a bank by name and swiftId, and can also carry lists of further banks found under the
 * responseData and bankListResponse keys. Building from JSON copies the two scalar fields and then
 * fills each list with parseBankList. Each list element is parsed by the JSONObject constructor,
 * so lists can nest. The Parcel path writes and reads the two strings and then both lists in one
 * fixed order.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import app.ui.ModelParser
import org.json.JSONArray
import org.json.JSONObject
import java.util.Hashtable

/**
*Model
*/
class Bank : JsonModel, Parcelable {
    var bankName : String = ""
        private set
    private var bankListResponse: List<Bank> = ArrayList()
    private var responseData: List<Bank> = ArrayList()
    var swiftId : String = ""
        private set

    constructor() : super()
    constructor(response: String) : super(response) {
        parseBankLists()
    }
    constructor(jsonObject: JSONObject) : super() {
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        parseFields(jsonObject)
        parseBankLists()
    }

    constructor(parcel: Parcel) : this() {
        bankName = parcel.readString()
        swiftId = parcel.readString()
        bankListResponse = parcel.createTypedArrayList(CREATOR)
        responseData = parcel.createTypedArrayList(CREATOR)
    }

    private fun parseBankLists() {
        responseData = parseBankList("responseData", mapJSONArray, mapJSONObject)
        bankListResponse = parseBankList("bankListResponse", mapJSONArray, mapJSONObject)
    }

    private fun parseBankList(
        key: String,
        jsonArrays: Hashtable<String, JSONArray>,
        jsonObjects: Hashtable<String, JSONObject>
    ): ArrayList<Bank> {
        val list = arrayListOf<Bank>()

        val array = jsonArrays[key]
        val obj = jsonObjects[key]

        // An array takes precedence over a lone object: a 3-element array gives 3 banks, a single
        // object under the key gives a list of one, and neither gives an empty list.
        if (isEmptyArray(array) && obj == null) {
            return list
        }
        if (!isEmptyArray(array)) {
            // The !! relies on the isEmptyArray check above having already ruled out a null array.
            for (i in 0 until array!!.length())
                list += Bank(array.getJSONObject(i))
        } else if (obj != null) {
            list += Bank(obj)
        }

        return list
    }

    private fun parseFields(json: JSONObject) {
        // Absent keys become empty strings, and present ones must be JSON strings or the cast
        // throws.
        bankName = if (isMissing(json, "bankName")) "" else json.get("bankName") as String
            swiftId = if (isMissing(json, "swiftId")) "" else json.get("swiftId") as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankName)
        parcel.writeString(swiftId)
        // This order must match the Parcel constructor, which reads bankListResponse before
        // responseData.
        parcel.writeTypedList(bankListResponse)
        parcel.writeTypedList(responseData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bank> {
        override fun createFromParcel(parcel: Parcel): Bank {
            return Bank(parcel)
        }

        override fun newArray(size: Int): Array<Bank?> {
            return arrayOfNulls(size)
        }
    }

}
