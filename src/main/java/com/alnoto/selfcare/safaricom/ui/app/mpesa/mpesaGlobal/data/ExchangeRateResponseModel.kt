/*
 * Models an exchange-rate quote: payout and payable amounts, currency, rate, transaction cost and
 * transaction id, all kept as strings. Nested quotes of the same type are collected from
 * imtTransactionCost. The JSONObject constructor has ModelParser spread the object into the
 * inherited maps, then reads scalar fields from the object and builds the nested list from the
 * maps. The text constructor only builds the nested list. Parcelling writes the nested list first
 * and then six strings, and the parcel constructor reads them back in that order.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data

import android.os.Parcelable
import java.util.Hashtable

class ExchangeRateResponseModel : app.ui.JsonModel, Parcelable {
    var amountPayOut: String = ""
        private set
    var amountPayable: String = ""
        private set
    /**
     * Private with no getter, but still parsed and carried through the parcel.
     */
    private var currency: String = ""
    var exchangeRate: String = ""
        private set
    var transactionCost: String = ""
        private set
    var transactionId: String = ""
        private set
    /**
     * Each element is a full ExchangeRateResponseModel built from one object under
     * imtTransactionCost.
     */
    var transactionCosts: List<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel?> =
        ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel?>()
        private set


    constructor() : super()

    /**
     * Only the nested list is parsed here, so every scalar field keeps its empty default when
     * built from raw text.
     */
    constructor(response: String) : super((response)) {
        parseTransactionCosts()
    }

    constructor(jsonObject: org.json.JSONObject) {
        app.ui.ModelParser.distributeJsonValues(
            jsonObject,
            mapJSONObject,
            mapJSONArray,
            mapJSONString
        )
        // parseTransactionCosts reads the maps passed to distributeJsonValues, so that call must
        // run first.
        parseFields(jsonObject)
        parseTransactionCosts()
    }

    constructor(parcel: android.os.Parcel) : this() {
        // The elvis defaults turn a null list or string read from the parcel into an empty list or
        // an empty string, so fields never hold null.
        transactionCosts = parcel.createTypedArrayList(CREATOR) ?: ArrayList()
        amountPayOut = parcel.readString() ?: ""
        amountPayable = parcel.readString() ?: ""
        currency = parcel.readString() ?: ""
        exchangeRate = parcel.readString() ?: ""
        transactionCost = parcel.readString() ?: ""
        transactionId = parcel.readString() ?: ""
    }

    private fun parseTransactionCosts() {
        // An array or a single object under imtTransactionCost both produce a list, of its length
        // or of one element.
        transactionCosts = parseObjectList(
            "imtTransactionCost",
            mapJSONArray,
            mapJSONObject
        )
    }

    // The tag may hold either an array of objects or a single object.
    private fun parseObjectList(
        tag: kotlin.String, jsonArray: Hashtable<kotlin.String, org.json.JSONArray>,
        jsonObject: Hashtable<kotlin.String, org.json.JSONObject>
    ): kotlin.collections.ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel?> {
        val jsonObjectList =
            ArrayList<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel?>()
        val jsonArray2: org.json.JSONArray? = jsonArray.get(tag)
        val jsonObject2: org.json.JSONObject? = jsonObject.get(tag)
        if (isEmptyArray(jsonArray2) && jsonObject2 == null) {
            return jsonObjectList
        }
        // A non-empty array wins, and the single object is read only when isEmptyArray reports the
        // array empty. For example, two cost objects give two models, and neither array nor object
        // gives an empty list.
        if (!isEmptyArray(jsonArray2)) {
            for (i in 0 until jsonArray2!!.length()) {
                jsonObjectList.add(
                    com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel(
                        jsonArray2.getJSONObject(i)
                    )
                )
            }
        } else if (jsonObject2 != null) {
            jsonObjectList.add(
                com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel(
                    jsonObject2
                )
            )
        }
        return jsonObjectList
    }

    private fun parseFields(jsonObject: org.json.JSONObject) {
        // Each field falls back to an empty string when its key is missing. A present value must
        // be a JSON string for the cast to succeed.
        amountPayOut =
            if (isMissing(jsonObject, "amountPayOut")) "" else jsonObject.get(
                "amountPayOut"
            ) as String

        amountPayable =
            if (isMissing(jsonObject, "amountPayable")) "" else jsonObject.get(
                "amountPayable"
            ) as String

        currency =
            if (isMissing(jsonObject, "currency")) "" else jsonObject.get(
                "currency"
            ) as String

        exchangeRate =
            if (isMissing(jsonObject, "exchangeRate")) "" else jsonObject.get(
                "exchangeRate"
            ) as String

        transactionCost =
            if (isMissing(jsonObject, "transactionCost")) "" else jsonObject.get(
                "transactionCost"
            ) as String

        transactionId =
            if (isMissing(jsonObject, "transactionId")) "" else jsonObject.get(
                "transactionId"
            ) as String

    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // The list goes first, and the strings follow in the order the parcel constructor reads
        // them.
        parcel.writeTypedList(transactionCosts)
        parcel.writeString(amountPayOut)
        parcel.writeString(amountPayable)
        parcel.writeString(currency)
        parcel.writeString(exchangeRate)
        parcel.writeString(transactionCost)
        parcel.writeString(transactionId)
    }

    override fun describeContents(): Int {
        // Zero tells Parcelable that the content holds no special objects such as file
        // descriptors.
        return 0
    }

    companion object CREATOR :
        android.os.Parcelable.Creator<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel> {
        override fun createFromParcel(parcel: android.os.Parcel): com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel {
            return com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel(
                parcel
            )
        }

        override fun newArray(size: Int): Array<com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
