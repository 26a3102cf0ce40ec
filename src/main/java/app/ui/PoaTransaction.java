package app.ui;

import java.io.Serializable;

/**
 * A payment to be confirmed with the Mpesa PIN on the app (POA): the screens fill it and hand it
 * to the PIN screen under "poa_transaction", which builds the encrypted request from it.
 */
public class PoaTransaction implements Serializable {

    /**
     * Every field type must stay serializable, because the whole object travels in a bundle as a
     * Serializable.
     */
    private final PoaTransactionType transactionType;
    private final String amount;
    private final String selectedNumber;
    private final String name;
    private final String sessionId;
    private final int actionId;
    private final String accountNumber;
    /**
     * The constructor does not set this, so it stays "" until setNumberWithCountryCode is called.
     * Readers must accept an empty value.
     */
    private String numberWithCountryCode = "";

    /**
     * @param selectedNumber the number, till, short code or account the payment goes to
     * @param name           the name or reference shown with it
     * @param sessionId      the session of a prior charges look-up (Fuliza), "" when none
     * @param actionId       the screen action the result leads back to
     */
    public PoaTransaction(PoaTransactionType transactionType, String amount, String selectedNumber,
                          String name, String sessionId, int actionId, String accountNumber) {
        // Every field except numberWithCountryCode is final. A transaction keeps the values it was
        // built with for its whole trip through PIN entry.
        this.transactionType = transactionType;
        this.amount = amount;
        this.selectedNumber = selectedNumber;
        this.name = name;
        this.sessionId = sessionId;
        this.actionId = actionId;
        this.accountNumber = accountNumber;
    }

    public PoaTransactionType getTransactionType() {
        return transactionType;
    }

    public String getAmount() {
        return amount;
    }

    public String getSelectedNumber() {
        return selectedNumber;
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getActionId() {
        return actionId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getNumberWithCountryCode() {
        return numberWithCountryCode;
    }

    public void setNumberWithCountryCode(String numberWithCountryCode) {
        this.numberWithCountryCode = numberWithCountryCode;
    }
}
