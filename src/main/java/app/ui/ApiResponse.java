/*
 * Reads a server reply through ServerResponse and keeps its "pukNumber" value, trimmed by
 * JsonHelper, for the getter.
 */
package app.ui;

public class ApiResponse extends ServerResponse {

    String pukNumber = "";

    public ApiResponse(String str) throws Exception {
        super(str);
        pukNumber = JsonHelper.getTrimmedString(mapJSONString, "pukNumber");
    }

    public String getPukNumber() {
        return pukNumber;
    }
}
