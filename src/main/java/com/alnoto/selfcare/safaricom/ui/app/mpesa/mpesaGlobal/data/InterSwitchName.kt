/*
 * Builds a name record (account, first, middle and last name) from a JSON response and lets it
 * travel between Android components as a Parcelable. Both JSON constructors end in parseResponse,
 * which fills responseData from the "responseData" key and globalResponse from a nested
 * "mpesaGlobalResponse" object. Each of those children is another InterSwitchName, so nested data
 * is parsed recursively. The parcel path writes and reads the same six values in the same order.
 */
package com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import app.ui.ModelParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Hashtable

class InterSwitchName : JsonModel, Parcelable {
    var accountName: String = ""
        private set
    var firstName: String = ""
        private set
    var middleName: String = ""
        private set
    var lastName: String = ""
        private set
    /**
     * Holds the children parsed from "responseData". It stays empty when the key is absent, and it
     * is carried only through the parcel.
     */
    private var responseData : MutableList<InterSwitchName> = ArrayList()
    var globalResponse: InterSwitchName? = null
        private set

    constructor()

    @Throws(JSONException::class)
    constructor(response: String) : super(response){
        parseResponse()
    }

    @Throws(JSONException::class)
    private fun parseResponse(){
        responseData = parseList("responseData", mapJSONArray, mapJSONObject)
        // The nested object goes through the JSONObject constructor, which calls parseResponse
        // again. Nesting is therefore followed as deep as the JSON goes; without the key the value
        // stays null.
        globalResponse = mapJSONObject["mpesaGlobalResponse"]?.let { InterSwitchName(it) }
    }

    // A single object stored under the key is returned as a one-element list.
    @Throws(JSONException::class)
    private fun parseList(key: String, hashtable: Hashtable<String, JSONArray>, hashtable1: Hashtable<String, JSONObject>): ArrayList<InterSwitchName> {
        val list = ArrayList<InterSwitchName>()
        val jsonArray = hashtable[key]
        val jsonObject = hashtable1[key]

        // A non-empty array takes precedence. For example, [a, b] gives two items, and the single
        // object is consulted only when the array is empty or absent.
        if (!isEmptyArray(jsonArray) || jsonObject != null) {
            if (!isEmptyArray(jsonArray))
                for (i in 0 until jsonArray!!.length()) {
                    val jobject = jsonArray.getJSONObject(i)
                    list.add(InterSwitchName(jobject))
                }
             else if (jsonObject != null)
                list.add(InterSwitchName(jsonObject))
        }

        return list
    }

    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        // parseResponse at the end of this constructor reads the maps passed here, so this call
        // must come before it.
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        readAccountFields(jsonObject)
        parseResponse()
    }

    @Throws(JSONException::class)
    private fun readAccountFields(jsonObject: JSONObject) {
        // When the key is missing or null the field stays empty; otherwise the raw value is
        // cast, so a non-string value throws ClassCastException.
        accountName = if (isMissing(jsonObject, "accountName")) "" else jsonObject.get("accountName") as String
        firstName = if (isMissing(jsonObject, "firstName")) "" else jsonObject.get("firstName") as String
        middleName = if (isMissing(jsonObject, "middleName")) "" else jsonObject.get("middleName") as String
        lastName = if (isMissing(jsonObject, "lastName")) "" else jsonObject.get("lastName") as String
    }

    override fun describeContents()= 0

    /**
     * The order here must match the reads in the Parcel constructor exactly, or every field after
     * the first mismatch is read wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeString(firstName)
        parcel.writeString(middleName)
        parcel.writeString(lastName)
        // globalResponse may be null; writeParcelable records that, and readParcelable then
        // restores null.
        parcel.writeParcelable(globalResponse, flags)
        parcel.writeTypedList(responseData)
    }

    constructor(parcel: Parcel) : this() {
        accountName = parcel.readString()!!
        firstName = parcel.readString()!!
        middleName = parcel.readString()!!
        lastName = parcel.readString()!!
        globalResponse = parcel.readParcelable(CountryCode::class.java.classLoader)
        // CREATOR rebuilds each child through the Parcel constructor, including its own nested
        // children.
        responseData = parcel.createTypedArrayList(CREATOR)!!
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InterSwitchName> {
            override fun createFromParcel(parcel: Parcel): InterSwitchName {
                return InterSwitchName(parcel)
            }

            override fun newArray(size: Int): Array<InterSwitchName?> {
                return arrayOfNulls(size)
            }
        }
    }
}
