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

        this.srRefNumber = JsonHelper.getTrimmedString(jsonObject, srRefNumberKey);
        this.transactionCost = JsonHelper.getTrimmedString(jsonObject, transactionCostKey);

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
        return getField(mapJSONString.get("errorMessage"));
    }

    public String getSuccessMessage() {
        return getField(mapJSONString.get("successMessage"));
    }

    public String getMessageTitle() {
        return getField(mapJSONString.get("messageTitle"));
    }

    /** The reply's "message", else its error message, else its success message. */
    public String getMessage() {
        String message = getField(mapJSONString.get("message"));
        if (!message.isEmpty()) {
            return message;
        }
        String error = getErrorMessage();
        return !error.isEmpty() ? error : getSuccessMessage();
    }

    public String getData() {
        return getField(mapJSONString.get("data"));
    }

    /** The reply's "value" entry (a number or amount the request asked for), "" when absent. */
    public String getValue() {
        return getField(mapJSONString.get("value"));
    }

    // Other names the screens use for the same reply fields.

    public int getStatusCode() {
        return getCode();
    }

    public int getResultCode() {
        return getCode();
    }

    public int getErrorCode() {
        return getCode();
    }

    public String getResult() {
        return getData();
    }

    public String getDisplayMessage() {
        return getMessage();
    }

    /** The reply's own "message" entry. */
    public String getPrimaryMessage() {
        return getField(mapJSONString.get("message"));
    }

    public String getSecondaryMessage() {
        return getErrorMessage();
    }

    /** The reply's "description", else its message. */
    public String getDescription() {
        String description = mapJSONString.get("description");
        return description != null ? description : getMessage();
    }

    public String getUserMessage() {
        return getMessage();
    }

    public String getStatusMessage() {
        return getMessage();
    }

    public String getText() {
        return getMessage();
    }

    public String getAltMessage() {
        return getErrorMessage();
    }

    public String getDefaultMessage() {
        return getErrorMessage();
    }

    public String getFallbackMessage() {
        return getErrorMessage();
    }

    public String getDetail() {
        return getErrorMessage();
    }

    public String getErrorDetail() {
        return getErrorMessage();
    }

    public String getTitle() {
        return getMessageTitle();
    }

    /** The reference the reply gives (srRefNumber). */
    public String getReference() {
        return getSrRefNumber();
    }

    public String getToken() {
        return getField(mapJSONString.get("token"));
    }

    public String getSelection() {
        return getField(mapJSONString.get("selection"));
    }

    public String getAction() {
        return getField(mapJSONString.get("action"));
    }

    /** The reply's "option" (what the screen offers next), "" when absent. */
    public String getOption() {
        return getField(mapJSONString.get("option"));
    }

    /** How long the reply may be kept in the cache, as the reply gives it (0 when it does not). */
    public long getResponseTime() {
        return responseTime;
    }

    public String getSrRefNumber() {
        return getField(srRefNumber);
    }

    public String getTransactionCost() {
        return getField(transactionCost);
    }
}
