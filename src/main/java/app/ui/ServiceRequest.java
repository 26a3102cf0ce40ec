/*
 * Parses a JSON reply through the base class and copies a non-empty srRefNumber into a separate
 * nested ServiceRequest, returned by getDetails. The refNumber of the outer object is never set by
 * this parsing.
 */
package app.ui;

import android.text.TextUtils;

import org.json.JSONException;

public class ServiceRequest extends JsonModel {

    private String refNumber;
    private ServiceRequest details;

    public String getRefNumber() {
        return refNumber;
    }

    public ServiceRequest(String json) throws JSONException {
        super(json);
        details = new ServiceRequest();
        if(mapJSONString.containsKey("srRefNumber") && !TextUtils.isEmpty(mapJSONString.get("srRefNumber"))){
            details.refNumber = mapJSONString.get("srRefNumber");
        }

    }

    public ServiceRequest() {

    }

    public ServiceRequest getDetails(){
        return details;
    }


}
