/*
 * Turns a bill response into a list of per-bill objects of this same class. The String constructor
 * hands the text to JsonModel, then looks up "myBill" first as an array and then as a single
 * object. Each JSON object goes to parseBill, which copies string fields into a new instance built
 * with the no-arg constructor. The outer object's own string getters therefore return "", and the
 * bill data sits on the elements of getBills().
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoResponse extends JsonModel {


    public String getAccountId() {
        return accountId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getPrePayment() {
        return prePayment;
    }

    public String getUnbillAmountText() {
        return unbillAmountText;
    }

    public String getOutstandingAmountText() {
        return outstandingAmountText;
    }

    public ArrayList<BillInfoResponse> getBills() {
        return myBills;
    }

    /**
     * Stays null when the response has no usable myBill entry, and also on every element built by
     * parseBill, so callers must check it before iterating.
     */
    private ArrayList<BillInfoResponse> myBills;

    private String accountId = "", billSummary = "", billCycle = "", billMode = "", dueDate = "", outstandingAmount = "", unbillAmount = "", prePayment = "";
    private String creditLimit = "", language = "", unBillStartDate = "", unBillEndDate = "", unbillAmountText = "", outstandingAmountText = "";

    public BillInfoResponse() {
    }

    public BillInfoResponse(String response) throws JSONException {
        super(response);

        JSONArray jsonArray = mapJSONArray.get("myBill");

        // An empty array counts as missing and falls through to the object lookup under the same
        // key, so "[]" with no object there leaves myBills null.
        if (jsonArray != null && jsonArray.length() > 0) {

            myBills = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                myBills.add(parseBill(jsonArray.getJSONObject(i)));
            }
        }
        else{
            // A lone object is wrapped in a one-element list, so callers handle both response
            // shapes the same way.
            JSONObject billInfoObject = this.mapJSONObject.get("myBill");
            if(billInfoObject != null){

                myBills = new ArrayList<>();
                myBills.add(parseBill(billInfoObject));

            }
        }

    }

    private BillInfoResponse parseBill(JSONObject jsonObject) throws JSONException {
        // Fresh instance per bill; any field not found in the JSON keeps its "" default.
        BillInfoResponse resp = new BillInfoResponse();
        // Each value is cast to String, so a key holding a JSON number or boolean throws
        // ClassCastException and aborts the whole constructor. JSON null is skipped like an absent
        // key.
        if (jsonObject.has("accountID") && !jsonObject.isNull("accountID")) {
            resp.accountId = (String) jsonObject.get("accountID");
        }
        if (jsonObject.has("billSummary") && !jsonObject.isNull("billSummary")) {
            resp.billSummary = (String) jsonObject.get("billSummary");
        }
        if (jsonObject.has("billCycle") && !jsonObject.isNull("billCycle")) {
            resp.billCycle = (String) jsonObject.get("billCycle");
        }
        if (jsonObject.has("billMode") && !jsonObject.isNull("billMode")) {
            resp.billMode = (String) jsonObject.get("billMode");
        }
        if (jsonObject.has("dueDate") && !jsonObject.isNull("dueDate")) {
            resp.dueDate = (String) jsonObject.get("dueDate");
        }
        // The JSON key is spelled outStandingAmount with a capital S, unlike the field name.
        if (jsonObject.has("outStandingAmount") && !jsonObject.isNull("outStandingAmount")) {
            resp.outstandingAmount = (String) jsonObject.get("outStandingAmount");
        }
        if (jsonObject.has("unbillAmount") && !jsonObject.isNull("unbillAmount")) {
            resp.unbillAmount = (String) jsonObject.get("unbillAmount");
        }
        if (jsonObject.has("creditLimit") && !jsonObject.isNull("creditLimit")) {
            resp.creditLimit = (String) jsonObject.get("creditLimit");
        }
        if (jsonObject.has("prePayment") && !jsonObject.isNull("prePayment")) {
            resp.prePayment = (String) jsonObject.get("prePayment");
        }
        if (jsonObject.has("language") && !jsonObject.isNull("language")) {
            resp.language = (String) jsonObject.get("language");
        }
        if (jsonObject.has("unBillStartDate") && !jsonObject.isNull("unBillStartDate")) {
            resp.unBillStartDate = (String) jsonObject.get("unBillStartDate");
        }
        if (jsonObject.has("unBillEndDate") && !jsonObject.isNull("unBillEndDate")) {
            resp.unBillEndDate = (String) jsonObject.get("unBillEndDate");
        }

        // Any present non-null value has already passed the String cast above. These therefore
        // equal the raw amounts for string values and are "" when the key is absent.
        resp.unbillAmountText = jsonObject.optString("unbillAmount", "");
        resp.outstandingAmountText = jsonObject.optString("outStandingAmount", "");
        return resp;
    }

}
