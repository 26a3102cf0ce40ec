package com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data

import android.os.Parcel
import android.os.Parcelable
import app.ui.JsonModel
import app.ui.ModelParser
import org.json.JSONArray
import org.json.JSONObject
import java.util.Hashtable

/**This is a Value Object class PrepaidMiniStatementModel
 * @see JsonModel
 * @see Parcelable
 */
class PrepaidMiniStatementModel : JsonModel, Parcelable {

    /**
     * Filled by loadLists() or from a parcel; it stays empty when the no-argument constructor is used.
     */
    var prepaidMiniStatements: List<PrepaidMiniStatementModel> = arrayListOf()
        private set
    var statementFilters: List<MiniStatementTypeModel> = arrayListOf()
        private set

    var accountName = ""
        private set
    var balance = ""
        private set
    var bgColorCode = ""
        private set
    var dataCharge = ""
        private set
    var description = ""
        private set
    var endTime = ""
        private set
    var pointsBalance = ""
        private set
    var pointsEarned = ""
        private set
    /**
     * This has no public getter, but it is still read from JSON and written to the parcel like the
     * public fields.
     */
    private var postpaidCharge = ""
    var prepaidCharge = ""
        private set
    var resourceType = ""
        private set

    /**
     * No-argument constructor; it only delegates to JsonModel's constructor.
     * @see JsonModel
     */
    constructor() : super()

    /**
     * Parses the response through JsonModel's constructor
     * then calls loadLists() to build the lists
     * @see loadLists
     * @param response a json formatted string.
     */
    constructor(response: String) : super(response) {
        // This path never calls populateFields(), so all string fields stay empty and only the two
        // lists are built from the inherited tables.
        loadLists()
    }

    /**
     * Distributes the values of the given JSONObject into the inherited tables,
     * reads the fields and then builds the lists
     *
     * @param jsonObject (a JSONObject)
     * @see ModelParser
     * @see MiniStatementTypeModel
     */
    constructor(jsonObject: JSONObject) : super() {
        // The inherited tables must be filled before loadLists(), because loadLists() reads
        // mapJSONArray and mapJSONObject.
        ModelParser.distributeJsonValues(jsonObject, mapJSONObject, mapJSONArray, mapJSONString)
        populateFields(jsonObject)
        loadLists()
    }

    /**
     * Reads the parcel in the order writeToParcel writes it: the eleven strings, then the two lists.
     */
    constructor(parcel: Parcel) : super() {
        accountName = parcel.readString()
        balance = parcel.readString()
        bgColorCode = parcel.readString()
        dataCharge = parcel.readString()
        description = parcel.readString()
        endTime = parcel.readString()
        pointsBalance = parcel.readString()
        pointsEarned = parcel.readString()
        postpaidCharge = parcel.readString()
        prepaidCharge = parcel.readString()
        resourceType = parcel.readString()
        prepaidMiniStatements = arrayListOf<PrepaidMiniStatementModel>().also {
            parcel.readList(it, PrepaidMiniStatementModel::class.java.classLoader) }
        statementFilters = arrayListOf<MiniStatementTypeModel>().also {
            parcel.readList(it, MiniStatementTypeModel::class.java.classLoader) }
    }

    /**
     * Builds the statement list and the filter list
     * from the parsed JSON tables
     * @see parsePrepaidMiniStatements
     * @see parseStatementFilters
     */
    private fun loadLists() {
        // Each entry is parsed as a full PrepaidMiniStatementModel, so any "prepaidMiniStatement"
        // nested inside an entry is parsed recursively in the same way.
        prepaidMiniStatements = parsePrepaidMiniStatements(
            "prepaidMiniStatement",
            mapJSONArray,
            mapJSONObject)
        // Filters found inside nested statements are kept on those nested models, not merged into
        // this list.
        statementFilters = parseStatementFilters(
            "statementFilters",
            mapJSONArray,
            mapJSONObject)
    }

    /**
     * Builds statement models from the array stored under the key,
     * or from the single object stored under it when there is no array
     * @param key the JSON key to look up
     * @param jsonArrays table of JSON arrays
     * @param jsonObjects table of JSON objects
     * @return the parsed statements
     */
    private fun parsePrepaidMiniStatements(
        key: String,
        jsonArrays: Hashtable<String, JSONArray>,
        jsonObjects: Hashtable<String, JSONObject>
    ): ArrayList<PrepaidMiniStatementModel> {
        val statements = arrayListOf<PrepaidMiniStatementModel>()
        val jsonArray = jsonArrays[key]
        val job = jsonObjects[key]
        // An array under the key takes priority, and a single object under the same key is then
        // ignored. For example, an array of 3 gives 3 items, an object alone gives 1, and neither
        // gives an empty list. `or` evaluates both sides, which is harmless here because neither
        // side has side effects.
        if (!isEmptyArray(jsonArray) or (job != null)) {
            if (!isEmptyArray(jsonArray)) {
                // getJSONObject throws JSONException if an element is not a JSON object, so one
                // bad element aborts the whole parse.
                for (i in 0 until jsonArray!!.length()) {
                    statements.add(
                        PrepaidMiniStatementModel(jsonArray.getJSONObject(i)))
                }
            } else if (job != null) statements.add(
                PrepaidMiniStatementModel(job))
        }
        return statements
    }

