package app.ui;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds one section of an SDK report in the report's text form, entries in the order they were
 * put: {@code key{value}}; a nested bundle is {@code key{...entries...}}, a list is its items
 * separated by "#" (arrays inside as values joined by ","), a timestamp is written formatted.
 */
public class DataBundle {

    /**
     * Entries keep insertion order; duplicate keys are all written.
     */
    private final List<String[]> entries = new ArrayList<>();

    private DataBundle add(String key, String value) {
        entries.add(new String[] {key, value});
        return this;
    }

    public DataBundle putString(String key, String value) {
        // A null string is written as "key{}".
        return add(key, value != null ? value : "");
    }

    public DataBundle putLong(String key, long value) {
        return add(key, String.valueOf(value));
    }

    public DataBundle putInt(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public DataBundle putBoolean(String key, boolean value) {
        // Booleans are written as "1" or "0".
        return add(key, value ? "1" : "0");
    }

    public DataBundle putTimestamp(String key, long millis) {
        return add(key, TimeFormatter.formatMillis(millis));
    }

    public DataBundle putObject(String key, DataBundle value) {
        // A null bundle also gives "key{}".
        return add(key, value != null ? value.toString() : "");
    }

    /** The record written into a bundle of its own, nested under key. */
    public DataBundle putWritable(String key, JsonWritable value) {
        DataBundle nested = new DataBundle();
        if (value != null) {
            value.writeTo(nested);
        }
        return putObject(key, nested);
    }

    /** Records written one after another into a bundle nested under key. */
    public DataBundle put(String key, List<? extends JsonWritable> values) {
        DataBundle nested = new DataBundle();
        if (values != null) {
            // All records share one nested bundle, entries back to back; elements must not be
            // null.
            for (JsonWritable value : values) {
                value.writeTo(nested);
            }
        }
        return putObject(key, nested);
    }

    /**
     * E.g. [1, 2] gives "key{1#2}"; the arrays [1, 2] and [3] give "key{1,2#3}".
     */
    public DataBundle putArray(String key, List<?> values) {
        return putJoined(key, "#", values);
    }

    public DataBundle putJoined(String key, String separator, List<?> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Iterator<?> it = values.iterator(); it.hasNext(); ) {
                sb.append(itemText(it.next()));
                if (it.hasNext()) {
                    sb.append(separator);
                }
            }
        }
        // A null or empty list gives "key{}".
        return add(key, sb.toString());
    }

    /** A value that is already in the report's encoded form. */
    public DataBundle putJoiner(String key, Object encoded) {
        // Written as is; null becomes "key{null}".
        return add(key, String.valueOf(encoded));
    }

    /** Appends the other bundle's entries, in their order, after this one's. */
    public DataBundle mergeFrom(DataBundle other) {
        if (other != null) {
            // Copies the entry references; a later put on either bundle does not reach the other.
            entries.addAll(other.entries);
        }
        return this;
    }

    /** Values joined by a separator, for putJoiner: e.g. new JoinerOb("|").append(a).append(b). */
    public static class JoinerOb {
        private final String separator;
        private final StringBuilder text = new StringBuilder();

        public JoinerOb(String separator) {
            this.separator = separator;
        }

        public JoinerOb append(Object value) {
            // The separator goes in only once text is non-empty, so append("").append("b") gives
            // "b".
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(value);
            return this;
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }

    private static String itemText(Object item) {
        // Reflection handles primitive arrays too, e.g. int[]{4, 5} becomes "4,5".
        if (item != null && item.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            int length = Array.getLength(item);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(Array.get(item, i));
            }
            return sb.toString();
        }
        return String.valueOf(item);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] entry : entries) {
            // Keys and values are written unescaped, so a brace inside a value stays in the text
            // as is.
            sb.append(entry[0]).append('{').append(entry[1]).append('}');
        }
        return sb.toString();
    }
}
