/*
 * Turns a JSON bundle listing into a tree of MatchPassBundlesModel nodes and carries that tree
 * across Android Parcels. The JSONObject constructor sorts each key's value into the inherited
 * object, array and string maps, copies the string fields, then builds the offer and data children
 * from those maps. The String constructor hands the text to JsonModel and builds only the child
 * lists. writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * is read back by position.
 */
package com.alnoto.selfcare.safaricom.model

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import java.util.Hashtable
import org.json.JSONArray
import org.json.JSONObject

class MatchPassBundlesModel : JsonModel, Parcelable {

    var offerCategory = ""
        private set
    private var offerDesc = ""
    var offerId = ""
        private set
    var offerName = ""
        private set
    var iconUrl = ""
        private set
    var name = ""
        private set
    var desc = ""
        private set
    var offers = listOf<MatchPassBundlesModel>()
        private set
    var data = listOf<MatchPassBundlesModel>()
        private set

    constructor()

    constructor(response: String) : super(response) {
        parseNestedLists()
    }

    /**
     * indexByType must run before parseNestedLists, because buildList looks keys up only in the
     * maps that indexByType fills, while parseFields reads the JSONObject directly.
     */
    constructor(jsonObject: JSONObject) {
        indexByType(jsonObject)
        parseFields(jsonObject)
        parseNestedLists()
    }

    private fun parseNestedLists() {
        offers = buildList("offer", mapJSONArray, mapJSONObject)
        data = buildList("data", mapJSONArray, mapJSONObject)
    }

    // The key may hold either an array of entries or a single entry object.
    private fun buildList(
        key: String,
        jsonArrays: Hashtable<String?, JSONArray?>,
        jsonObjects: Hashtable<String?, JSONObject?>
    ): ArrayList<MatchPassBundlesModel> {
        val list = ArrayList<MatchPassBundlesModel>()
        val array = jsonArrays[key]
        val obj = jsonObjects[key]

        // An array with entries wins over a single object: an offer value of [{...},{...}] yields
        // two children, an offer object yields one, and an absent key or an empty array with no
        // object yields an empty list.
        if (!isEmptyArray(array) || obj != null) {
            if (!isEmptyArray(array)) {
               for (i in 0 until array!!.length()) {
                    // Each entry goes through the JSONObject constructor, so its own offer and
                    // data keys are expanded too, to any depth.
                    list.add(MatchPassBundlesModel(array.getJSONObject(i)))
                }
            } else if (obj != null) {
                list.add(MatchPassBundlesModel(obj))
            }
        }
        return list
    }

   private fun parseFields(jsonObject: JSONObject) {
        // An absent key becomes an empty string, while a present value that is not a String, such
        // as a number, makes the cast throw ClassCastException.
        offerCategory = if (isMissing(jsonObject, "offerCategory")) "" else jsonObject["offerCategory"] as String
        offerDesc = if (isMissing(jsonObject, "offerDesc")) "" else jsonObject["offerDesc"] as String
        offerId = if (isMissing(jsonObject, "offerId")) "" else jsonObject["offerId"] as String
        offerName = if (isMissing(jsonObject, "offerName")) "" else jsonObject["offerName"] as String
        iconUrl = if (isMissing(jsonObject, "iconUrl")) "" else jsonObject["iconUrl"] as String
        name = if (isMissing(jsonObject, "name")) "" else jsonObject["name"] as String
        if (!isMissing(jsonObject, "desc")) {
            desc = jsonObject["desc"] as String
        }
    }

    private fun indexByType(jsonObject: JSONObject) {
        val keys: MutableIterator<String?> = jsonObject.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()!!
            // Numbers, booleans and JSON null go into none of the maps, so buildList treats those
            // keys as absent.
            val value = jsonObject[key]
                when (value) {
                  is JSONObject ->{
                      mapJSONObject[key] = value
                  }

                  is JSONArray ->{
                      mapJSONArray[key] = value
                  }

                    is String -> {
                        mapJSONString[key] = value
                    }
                }

        }
    }

    /**
     * The !! assertions hold because writeToParcel stores only non-null strings and lists.
     */
    constructor(`in`: Parcel) : this() {
       offerCategory = `in`.readString()!!
       offerDesc = `in`.readString()!!
       offerId = `in`.readString()!!
       offerName = `in`.readString()!!
       iconUrl = `in`.readString()!!
       name = `in`.readString()!!
       desc = `in`.readString()!!
       offers = `in`.createTypedArrayList(CREATOR)!!
       data = `in`.createTypedArrayList(CREATOR)!!
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeString(offerCategory)
        dest.writeString(offerDesc)
        dest.writeString(offerId)
        dest.writeString(offerName)
        dest.writeString(iconUrl)
        dest.writeString(name)
        dest.writeString(desc)
        dest.writeTypedList(offers)
        dest.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }


    class MatchPassBundlesCreator: Parcelable.Creator<MatchPassBundlesModel> {

       override fun createFromParcel(`in`: Parcel): MatchPassBundlesModel {
            return MatchPassBundlesModel(`in`)
        }

       override fun newArray(size: Int): Array<MatchPassBundlesModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field on the class, which is where Android's
         * Parcelable machinery looks for it.
         */
        @JvmField
        val CREATOR = MatchPassBundlesCreator()
    }
}
