package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fuliza (M-Pesa overdraft) status reply: the "mpesaOD" object with the customer's limit, the
 * available part of it, the amount due and its due date, the Okoa token and the fee.
 */
public class MpesaOdStatusModel extends JsonModel {

    private final MpesaOd mpesaOD;

    public MpesaOdStatusModel(String json) throws JSONException {
        super(json);
        // A reply without an "mpesaOD" entry gets an empty object here, so getMpesaOD() never
        // returns null and every figure then reads "".
        JSONObject od = mapJSONObject.get("mpesaOD");
        mpesaOD = new MpesaOd(od == null ? new JSONObject() : od);
    }

    public MpesaOd getMpesaOD() {
        return mpesaOD;
    }

    /** The reply's own "message" text, "" when absent. */
    public String getMessage() {
        return getValue("message", mapJSONString);
    }

    /** The overdraft figures; a field missing from the reply is "". */
    public static class MpesaOd {
        private final String limit;
        private final String okoaToken;
        private final String availableLimit;
        private final String amountDue;
        private final String dueDate;
        private final String fee;

        /**
         * Figures stay text exactly as the reply sends them and are never parsed here. Callers
         * must parse them and handle "" for a missing field.
         */
        MpesaOd(JSONObject od) {
            limit = od.optString("limit", "");
            okoaToken = od.optString("okoaToken", "");
            availableLimit = od.optString("availableLimit", "");
            amountDue = od.optString("amountDue", "");
            dueDate = od.optString("dueDate", "");
            fee = od.optString("fee", "");
        }

        public String getLimit() {
            return limit;
        }

        public String getOkoaToken() {
            return okoaToken;
        }

        public String getAvailableLimit() {
            return availableLimit;
        }

        public String getAmountDue() {
            return amountDue;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getFee() {
            return fee;
        }
    }
}
