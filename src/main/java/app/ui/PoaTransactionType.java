package app.ui;

/**
 * Kinds of M-PESA transaction a {@link PoaTransaction} carries through PIN entry to its result.
 */
public enum PoaTransactionType {
    /**
     * Enums serialize by name, so renaming a constant breaks transactions that are already
     * serialized.
     */
    SEND_TO_ONE,
    BUY_GOODS,
    PAY_BILL,
    FROM_AGENT,
    FROM_ATM,
    BUY_AIRTIME_MY_NUMBER,
    BUY_AIRTIME_OTHER_NUMBER,
    SHOW_BALANCE,
    MANAGE_BILLS,
    FREQUENTLY_PAID,
    POPULAR_BILLS
}
