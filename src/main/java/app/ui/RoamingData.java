/*
 * Parses a roaming reply into a list of plans, each with name, monthly charge and data limit. The
 * constructor reads "dataPlan" as an array first and otherwise as a single object, building a
 * RoamingData per entry with only the three string fields set. PlanListFragment stores it through
 * AppSession and checks getSubPlans to decide whether to navigate on.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamingData extends JsonModel implements Serializable {
    /**
     * Empty rather than null, so a plan whose JSON lacks a field or holds null there still reports
     * "".
     */
    private String planName = "";
    private String monthlyCharges = "";
    private String dataLimit = "";
    /**
     * Null when the reply had no "dataPlan" array or object, not an empty list.
     */
    private ArrayList<RoamingData> subPlans;

    public RoamingData() {}

    public RoamingData(String result) throws JSONException {
        super(result);
        // Both lookups go through maps inherited from JsonModel; an empty array falls through to
        // the single-object branch.
        JSONArray arr = mapJSONArray.get("dataPlan");
        if (arr != null && arr.length() > 0) {
            subPlans = new ArrayList<RoamingData>();
            for (int i=0; i<arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                RoamingData sub = new RoamingData();
                if (obj.has("planName") && !obj.isNull("planName")) {
                    // The cast throws ClassCastException when the value is not a JSON string, such
                    // as a number.
                    sub.planName = (String) obj.get("planName");
                }
                if (obj.has("monthlyCharges") && !obj.isNull("monthlyCharges")) {
                    sub.monthlyCharges = (String) obj.get("monthlyCharges");
                }
                if (obj.has("dataLimit") && !obj.isNull("dataLimit")) {
                    sub.dataLimit = (String) obj.get("dataLimit");
                }
                subPlans.add(sub);
            }
        }
        else {
            JSONObject obj = mapJSONObject.get("dataPlan");
            if (obj != null) {
                subPlans = new ArrayList<RoamingData>();
                // A single object yields a one-element list, so callers handle both reply shapes
                // the same way.
                RoamingData sub = new RoamingData();
                if (obj.has("planName") && !obj.isNull("planName")) {
                    sub.planName = (String) obj.get("planName");
                }
                if (obj.has("monthlyCharges") && !obj.isNull("monthlyCharges")) {
                    sub.monthlyCharges = (String) obj.get("monthlyCharges");
                }
                if (obj.has("dataLimit") && !obj.isNull("dataLimit")) {
                    sub.dataLimit = (String) obj.get("dataLimit");
                }
                subPlans.add(sub);
            }
        }
    }

    public String getPlanName() {
        return planName;
    }

    public String getMonthlyCharges() {
        return monthlyCharges;
    }

    public String getDataLimit() {
        return dataLimit;
    }

    public ArrayList<RoamingData> getSubPlans() {
        return subPlans;
    }
}
