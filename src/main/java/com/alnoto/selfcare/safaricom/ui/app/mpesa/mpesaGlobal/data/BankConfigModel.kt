/*
 * Describes one configuration entry as string fields such as api, dropdown, key, length, type,
 * watermark and validationMsg. It can also hold a responseData list of further entries and a
 * nested mpesaGlobalResponse entry. Building from JSON copies the scalar keys first, and then
 * parseResponse builds the list and the nested entry, each element again through the JSONObject
 * constructor, so the structure is recursive. The String constructor runs only parseResponse,
 * which leaves the scalar fields empty. Parceling writes eight strings, the nested entry and the
 * list, and the Parcel constructor reads them back in that same order.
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
class BankConfigModel : JsonModel, Parcelable {
    var api : String = ""
    var dropdown : String = ""
    private var isStateOrCityEnable : String = ""
    var key : String = ""
    var length : String = ""
        private set
    var type : String = ""
        private set
    var watermark : String = ""
    var validationMsg : String = ""
    /**
     * Empty, not null, when the response has no responseData key.
     */
    var responseData : List<BankConfigModel> = ArrayList()
        private set
    /**
     * Null when the JSON had no mpesaGlobalResponse object.
     */
    var mpesaGlobalResponse: BankConfigModel? = null
        private set

    constructor() : super()
    constructor(response: String) : super(response) {
        parseResponse()
    }
    constructor(jsonObject: JSONObject) : super() {
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        parseFields(jsonObject)
        parseResponse()
    }

    /**
     * This field order must stay in step with writeToParcel, so adding a field means inserting it
     * at the same position in both.
     */
    constructor(parcel: Parcel) : this() {
        api = parcel.readString()
        dropdown = parcel.readString()
        isStateOrCityEnable = parcel.readString()
        key = parcel.readString()
        length = parcel.readString()
        type = parcel.readString()
        watermark = parcel.readString()
        validationMsg = parcel.readString()
        mpesaGlobalResponse = parcel.readParcelable(CountryCode::class.java.classLoader)
        responseData = parcel.createTypedArrayList(CREATOR)
    }

    private fun parseResponse() {
        responseData = parseBankConfigList("responseData", mapJSONArray, mapJSONObject)
        val mpesaGlobalResponseJson = mapJSONObject["mpesaGlobalResponse"]
        mpesaGlobalResponse = mpesaGlobalResponseJson?.let { BankConfigModel(it) }
    }

    private fun parseBankConfigList(
        key: String,
        jsonArrays: Hashtable<String, JSONArray>,
        jsonObjects: Hashtable<String, JSONObject>
    ): ArrayList<BankConfigModel> {
        val list = arrayListOf<BankConfigModel>()

        val array = jsonArrays[key]
        val obj = jsonObjects[key]

        // Follows the same rule as the other list parsers: a non-empty array gives one entry per
        // element, otherwise a lone object gives a one-entry list, otherwise the list is empty.
        if (isEmptyArray(array) && obj == null) {
            return list
        }
        if (!isEmptyArray(array)) {
            for (i in 0 until array!!.length())
                list += BankConfigModel(array.getJSONObject(i))
        } else if (obj != null) {
            list += BankConfigModel(obj)
        }

        return list
    }

    /**
     * isStateOrCityEnable is private and kept as a string, so within this class it is only carried
     * through parsing and parceling.
     */
    private fun parseFields(json: JSONObject) {
        api = if (isMissing(json, "api")) "" else json.get("api") as String
        dropdown = if (isMissing(json, "dropdown")) "" else json.get("dropdown") as String
        isStateOrCityEnable = if (isMissing(json, "isStateOrCityEnable")) "" else json.get("isStateOrCityEnable") as String
        key = if (isMissing(json, "key")) "" else json.get("key") as String
        length = if (isMissing(json, "length")) "" else json.get("length") as String
        type = if (isMissing(json, "type")) "" else json.get("type") as String
        watermark = if (isMissing(json, "watermark")) "" else json.get("watermark") as String
        validationMsg = if (isMissing(json, "validationMsg")) "" else json.get("validationMsg") as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(api)
        parcel.writeString(dropdown)
        parcel.writeString(isStateOrCityEnable)
        parcel.writeString(key)
        parcel.writeString(length)
        parcel.writeString(type)
        parcel.writeString(watermark)
        parcel.writeString(validationMsg)
        parcel.writeParcelable(mpesaGlobalResponse, flags)
        // writeTypedList writes the size before the elements, and createTypedArrayList reads that
        // size back.
        parcel.writeTypedList(responseData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankConfigModel> {
        override fun createFromParcel(parcel: Parcel): BankConfigModel {
            return BankConfigModel(parcel)
        }

        override fun newArray(size: Int): Array<BankConfigModel?> {
            return arrayOfNulls(size)
        }
    }

}
