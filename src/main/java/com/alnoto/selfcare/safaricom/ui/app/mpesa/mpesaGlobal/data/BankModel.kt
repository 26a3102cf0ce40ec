/*
 * Models a bank response: one bank's name and code, the banks listed under responseData and an
 * optional nested mpesaGlobalResponse of the same type. The JSONObject constructor has ModelParser
 * spread the object into the inherited maps. Then parseFields reads the scalar fields, and
 * parseResponse builds nested BankModels, each repeating these steps on its own object. The text
 * constructor runs only parseResponse. Parcelling writes and reads name, code, nested response and
 * bank list, and both sides must keep that order.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data

import android.os.Parcelable
import java.util.Hashtable

class BankModel : app.ui.JsonModel, Parcelable {
    /**
     * Set only by parseResponse or the parcel constructor; it stays null unless the parsed maps
     * hold an object under mpesaGlobalResponse.
     */
    var mpesaGlobalResponse: com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel? =
        null
        private set
    private var bankName: String = ""
    private var bankCode: String = ""
    private var banks: List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel?> =
        ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel?>()

    constructor() : super()

    /**
     * Only parseResponse runs here, so bankName and bankCode keep their empty defaults for a model
     * built from raw text.
     */
    constructor(response: String) : super((response)) {
        parseResponse()
    }

    constructor(jsonObject: org.json.JSONObject) {
        app.ui.ModelParser.distributeJsonValues(
            jsonObject,
            mapJSONObject,
            mapJSONArray,
            mapJSONString
        )
        // parseFields reads the JSONObject directly, while parseResponse reads the maps filled
        // just above, so distributeJsonValues must come first.
        parseFields(jsonObject)
        parseResponse()
    }

    /**
     * Reads in the exact order writeToParcel writes: name, code, nested response, then the typed
     * bank list.
     */
    constructor(parcel: android.os.Parcel) : this() {
        bankName = parcel.readString()
        bankCode = parcel.readString()
        mpesaGlobalResponse = parcel.readParcelable(
            com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.CountryCode::class.java.classLoader
        )
        banks = parcel.createTypedArrayList(CREATOR)
    }

    private fun parseResponse() {
        // Each bank becomes a BankModel built from its own JSONObject, so its name and code come
        // from that object's fields.
        banks = parseObjectList(
            "responseData", mapJSONArray, mapJSONObject
        )
        var jsonObject: org.json.JSONObject? = mapJSONObject["mpesaGlobalResponse"]
        mpesaGlobalResponse = if (jsonObject != null) {
            com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel(
                jsonObject
            )
        } else {
            null
        }
    }

    // The tag may hold either an array of objects or a single object.
    private fun parseObjectList(
        tag: kotlin.String, jsonArray: Hashtable<kotlin.String, org.json.JSONArray>,
        jsonObject: Hashtable<kotlin.String, org.json.JSONObject>
    ): kotlin.collections.ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel?> {
        val jsonObjectList =
            ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel?>()
        val jsonArray2: org.json.JSONArray? = jsonArray.get(tag)
        val jsonObject2: org.json.JSONObject? = jsonObject.get(tag)
        if (isEmptyArray(jsonArray2) && jsonObject2 == null) {
            return jsonObjectList
        }
        // A non-empty array wins, and the single object under the same tag is read only when
        // isEmptyArray reports the array empty. For example, three objects under responseData give
        // a list of three, and one bare object gives a list of one.
        if (!isEmptyArray(jsonArray2)) {
            for (i in 0 until jsonArray2!!.length()) {
                jsonObjectList.add(
                    com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel(
                        jsonArray2.getJSONObject(i)
                    )
                )
            }
        } else if (jsonObject2 != null) {
            jsonObjectList.add(
                com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel(
                    jsonObject2
                )
            )
        }
        return jsonObjectList
    }

    private fun parseFields(jsonObject: org.json.JSONObject) {
        // A missing key yields an empty string. A present value must be a JSON string for the cast
        // to succeed.
        bankName =
            if (isMissing(jsonObject, "name")) "" else jsonObject.get("name") as String

        bankCode =
            if (isMissing(jsonObject, "bankCode")) "" else jsonObject.get("bankCode") as String

    }

    fun getBanks(): List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel?> {
        return banks
    }

    fun getBankName(): kotlin.String {
        return bankName
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(bankName)
        parcel.writeString(bankCode)
        parcel.writeParcelable(mpesaGlobalResponse, flags)
        // Written with writeTypedList so the parcel constructor can rebuild the list through
        // CREATOR.
        parcel.writeTypedList(banks)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR :
        android.os.Parcelable.Creator<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel> {
        override fun createFromParcel(parcel: android.os.Parcel): com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel {
            return com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel(parcel)
        }

        override fun newArray(size: Int): Array<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel?> {
            return arrayOfNulls(size)
        }
    }
}
