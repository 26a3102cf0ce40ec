/*
 * Reads four string fields of a server reply (msisdn, balance, primaryText and secondaryText) from
 * the map that ServerResponse builds from the JSON handed over by the constructor, passing each
 * raw value through valueOrEmpty.
 */
package app.ui;

/**
 * Bonga points account reply (CHECKPOINTS): the status code (0 enrolled, 9 not enrolled, 32 show the
 * message), the subscriber number, the points balance and the two summary lines of the Blaze Bonga
 * card.
 */
public class BongaPointsAccount extends ServerResponse {

    public BongaPointsAccount(String json) throws Exception {
        super(json);
    }

    public String getMsisdn() {
        return valueOrEmpty(mapJSONString.get("msisdn"));
    }

    public String getBalance() {
        return valueOrEmpty(mapJSONString.get("balance"));
    }

    public String getPrimaryText() {
        return valueOrEmpty(mapJSONString.get("primaryText"));
    }

    public String getSecondaryText() {
        return valueOrEmpty(mapJSONString.get("secondaryText"));
    }
}
