/*
 * Parses a response string into a data plan model. The JsonModel superclass fills mapJSONObject,
 * and the constructor copies the dataLimit, nextPActivity and param2 values from its "dataPlan"
 * object into fields that start as empty strings. Getters and setters then expose those fields.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPlanResponse extends JsonModel {
    private String dataLimit = "";
    private String nextActivity = "";
    private String param2 = "";

    public DataPlanResponse(String response) throws JSONException {
        super(response);
        // If mapJSONObject has no "dataPlan" entry, all three fields stay "" rather than null.
        JSONObject dataPlan = this.mapJSONObject.get("dataPlan");
        if (dataPlan != null) {
            if (dataPlan.has("dataLimit") && !dataPlan.isNull("dataLimit")) {
                // A key that is present but JSON null is skipped and keeps ""; a value that is not
                // a String makes the cast throw ClassCastException, which the constructor does not
                // catch.
                this.dataLimit = (String) dataPlan.get("dataLimit");
                setDataLimit(this.dataLimit);
            }
            // The JSON key read here is nextPActivity, while the field is nextActivity.
            if (dataPlan.has("nextPActivity") && !dataPlan.isNull("nextPActivity")) {
                this.nextActivity = (String) dataPlan.get("nextPActivity");
                setNextActivity(this.nextActivity);
            }
            if (dataPlan.has("param2") && !dataPlan.isNull("param2")) {
                this.param2 = (String) dataPlan.get("param2");
                setParam2(this.param2);
            }
        }
    }

    public String getDataLimit() {
        return this.dataLimit;
    }

    public void setDataLimit(String dataLimit) {
        this.dataLimit = dataLimit;
    }

    public void setNextActivity(String nextActivity) {
        this.nextActivity = nextActivity;
    }

    public String getParam2() {
        return this.param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }
}
