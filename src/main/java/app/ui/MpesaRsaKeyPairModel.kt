/*
 * Parses a response whose "businessOutput" object holds an identifier and two PIN values, and
 * keeps the PIN values only after NativeCipher.encodeString has transformed them. Keys that are
 * absent or JSON null leave the matching field as an empty string.
 */
package app.ui

import app.crypto.NativeCipher
import java.io.Serializable
import org.json.JSONObject

class MpesaRsaKeyPairModel(response: String) : JsonModel(response), Serializable {
    private var identifier: String = ""
    private var placeholder: String = ""
    var poaPin: String = ""
        private set
    var poaTrd: String = ""
        private set

    init {
        // org.json throws JSONException here if the response is not a JSON object or has no
        // "businessOutput" object.
        val obj = JSONObject(response).getJSONObject("businessOutput")
        populate(obj)
    }

    private fun populate(obj: JSONObject) {
        if (obj.has("identifier") && !obj.isNull("identifier"))
            identifier = obj.getString("identifier")
        // PIN fields are passed through NativeCipher before being kept
        if (obj.has("poaPin") && !obj.isNull("poaPin"))
            poaPin = NativeCipher.encodeString(obj["poaPin"] as String)
        if (obj.has("poaTrd") && !obj.isNull("poaTrd"))
            poaTrd = NativeCipher.encodeString(obj["poaTrd"] as String)
    }

}
