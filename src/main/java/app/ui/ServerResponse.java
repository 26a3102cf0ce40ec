package app.ui;

public class ServerResponse extends JsonModel {
    final String srRefNumberKey = "srRefNumber";
    String srRefNumber = null;

    final String transactionCostKey = "transactionCost";
    String transactionCost = null;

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
    }

    public String getSrRefNumber() {
        return getField(srRefNumber);
    }

    public String getTransactionCost() {
        return getField(transactionCost);
    }
}
