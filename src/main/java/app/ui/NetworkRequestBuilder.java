/*
 * Holds one mobile operator's identity: MCC, MNC, operator code, name, country code and source
 * type. It converts that identity to and from JSON. The setters chain. setOperator also splits the
 * code into MCC and MNC, and getOperator rebuilds the code from MCC and MNC when they disagree, so
 * the two forms are kept in step when read. A value is valid only with a positive MCC and a
 * non-negative MNC.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestBuilder {
    private String countryCode;
    private int mcc;
    private int mnc;
    private String operator;
    private String operatorName;
    private OperatorType type;

    /**
     * Maps the source type to the integer stored in JSON; fromCode turns any other code into
     * UNKNOWN.
     */
    public enum OperatorType {
        UNKNOWN(-1),
        SIM(0),
        NETWORK(1);
        
        private final int code;

        private OperatorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public static OperatorType fromCode(int code) {
            switch (code) {
                case 0:
                    return SIM;
                case 1:
                    return NETWORK;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * MCC and MNC start at -1, which isValid treats as unset. String fields start empty, and the
     * setters skip null, so they stay non-null.
     */
    public NetworkRequestBuilder(OperatorType type) {
        this.mcc = -1;
        this.mnc = -1;
        this.operator = "";
        this.operatorName = "";
        this.countryCode = "";
        this.type = type;
    }

    public int getMcc() {
        return this.mcc;
    }

    public NetworkRequestBuilder setMcc(int mcc) {
        this.mcc = mcc;
        return this;
    }

    public int getMnc() {
        return this.mnc;
    }

    public NetworkRequestBuilder setMnc(int mnc) {
        this.mnc = mnc;
        return this;
    }

    public String getOperator() {
        // Keeps the operator string when it matches MCC and MNC; otherwise rebuilds it with a
        // padded MNC, e.g. MCC 639 and MNC 2 gives "63902".
        if (this.mcc > 0 && this.mnc >= 0 && !operatorMatches()) {
            // The rebuilt code is stored back, so the field is corrected on this read.
            this.operator = getNumericOperator();
        }
        return this.operator;
    }

    public NetworkRequestBuilder setOperator(String operator) {
        if (operator != null) {
            this.operator = operator;
            parseOperator(operator);
        }
        return this;
    }

    /**
     * Compares the first three characters with the MCC and the rest with the MNC by numeric value.
     * So "63902" matches MCC 639 with MNC 2, while a short or non-numeric code counts as a
     * mismatch.
     */
    private boolean operatorMatches() {
        try {
            return this.operator.length() >= 4
                    && Integer.parseInt(this.operator.substring(0, 3)) == this.mcc
                    && Integer.parseInt(this.operator.substring(3)) == this.mnc;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    // Splits the operator code into a three-digit MCC and the remaining MNC.
    private void parseOperator(String operator) {
        try {
            // Codes under four characters leave MCC and MNC unchanged. If the MNC part is not
            // numeric, the error is logged, MCC is already updated and MNC keeps its old value.
            if (operator != null && operator.length() >= 4) {
                this.mcc = Integer.parseInt(operator.substring(0, 3));
                this.mnc = Integer.parseInt(operator.substring(3));
            }
        } catch (Exception ex) {
            SdkLog.logError(NetworkRequestBuilder.class, ex);
        }
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public NetworkRequestBuilder setOperatorName(String operatorName) {
        if (operatorName != null) {
            this.operatorName = operatorName;
        }
        return this;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public NetworkRequestBuilder setCountryCode(String countryCode) {
        if (countryCode != null) {
            this.countryCode = countryCode;
        }
        return this;
    }

    /**
     * Returns an empty string for an invalid pair. A single-digit MNC gets a leading zero, so MCC
     * 639 with MNC 7 gives "63907" and MNC 12 gives "63912"; the MCC is not padded.
     */
    public String getNumericOperator() {
        String numericOperator = "";
        if (this.mcc <= 0 || this.mnc < 0) {
            return numericOperator;
        }
        numericOperator = String.valueOf(this.mcc);
        if (this.mnc < 10) {
            return numericOperator + "0" + this.mnc;
        }
        return numericOperator + String.valueOf(this.mnc);
    }

    public boolean isValid() {
        return this.mcc > 0 && this.mnc >= 0;
    }

    /**
     * Compares type, stored operator code, name and country code, but not MCC or MNC. The other
     * object must also pass isValid.
     */
    public boolean equals(Object obj) {
        NetworkRequestBuilder other = obj instanceof NetworkRequestBuilder ? (NetworkRequestBuilder) obj : null;
        return (other == null || !other.isValid() || !other.type.equals(this.type) || !other.operator.equals(this.operator) || !other.operatorName.equals(this.operatorName) || !other.countryCode.equals(this.countryCode)) ? false : true;
    }

    public int hashCode() {
        // Mixes the same four fields that equals compares, so equal objects give equal hashes.
        return ((((this.operatorName.hashCode() + ((this.operator.hashCode() + 2) * 3)) * 5) + this.countryCode.hashCode()) * 7) + this.type.hashCode();
    }

    /**
     * Writes op through getOperator, which may rewrite the stored code first. A JSON failure is
     * reported and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.type.getCode());
            json.put("mcc", this.mcc);
            json.put("mnc", this.mnc);
            json.put("op", getOperator());
            json.put("opName", this.operatorName);
            json.put("cc", this.countryCode);
        } catch (JSONException je) {
            SdkMonitor.reportException(je);
        }
        return json;
    }

    /**
     * Fields are assigned directly rather than through setOperator, so MCC and MNC come from their
     * own keys and are not parsed from op. Null, empty or malformed input yields an UNKNOWN
     * instance with all defaults.
     */
    public static NetworkRequestBuilder fromJson(String jsonString) {
        NetworkRequestBuilder builder = new NetworkRequestBuilder(OperatorType.UNKNOWN);
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonString);
                builder.type = OperatorType.fromCode(json.optInt("type", -1));
                builder.mcc = json.optInt("mcc", -1);
                builder.mnc = json.optInt("mnc", -1);
                builder.operator = json.optString("op", "");
                builder.operatorName = json.optString("opName", "");
                builder.countryCode = json.optString("cc", "");
            } catch (JSONException je) {
                SdkMonitor.reportException(je);
            }
        }
        return builder;
    }
}