    /**
     * Builds filter models from the array stored under the key,
     * or from the single object stored under it when there is no array
     * @param key the JSON key to look up
     * @param jsonArrays table of JSON arrays
     * @param jsonObjects table of JSON objects
     * @return typeModels
     */
    private fun parseStatementFilters(
        key: String,
        jsonArrays: Hashtable<String, JSONArray>,
        jsonObjects: Hashtable<String, JSONObject>
    ): ArrayList<MiniStatementTypeModel> {
        val typeModels = arrayListOf<MiniStatementTypeModel>()
        val jsonArray = jsonArrays[key]
        val job = jsonObjects[key]
        if (!isEmptyArray(jsonArray) or (job != null)) {
            if (!isEmptyArray(jsonArray)) {
                for (i in 0 until jsonArray!!.length()) {
                    typeModels.add(
                        MiniStatementTypeModel(jsonArray.getJSONObject(i)))
                }
            } else if (job != null) typeModels.add(
                MiniStatementTypeModel(job))
        }
        return typeModels
    }

    /**Reads the string fields from the JSONObject,
     * using an empty string for missing values
     *  @param jsonObject is a JSONObject
     */
    private fun populateFields(jsonObject: JSONObject) {
        // A missing key gives "", but a present non-string value, such as a numeric balance, fails
        // the `as String` cast with ClassCastException.
        this.accountName = if (isMissing(jsonObject, "accountName"))
            "" else jsonObject["accountName"] as String
        this.balance = if (isMissing(jsonObject, "balance"))
            "" else jsonObject["balance"] as String
        this.bgColorCode = if (isMissing(jsonObject, "bgColorCode"))
            "" else jsonObject["bgColorCode"] as String
        this.dataCharge = if (isMissing(jsonObject, "dataCharge"))
            "" else jsonObject["dataCharge"] as String
        this.description = if (isMissing(jsonObject, "description"))
            "" else jsonObject["description"] as String
        this.endTime = if (isMissing(jsonObject, "endTime"))
            "" else jsonObject["endTime"] as String
        this.pointsBalance = if (isMissing(jsonObject, "pointsBalance"))
            "" else jsonObject["pointsBalance"] as String
        this.pointsEarned = if (isMissing(jsonObject, "pointsEarned"))
            "" else jsonObject["pointsEarned"] as String
        this.postpaidCharge = if (isMissing(jsonObject, "postpaidCharge"))
            "" else jsonObject["postpaidCharge"] as String
        this.prepaidCharge = if (isMissing(jsonObject, "prepaidCharge"))
            "" else jsonObject["prepaidCharge"] as String
        this.resourceType = if (isMissing(jsonObject, "resourceType"))
            "" else jsonObject["resourceType"] as String
    }

    /**
     * This method writes the data to the parcel instance
     * @see Parcel.writeList
     * @param parcel the destination parcel value
     * @param flags (optional flags)
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the parcel format, so a reader must read these eleven strings in
        // exactly this order and then the two lists.
        parcel.writeString(accountName)
        parcel.writeString(balance)
        parcel.writeString(bgColorCode)
        parcel.writeString(dataCharge)
        parcel.writeString(description)
        parcel.writeString(endTime)
        parcel.writeString(pointsBalance)
        parcel.writeString(pointsEarned)
        parcel.writeString(postpaidCharge)
        parcel.writeString(prepaidCharge)
        parcel.writeString(resourceType)
        // writeList stores each element through Parcel.writeValue, so the element types must be
        // values that Parcel can write.
        parcel.writeList(prepaidMiniStatements)
        parcel.writeList(statementFilters)
    }

    /**
     * This method returns a zero value
     * @return Value 0.
     */
    override fun describeContents() = 0

    /**
     * This is the companion object
     * the object reference's name is CREATOR
     * which implements Parcelable.Creator of class PrepaidMiniStatementModel
     */
    companion object CREATOR : Parcelable.Creator<PrepaidMiniStatementModel> {
        override fun createFromParcel(parcel: Parcel): PrepaidMiniStatementModel {
            return PrepaidMiniStatementModel(parcel)
        }

        override fun newArray(size: Int): Array<PrepaidMiniStatementModel?> {
            return arrayOfNulls(size)
        }
    }
}
