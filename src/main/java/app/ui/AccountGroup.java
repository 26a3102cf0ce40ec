package app.ui;

/**
 * One currency group of the prepaid balances: its currency and the summary text shown as the group's
 * message (the group's first balance "extra" text).
 */
public class AccountGroup {
    private final String summary;
    private final String currency;

    /**
     * Both values are stored as given, nulls included.
     */
    public AccountGroup(String summary, String currency) {
        this.summary = summary;
        this.currency = currency;
    }

    public String getSummary() {
        return summary;
    }
}
