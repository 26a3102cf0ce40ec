package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record kept as named values in insertion order (base of the SDK's event records).
 */
public class KeyValueRecord {

    /**
     * LinkedHashMap keeps keys in the order first put. Putting an existing key again replaces its
     * value but keeps its place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
