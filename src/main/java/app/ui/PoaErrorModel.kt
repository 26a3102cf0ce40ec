package app.ui

/**
 * Reply of the PIN-on-app transaction submit (request 257): the receipt fields on success
 * (reference, transaction id, balance, date) and the error type, code and message on failure.
 * Values are read from the string fields of the reply; a missing one is "".
 */
class PoaErrorModel(response: String) : JsonModel(response) {
    /**
     * Every field goes through value(), so none is ever null; a key missing from mapJSONString
     * gives "" and errorType then 0.
     */
    val srRefNumber: String = value("srRefNumber")
    val transactionId: String = value("transactionId")
    val balance: String = value("balance")
    val date: String = value("date")
    val errorMessage: String = value("errorMessage")
    val errorCode: String = value("errorCode")
    /** The failure kind as a number (9 leads to the failure receipt); 0 when absent. */
    val errorType: Int = value("errorType").trim().toIntOrNull() ?: 0

    /**
     * A missing key yields "" rather than null, so callers compare against "" and never check for
     * null.
     */
    private fun value(key: String): String = mapJSONString[key] ?: ""
}
