/*
 * Models a plan screen as text fields plus four lists of child plans and an optional nested
 * dataScreen, where each child is itself a CustomPlanModel. The JSON constructors hand the JSON to
 * JsonModel or ModelParser. Then loadPlans reads the mapJSONObject and mapJSONArray tables to
 * build the children recursively, tagging each list item with the PlanType of its list. The whole
 * tree can be parceled, so writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.alnoto.selfcare.safaricom.model

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import app.ui.ModelParser
import org.json.JSONArray
import org.json.JSONObject
import java.util.Hashtable

class CustomPlanModel :
    JsonModel, Parcelable {
    var charges = ""
    var daily = ""
    var expiry = ""
    var max = ""
    var min = ""
    var monthly = ""
    var operationType = ""
    var weekly = ""
    var oneOff = ""
    var subtitle = ""
    var title = ""
    var description = ""
    var label = ""
    /**
     * Defaults to MB_BUY_ONCE. Only models built by parsePlanList get a list-specific type, so a
     * root or dataScreen built from JSON keeps this default.
     */
    var planType : PlanType = PlanType.MB_BUY_ONCE
    var autoRenewPlans: List<CustomPlanModel> = ArrayList<CustomPlanModel>()
    var buyOncePlans: List<CustomPlanModel> = ArrayList<CustomPlanModel>()
    var talkTimePlans: List<CustomPlanModel> = ArrayList<CustomPlanModel>()
    var youtubePlans: List<CustomPlanModel> = ArrayList<CustomPlanModel>()
    var dataScreen: CustomPlanModel? = null

    enum class PlanType{
        MB_AUTO_RENEW, MB_BUY_ONCE, TALK_TiME, YOUTUBE
    }

    constructor() : super()

    /**
     * loadPlans runs after the JsonModel constructor and reads the mapJSONObject and mapJSONArray
     * tables.
     */
    constructor(response: String) : super(response) {
        loadPlans()
    }

    constructor(jsonObject: JSONObject) : super() {
        // The maps go to ModelParser before loadPlans looks up "dataScreen" and the four plan keys
        // in them. parseFields leaves title, subtitle and description untouched.
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        parseFields(jsonObject)
        loadPlans()
    }

    /**
     * Reads in exactly the order writeToParcel writes. planType is parceled by its ordinal.
     */
    constructor(parcel: Parcel) : this() {
        charges = parcel.readString()
        daily = parcel.readString()
        expiry = parcel.readString()
        max = parcel.readString()
        min = parcel.readString()
        monthly = parcel.readString()
        operationType = parcel.readString()
        weekly = parcel.readString()
        oneOff = parcel.readString()
        label = parcel.readString()
        subtitle = parcel.readString()
        description = parcel.readString()
        title = parcel.readString()
        // Ordinal 2 reads back as TALK_TiME, so reordering or inserting enum constants changes
        // what already-written parcels decode to.
        planType = PlanType.values()[parcel.readInt()]
        dataScreen = parcel.readParcelable(CustomPlanModel::class.java.classLoader)
        autoRenewPlans = parcel.createTypedArrayList(CustomPlanModel.CREATOR)
        buyOncePlans = parcel.createTypedArrayList(CustomPlanModel.CREATOR)
        talkTimePlans = parcel.createTypedArrayList(CustomPlanModel.CREATOR)
        youtubePlans = parcel.createTypedArrayList(CustomPlanModel.CREATOR)
    }


    /**
     * Each child is built with the JSONObject constructor, which calls loadPlans again, so nesting
     * of any depth is parsed. A missing key gives null for dataScreen and an empty list for a plan
     * list.
     */
    private fun loadPlans(){
        val dataScreenJSON: JSONObject? = mapJSONObject["dataScreen"]
        dataScreen = if (dataScreenJSON != null) CustomPlanModel(dataScreenJSON) else null
        autoRenewPlans = parsePlanList(
            "mbsAutoRenew", mapJSONArray,
            mapJSONObject, PlanType.MB_AUTO_RENEW)
        talkTimePlans = parsePlanList("talkTime", mapJSONArray,
            mapJSONObject, PlanType.TALK_TiME)
        buyOncePlans = parsePlanList("mbsBuyOnce", mapJSONArray,
            mapJSONObject, PlanType.MB_BUY_ONCE)
        youtubePlans = parsePlanList("youtubeData", mapJSONArray,
            mapJSONObject, PlanType.YOUTUBE)
    }


    /**
     * Returns every element of a non-empty array under key, or a one-element list when key maps to
     * an object, or else an empty list. The array wins if both maps hold key. Each element's
     * planType is overwritten with plan, so two objects under "talkTime" yield two models tagged
     * TALK_TiME.
     */
    private fun parsePlanList(key: String, baseArr: Hashtable<String, JSONArray>,
                         baseObj: Hashtable<String, JSONObject>, plan: PlanType) : ArrayList<CustomPlanModel>{
        val retArr = ArrayList<CustomPlanModel>()
        val jsonArray: JSONArray? = baseArr[key]
        val jsonObject: JSONObject? = baseObj[key]
        if (!(isEmptyArray(jsonArray) && jsonObject == null)) {
            if (!isEmptyArray(jsonArray)) {
                var x = 0
                while (x < jsonArray!!.length()) {
                    val obj = CustomPlanModel(jsonArray.getJSONObject(x))
                    obj.planType = plan
                    retArr.add(obj)
                    x++
                }
            } else {
                val obj = CustomPlanModel(jsonObject!!)
                obj.planType = plan
                retArr.add(obj)
            }
        }
        return retArr
    }

    /**
     * When isMissing reports a key, the field gets an empty string. Otherwise the value is cast
     * straight to String, so a non-string JSON value under these keys throws ClassCastException.
     * The JSON key for oneOff is "oneoff".
     */
    private fun parseFields(obj: JSONObject) {
        charges = if (isMissing(obj, "charges")) "" else obj["charges"] as String
        daily = if (isMissing(obj, "daily")) "" else obj["daily"] as String
        expiry = if (isMissing(obj, "expiry")) "" else obj["expiry"] as String
        max = if (isMissing(obj, "max")) "" else obj["max"] as String
        min = if (isMissing(obj, "min")) "" else obj["min"] as String
        monthly = if (isMissing(obj, "monthly")) "" else obj["monthly"] as String
        operationType =
            if (isMissing(obj, "operationType")) "" else obj["operationType"] as String
        weekly = if (isMissing(obj, "weekly")) "" else obj["weekly"] as String
        oneOff = if (isMissing(obj, "oneoff")) "" else obj["oneoff"] as String
        label = if (isMissing(obj, "label")) "" else obj["label"] as String
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(charges)
        parcel.writeString(daily)
        parcel.writeString(expiry)
        parcel.writeString(max)
        parcel.writeString(min)
        parcel.writeString(monthly)
        parcel.writeString(operationType)
        parcel.writeString(weekly)
        parcel.writeString(oneOff)
        parcel.writeString(label)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(title)
        parcel.writeInt(planType.ordinal)
        // dataScreen and the four lists call writeToParcel on each child, so the whole tree is
        // flattened into this one parcel.
        parcel.writeParcelable(dataScreen, flags)
        parcel.writeTypedList(autoRenewPlans)
        parcel.writeTypedList(buyOncePlans)
        parcel.writeTypedList(talkTimePlans)
        parcel.writeTypedList(youtubePlans)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = CustomPlanModelCreator()
    }

    class CustomPlanModelCreator : Parcelable.Creator<CustomPlanModel> {

        override fun createFromParcel(parcel: Parcel): CustomPlanModel {
            return createModel(parcel)
        }

        override fun newArray(size: Int): Array<CustomPlanModel?> {
            return createArray(size)
        }

        private fun createModel(parcel: Parcel): CustomPlanModel {
            return CustomPlanModel(parcel)
        }

        private fun createArray(size: Int): Array<CustomPlanModel?> {
            return arrayOfNulls(size)
        }
    }
}
