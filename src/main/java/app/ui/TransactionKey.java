package app.ui;

/**
 * Identifies the call or transaction a CallStats record belongs to; written into the record's
 * sections as its text.
 */
public class TransactionKey {

    private final String id;

    public TransactionKey(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // The raw id, null included, as it is written into the record's sections.
        return id;
    }
}
