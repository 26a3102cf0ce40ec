package app.ui;

/**
 * A label and its value, such as one row of a confirmation list ("Amount :", "KES 50").
 */
public class KeyValuePair {

    /**
     * Either part may be null; nothing here checks.
     */
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
