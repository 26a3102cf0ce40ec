/*
 * Reads the data field of a server response as two dollar-separated values and trims each one,
 * turning the literal text "null" into an empty string.
 */
package app.ui

class HakikishaResponse(response : String) {

    var firstPart = ""
        private set
    var secondPart = ""
        private set

    init{
        val data = ServerResponse(response).getData()
        // Splits the payload on literal dollar signs; fewer than two fields after trailing empties
        // are dropped makes get(1) throw.
        var updatedData = data.split("\\$".toRegex())
        updatedData = updatedData.dropLastWhile{it.isEmpty()}
        firstPart = updatedData.get(0).trim()
        secondPart = updatedData.get(1).trim()
        // Only the exact lowercase text null is cleared, so "NULL" is kept.
        if (firstPart == "null") firstPart = ""
        if (secondPart == "null") secondPart = ""
    }

}
