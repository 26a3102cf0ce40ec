/*
 * Holds send-to-many entries, either one built from a phone number and amount or a parsed reply
 * with a nested sendMoneyResponse and a responseData list, and carries them across Android
 * Parcels. The JSONObject constructor sorts each key's value into the inherited object, array and
 * string maps, and parseResponses then reads from those maps. sendMoneyResponse is parsed
 * recursively through the JSONObject constructor, while responseData entries go through
 * parseModel, which copies only four strings. The Parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package com.alnoto.selfcare.safaricom.model

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import java.util.Hashtable
import org.json.JSONArray
import org.json.JSONObject

class MpesaSendToManyModel : JsonModel, Parcelable {

    var msisdn = ""
        private set
    var userName = ""
        private set
    var txnCost = ""
        private set
    var amount = ""
        private set
    var sendMoneyResponse: MpesaSendToManyModel? = null
        private set
    var responseData = listOf<MpesaSendToManyModel>()
        private set
    /**
     * No parsing path fills this list: it is set from outside through its public setter or
     * restored from a Parcel.
     */
    var items = listOf<MpesaSendToManyModel>()

    constructor()

    /**
     * Only msisdn and amount are filled, so the other strings stay empty and both lists stay
     * empty.
     */
    constructor(msisdn: String, amount: String) {
        this.msisdn = msisdn
        this.amount = amount
    }

    constructor(response: String) : super(response) {
        parseResponses()
    }

    constructor(jsonObject: JSONObject) {
        indexByType(jsonObject)
        parseResponses()
    }

    private fun parseResponses() {
        // A key that maps to null leaves sendMoneyResponse null. A nested object goes through the
        // JSONObject constructor, so its own sendMoneyResponse and responseData are expanded too.
        if (mapJSONObject.containsKey("sendMoneyResponse")) {
            val response = mapJSONObject["sendMoneyResponse"]
            sendMoneyResponse = if (response != null) MpesaSendToManyModel(response) else null
        }
        responseData = buildList("responseData", mapJSONArray, mapJSONObject)
    }
    private fun indexByType(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        val keys: MutableIterator<String?> = jsonObject.keys()
        while (keys.hasNext()) {
          val  key: String = keys.next()!!
            val value = jsonObject[key]
                when(value){
                    is JSONObject ->{
                        mapJSONObject[key] = value
                    }

                    is JSONArray ->{
                        mapJSONArray[key] = value
                    }

                    is String ->{
                        mapJSONString[key] = value
                    }
                }

        }
    }

    // The key may hold either an array of entries or a single entry object.
    private fun buildList(key: String, jsonArrays: Hashtable<String?, JSONArray?>, jsonObjects: Hashtable<String?, JSONObject?>): List<MpesaSendToManyModel> {
        // This local list shadows the items field, which stays unchanged here.
        var items: List<MpesaSendToManyModel> = listOf<MpesaSendToManyModel>()
        val array = jsonArrays[key]
        val anObject = jsonObjects[key]
        // An array wins over an object. A present but empty array enters this branch only when an
        // object is also stored, and it then yields an empty list because the array branch is
        // taken.
        if (!isEmptyArray(array) || anObject != null) {
            val list = mutableListOf<MpesaSendToManyModel>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(parseModel(array.getJSONObject(i)))
                }
            } else if (anObject != null) {
                list.add(parseModel(anObject))
            }
            items = list
        }
        return items
    }

    private fun parseModel(jsonObject: JSONObject): MpesaSendToManyModel {
        // Nested keys inside an entry are not parsed. The private setters still allow these
        // assignments because Kotlin's private scope covers the whole class.
        val model = MpesaSendToManyModel()

        model.amount = if (isMissing(jsonObject, "amount")) "" else jsonObject["amount"] as String
        model.msisdn = if (isMissing(jsonObject, "msisdn")) "" else jsonObject["msisdn"] as String
        model.txnCost = if (isMissing(jsonObject, "txnCost")) "" else jsonObject["txnCost"] as String
        model.userName = if (isMissing(jsonObject, "userName")) "" else jsonObject["userName"] as String

        return model
    }

    // Absent keys and JSON null values are both treated as missing.
    override fun isMissing(jsonObject: JSONObject, key: String): Boolean {
        return !jsonObject.has(key) || jsonObject.isNull(key)
    }

    override fun isEmptyArray(array: JSONArray?): Boolean {
        // JSONArray length is never negative, so this is true only for null or for zero entries.
        return array == null || array.length() <= 0
    }

    constructor(`in`: Parcel): this() {
        msisdn = `in`.readString()!!
        userName = `in`.readString()!!
        txnCost = `in`.readString()!!
        amount = `in`.readString()!!
        // A null sendMoneyResponse comes back as null, since writeParcelable records a null marker
        // that readParcelable turns back into null.
        sendMoneyResponse = `in`.readParcelable(MpesaSendToManyModel::class.java.classLoader)
        responseData = `in`.createTypedArrayList(CREATOR)!!
        items = `in`.createTypedArrayList(CREATOR)!!
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msisdn)
        dest.writeString(userName)
        dest.writeString(txnCost)
        dest.writeString(amount)
        dest.writeParcelable(sendMoneyResponse, flags)
        dest.writeTypedList(responseData)
        dest.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }


    class  MpesaSendToManyCreator : Parcelable.Creator<MpesaSendToManyModel> {
        override fun createFromParcel(`in`: Parcel): MpesaSendToManyModel {
            return MpesaSendToManyModel(`in`)
        }

        override fun newArray(size: Int): Array<MpesaSendToManyModel?> {
            return arrayOfNulls(size)

        }
    }

    companion object {
        @JvmField
        val CREATOR = MpesaSendToManyCreator()
    }
}
