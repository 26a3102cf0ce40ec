package app.ui;

/**
 * A Lipa na M-PESA payment held while its charges are looked up, so that it can be confirmed
 * and sent once the user accepts them.
 */
public class PendingPayment {

    /**
     * Kept unchanged from the charges lookup to the confirm step, so the payment sent is the one
     * the user accepted. All fields are fixed once built.
     */
    private final String amount;
    private final String type;
    private final String accountNumber;
    private final String reference;

    public PendingPayment(String amount, String type, String accountNumber, String reference) {
        this.amount = amount;
        this.type = type;
        this.accountNumber = accountNumber;
        this.reference = reference;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getReference() {
        return reference;
    }
}
