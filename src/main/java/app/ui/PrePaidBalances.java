/*
 * Parses a balances response into nine string fields, each empty until a matching entry fills it.
 * The constructor reads the "prePaid" key from the mapJSONArray and mapJSONObject maps inherited
 * from JsonModel. It prefers an array of entries and falls back to a single object. Each entry
 * goes through parseEntry, which picks the field by its param5 category, so a later entry of the
 * same category overwrites an earlier one.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePaidBalances extends JsonModel {

    private String savingsBalance = "";
    private String currentLoanBalance = "";
    private String lsaBalance = "";
    private String fixedBalance = "";
    private String targetBalance = "";
    private String currentLoanValidity = "";
    private String lsaValidity = "";
    private String lsaParam1 = "";
    private String loanLimit = "";

    /**
     * Leaves every field as the empty string.
     */
    public PrePaidBalances() {

    }

    public PrePaidBalances(String json) throws JSONException {
        super(json);

        JSONArray entries = mapJSONArray.get("prePaid");

        // An empty array is treated like a missing one, so the single-object lookup is tried
        // instead. If neither exists, all fields stay empty.
        if (entries != null && entries.length() > 0) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject jsonObject = entries.getJSONObject(i);

                if (jsonObject != null)
                    parseEntry(jsonObject);
            }
        } else {
            JSONObject jsonObject = mapJSONObject.get("prePaid");
            if (jsonObject != null)
                parseEntry(jsonObject);
        }
    }

    /**
     * Entries without a non-null param5 are ignored. Categories match without regard to case, so
     * "LSA" and "lsa" both fill the LSA fields. Each branch writes only when balance is present
     * and non-null; for example, {"param5":"Savings","balance":"120.00"} sets savingsBalance to
     * "120.00". An unknown category changes nothing.
     */
    private void parseEntry(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("param5") && !jsonObject.isNull("param5")) {

            String balanceCategory = (String) jsonObject.get("param5");

            if (balanceCategory.equalsIgnoreCase("CurrentLoan")) {
                if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                    currentLoanBalance = (String) jsonObject.get("balance");
                    // Validity, and param1 in the LSA branch, are read with get. A missing key
                    // therefore throws JSONException out of the constructor, and a non-string
                    // value fails the cast.
                    currentLoanValidity = (String) jsonObject.get("validity");
                }
            } else if (balanceCategory.equalsIgnoreCase("LSA")) {
                if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                    lsaBalance = (String) jsonObject.get("balance");
                    lsaValidity = (String) jsonObject.get("validity");
                    lsaParam1 = (String) jsonObject.get("param1");
                }
            } else if (balanceCategory.equalsIgnoreCase("Target")) {
                if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                    // The Target category writes its balance into targetBalance.
                    targetBalance = (String) jsonObject.get("balance");
                }
            } else if (balanceCategory.equalsIgnoreCase("Savings")) {
                if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                    savingsBalance = (String) jsonObject.get("balance");
                }
            } else if (balanceCategory.equalsIgnoreCase("loanlimit")) {
                if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                    loanLimit = (String) jsonObject.get("balance");
                }
            } else if (balanceCategory.equalsIgnoreCase("Fixed")) {
                if (jsonObject.has("balance") && !jsonObject.isNull("balance")) {
                    fixedBalance = (String) jsonObject.get("balance");
                }
            }
        }
    }

    public String getSavingsBalance() {
        return savingsBalance;
    }

    public String getCurrentLoanBalance() {
        return currentLoanBalance;
    }

    public String getLsaBalance() {
        return lsaBalance;
    }

    public String getCurrentLoanValidity() {
        return currentLoanValidity;
    }

    public String getLsaValidity() {
        return lsaValidity;
    }

    public String getLsaParam1() {
        return lsaParam1;
    }

    public String getLoanLimit() {
        return loanLimit;
    }

    public String getFixedBalance() {
        return fixedBalance;
    }

    public String getTargetBalance() {
        return targetBalance;
    }
}
