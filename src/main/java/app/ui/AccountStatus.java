package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shake deals account status (reply 219): the error code and message, and the active deals, each
 * with its name ("offerName"), value ("offerDesc") and expiry ("expiry"). The deals list is null when
 * the reply has no "offer" entry.
 */
public class AccountStatus extends ServerResponse {
    private ArrayList<AccountStatus> items;

    public AccountStatus(String json) throws Exception {
        super(json);
        // "offer" may come as an array of deals or as a single object; when both lookups find
        // something, the array wins.
        JSONArray array = mapJSONArray.get("offer");
        JSONObject single = mapJSONObject.get("offer");
        if (array != null) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each deal is parsed as an AccountStatus of its own, so its name, value and
                // expiry getters read that deal's fields.
                items.add(new AccountStatus(array.getJSONObject(i).toString()));
            }
        } else if (single != null) {
            items = new ArrayList<>();
            items.add(new AccountStatus(single.toString()));
        }
    }

    /**
     * An empty "offer" array gives an empty list, not null.
     */
    public ArrayList<AccountStatus> getItems() {
        return items;
    }

    public String getName() {
        return valueOrEmpty(mapJSONString.get("offerName"));
    }

    public String getValue() {
        return valueOrEmpty(mapJSONString.get("offerDesc"));
    }

    public String getExpiry() {
        return valueOrEmpty(mapJSONString.get("expiry"));
    }
}
