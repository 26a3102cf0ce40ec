package app.ui;

/**
 * One saved paybill in the paybill picker: its name, its paybill number (type) and the account
 * number paid into it (value).
 */
public class PayBillEntry {

    /**
     * type holds the paybill number and value the account number paid into it; all three are fixed
     * once built.
     */
    private final String name;
    private final String type;
    private final String value;

    public PayBillEntry(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
