/*
 * Builds a list of statement entries from the "mpesaODStatement" entry that JsonModel exposes,
 * reading either an array of entries or a single object. Each entry becomes a child MpesaStatement
 * made with the no-argument constructor, so a child holds only its amount, description, fee and
 * date, and its own statements list stays empty. Keys that are missing or null become empty
 * strings.
 */
package app.ui

import java.util.ArrayList
import java.util.Hashtable
import org.json.JSONArray
import org.json.JSONObject

class MpesaStatement : JsonModel {

    var amount: String = ""
        private set
    var desc: String = ""
        private set
    var accessFeeAmount: String = ""
        private set
    private var accessFeeDesc: String = ""
    var date: String = ""
        private set
    var statements: List<MpesaStatement> = emptyList()
        private set

    constructor()

    /**
     * The superclass constructor runs first, so mapJSONArray and mapJSONObject are read only after
     * it has handled the response.
     */
    constructor(response: String) : super(response) {
        parseStatements()
    }

    private fun parseStatements() {
        val arrays = mapJSONArray
        val objects = mapJSONObject
        // If the key is in neither table, statements stays an empty list.
        statements = parseList("mpesaODStatement", arrays, objects)
    }

    private fun parseList(
        name: String,
        arrays: Hashtable<String, JSONArray>,
        objects: Hashtable<String, JSONObject>
    ): ArrayList<MpesaStatement> {
        var list: ArrayList<MpesaStatement> = ArrayList()
        val array = arrays[name]
        val `object` = objects[name]
        // Entries are added from a non-empty array under name, or from a single object under
        // name. In every other case the returned list is empty.
        if (!isEmptyArray(array) || `object` != null) {
            list = ArrayList()
            if (!isEmptyArray(array)) {
                if (array != null)
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        list.add(parseStatement(obj))
                    }
            } else if (`object` != null)
                    list.add(parseStatement(`object`))
                else
                    throw NullPointerException()
        }
        return list
    }

    /**
     * Each value is cast to String, so a number or boolean stored under one of these keys throws
     * ClassCastException instead of becoming text.
     */
    private fun parseStatement(obj: JSONObject): MpesaStatement {
        val statement = MpesaStatement()
        statement.accessFeeAmount = if (isMissing(obj, "accessFeeAmount")) "" else obj["accessFeeAmount"] as String
        statement.accessFeeDesc = if (isMissing(obj, "accessFeeDesc")) "" else obj["accessFeeDesc"] as String
        statement.amount = if (isMissing(obj, "amount")) "" else obj["amount"] as String
        statement.date = if (isMissing(obj, "date")) "" else obj["date"] as String
        statement.desc = if (isMissing(obj, "desc")) "" else obj["desc"] as String
        return statement
    }

    override fun isMissing(jsonObject: JSONObject, key: String): Boolean {
        // A key that is present but holds JSON null counts the same as an absent key.
        return !jsonObject.has(key) || jsonObject.isNull(key)
    }

    override fun isEmptyArray(array: JSONArray?): Boolean {
        // Null counts as empty, so callers need no separate null check.
        return array == null || array.length() <= 0
    }
}
