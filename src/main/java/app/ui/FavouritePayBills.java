/*
 * Parses a JSON response into a list of saved pay-bill entries, each held as a bare
 * FavouritePayBills instance carrying only a name, a number and an account. The parsing
 * constructor reads "favouriteResponseData" from the maps filled by the JsonModel superclass,
 * trying the array form first and falling back to a single object, and passes each entry to
 * addPayBill. Instances made with the no-argument constructor leave the list null, so getPayBills
 * is meaningful only on the parsing instance.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritePayBills extends JsonModel {
    protected String payBillName;
    protected String payBillNo;
    protected String accountNo;
    private ArrayList<FavouritePayBills> payBills;

    public FavouritePayBills(String p_Data) throws JSONException {
        super(p_Data);

        payBills = new ArrayList<>();
        JSONArray list = mapJSONArray.get("favouriteResponseData");

        // An empty array is treated like an absent one, so the single-object form is then tried
        // under the same key.
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); ++i) {
                JSONObject saved = list.getJSONObject(i);

                if (saved != null) {
                    addPayBill(saved);
                }
            }
        } else {
            JSONObject saved = mapJSONObject.get("favouriteResponseData");

            if (saved != null) {
                addPayBill(saved);
            }
        }
    }

    public FavouritePayBills() {

    }

    /**
     * A missing or JSON-null key leaves the matching field null rather than empty; a non-string
     * value fails the String cast with a ClassCastException.
     */
    private void addPayBill(JSONObject p_Saved) throws JSONException {
        FavouritePayBills item = new FavouritePayBills();

        if (p_Saved.has("payBillName") && !p_Saved.isNull("payBillName")) {
            item.payBillName = (String)p_Saved.get("payBillName");
        }

        if (p_Saved.has("payBillNo") && !p_Saved.isNull("payBillNo")) {
            item.payBillNo = (String)p_Saved.get("payBillNo");
        }

        if (p_Saved.has("accountNo") && !p_Saved.isNull("accountNo")) {
            item.accountNo = (String)p_Saved.get("accountNo");
        }

        payBills.add(item);
    }

    public ArrayList<FavouritePayBills> getPayBills() {
        return payBills;
    }


    public String getPayBillName() {
        return payBillName;
    }

    public String getPayBillNo() {
        return payBillNo;
    }

    public String getAccountNo() {
        return accountNo;
    }
}
