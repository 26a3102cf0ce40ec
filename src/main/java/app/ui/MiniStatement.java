/*
 * Parses a statement reply into a list of MiniStatement rows: the outer object holds the list,
 * each row holds the four fields. It reads the maps that JsonModel's constructor fills from the
 * response.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The M-PESA mini statement (reply to request 73): its rows under "statements", each a
 * transaction with its id, description, amount and status code.
 */
public class MiniStatement extends JsonModel {

    private String id = "";
    private String description = "";
    private String amount = "";
    private String statusCode = "";
    private ArrayList<MiniStatement> statements = new ArrayList<>();

    public MiniStatement() {
    }

    public MiniStatement(String response) throws JSONException {
        super(response);
        // The rows may come as an array or, for a single row, as one object; the array is tried
        // first, and with neither, statements stays empty.
        JSONArray rows = mapJSONArray.get("statements");
        if (!isEmptyArray(rows)) {
            for (int i = 0; i < rows.length(); i++) {
                statements.add(parseRow(rows.getJSONObject(i)));
            }
        } else if (mapJSONObject.get("statements") != null) {
            statements.add(parseRow(mapJSONObject.get("statements")));
        }
    }

    private MiniStatement parseRow(JSONObject row) {
        MiniStatement statement = new MiniStatement();
        // Each field that isMissing reports is set to "" instead, so parsed rows carry empty
        // strings rather than nulls.
        statement.id = isMissing(row, "id") ? "" : row.optString("id");
        statement.description = isMissing(row, "description") ? "" : row.optString("description");
        statement.amount = isMissing(row, "amount") ? "" : row.optString("amount");
        statement.statusCode = isMissing(row, "statusCode") ? "" : row.optString("statusCode");
        return statement;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public ArrayList<MiniStatement> getStatements() {
        return statements;
    }
}
