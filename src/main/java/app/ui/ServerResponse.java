package app.ui;

import org.json.JSONObject;

public class ServerResponse extends JsonModel {
    final String srRefNumberKey = "srRefNumber";
    String srRefNumber = null;

    final String transactionCostKey = "transactionCost";
    String transactionCost = null;

    private int code = -1;
    private long responseTime = 0;

    /**
     * Field initializers run after super returns, so both key names are set before the lookups
     * below.
     */
    public ServerResponse(String jsonString)
            throws Exception
    {
        super(jsonString);

        this.srRefNumber = JsonHelper.getTrimmedString(mapJSONString, srRefNumberKey);
        this.transactionCost = JsonHelper.getTrimmedString(mapJSONString, transactionCostKey);

        // opStatus comes as a padded string ("   0 "), sometimes as a number.
        String opStatus = mapJSONString.get("opStatus");
        JSONObject businessOutput = mapJSONObject.get("businessOutput");
        if (opStatus == null && businessOutput != null && businessOutput.has("opStatus")) {
            opStatus = businessOutput.optString("opStatus");
        }
        if (opStatus != null) {
            try {
                code = Integer.parseInt(opStatus.trim());
            } catch (NumberFormatException e) {
                code = -1;
            }
        }
        String time = mapJSONString.get("responseTime");
        if (time == null && businessOutput != null) {
            time = businessOutput.optString("responseTime", null);
        }
        if (time != null) {
            try {
                responseTime = Long.parseLong(time.trim());
            } catch (NumberFormatException e) {
                responseTime = 0;
            }
        }
    }

    /** opStatus of the reply (0 is success), -1 when the reply has none. */
    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return valueOrEmpty(mapJSONString.get("errorMessage"));
    }

    public String getSuccessMessage() {
        return valueOrEmpty(mapJSONString.get("successMessage"));
    }

    public String getMessageTitle() {
        return valueOrEmpty(mapJSONString.get("messageTitle"));
    }

    /** The reply's "message", else its error message, else its success message. */
    public String getMessage() {
        String message = valueOrEmpty(mapJSONString.get("message"));
        if (!message.isEmpty()) {
            return message;
        }
        String error = getErrorMessage();
        return !error.isEmpty() ? error : getSuccessMessage();
    }

    public String getData() {
        return valueOrEmpty(mapJSONString.get("data"));
    }

    /** The reply's "value" entry (a number or amount the request asked for), "" when absent. */
    public String getValue() {
        return valueOrEmpty(mapJSONString.get("value"));
    }

    /** The reply's own "message" entry. */
    public String getPrimaryMessage() {
        return valueOrEmpty(mapJSONString.get("message"));
    }

    /** The reply's "description", else its message. */
    public String getDescription() {
        String description = mapJSONString.get("description");
        return description != null ? description : getMessage();
    }

    public String getToken() {
        return valueOrEmpty(mapJSONString.get("token"));
    }

    public String getSelection() {
        return valueOrEmpty(mapJSONString.get("selection"));
    }

    public String getAction() {
        return valueOrEmpty(mapJSONString.get("action"));
    }

    /** The reply's "option" (what the screen offers next), "" when absent. */
    public String getOption() {
        return valueOrEmpty(mapJSONString.get("option"));
    }

    /** How long the reply may be kept in the cache, as the reply gives it (0 when it does not). */
    public long getResponseTime() {
        return responseTime;
    }

    public String getSrRefNumber() {
        return valueOrEmpty(srRefNumber);
    }

    public String getTransactionCost() {
        return valueOrEmpty(transactionCost);
    }
}
