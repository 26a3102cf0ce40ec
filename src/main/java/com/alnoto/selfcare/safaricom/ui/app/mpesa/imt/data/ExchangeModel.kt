/*
 * Holds the source and destination amounts, countries and currencies of a conversion, plus the
 * exchange rate, all as strings. It can be filled from a JSON object or from a Parcel. Building
 * from JSON copies the scalar keys and then turns any nested currencyConvertResponse object into
 * another ExchangeModel the same way, so models can nest several levels deep. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import app.ui.ModelParser
import org.json.JSONObject

/**
*Model
*/
class ExchangeModel : JsonModel, Parcelable {
    private var destAmount : String = ""
    private var destCountry : String = ""
    var destCurrency : String = ""
        private set
    var exchangeRate : String = ""
        private set
    private var sourceAmount : String = ""
    private var sourceCountry : String = ""
    private var sourceCurrency : String = ""
    var currencyConvertResponse: ExchangeModel? = null
        private set

    constructor() : super()
    /**
     * Only the nested currencyConvertResponse is built here, because parseFields isn't called, so
     * the seven scalar fields keep their empty defaults.
     */
    constructor(response: String) : super(response) {
        parseCurrencyConvertResponse()
    }
    constructor(jsonObject: JSONObject) : super() {
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        parseFields(jsonObject)
        parseCurrencyConvertResponse()
    }

    /**
     * Reads in exactly the order writeToParcel writes: seven strings, then the nested model, which
     * may come back null.
     */
    constructor(parcel: Parcel) : this() {
        destAmount = parcel.readString()
        destCountry = parcel.readString()
        destCurrency = parcel.readString()
        exchangeRate = parcel.readString()
        sourceAmount = parcel.readString()
        sourceCountry = parcel.readString()
        sourceCurrency = parcel.readString()
        currencyConvertResponse = parcel.readParcelable(ExchangeModel::class.java.classLoader)
    }

    private fun parseCurrencyConvertResponse() {
        val currencyConvertResponseJson = mapJSONObject["currencyConvertResponse"]
        // An absent key leaves the property null, and a present one is parsed recursively through
        // the JSONObject constructor.
        currencyConvertResponse = currencyConvertResponseJson?.let { ExchangeModel(it) }
    }

    private fun parseFields(json: JSONObject) {
        // Each key gives an empty string when isMissing says so. Otherwise the value must already
        // be a JSON string, since a number such as 1.5 fails the cast with ClassCastException.
        destAmount = if (isMissing(json, "destAmount")) "" else json.get("destAmount") as String
        destCountry = if (isMissing(json, "destCountry")) "" else json.get("destCountry") as String
        destCurrency = if (isMissing(json, "destCurrency")) "" else json.get("destCurrency") as String
        exchangeRate = if (isMissing(json, "exchangeRate")) "" else json.get("exchangeRate") as String
        sourceAmount = if (isMissing(json, "sourceAmount")) "" else json.get("sourceAmount") as String
        sourceCountry = if (isMissing(json, "sourceCountry")) "" else json.get("sourceCountry") as String
        sourceCurrency = if (isMissing(json, "sourceCurrency")) "" else json.get("sourceCurrency") as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(destAmount)
        parcel.writeString(destCountry)
        parcel.writeString(destCurrency)
        parcel.writeString(exchangeRate)
        parcel.writeString(sourceAmount)
        parcel.writeString(sourceCountry)
        parcel.writeString(sourceCurrency)
        // writeParcelable accepts null here, which matches the nullable readParcelable on the
        // reading side.
        parcel.writeParcelable(currencyConvertResponse, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild single instances and arrays from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ExchangeModel> {
        override fun createFromParcel(parcel: Parcel): ExchangeModel {
            return ExchangeModel(parcel)
        }

        override fun newArray(size: Int): Array<ExchangeModel?> {
            return arrayOfNulls(size)
        }
    }

}
