package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of an XML request body: a name, named values in the order they were put, and child
 * elements. An element made without a name is the body root "requestData".
 */
public class RequestElement<T> {

    public static final String ROOT = "requestData";

    private final String name;
    /**
     * Values keep the order they were put in. Putting an existing key again replaces the value but
     * keeps its first position.
     */
    private final Map<String, T> values = new LinkedHashMap<>();
    private final List<RequestElement<T>> children = new ArrayList<>();
    /**
     * The key stays set after value(), so repeated value calls overwrite the same entry. Before
     * any key call it is null, and the value goes under a null key.
     */
    private String pendingKey;

    public RequestElement() {
        this(ROOT);
    }

    public RequestElement(String name) {
        this.name = name;
    }

    public RequestElement<T> put(String key, T value) {
        values.put(key, value);
        return this;
    }

    /**
     * Names the value that the next {@link #value} call puts.
     */
    public RequestElement<T> key(String key) {
        pendingKey = key;
        return this;
    }

    public RequestElement<T> value(T value) {
        return put(pendingKey, value);
    }

    public RequestElement<T> addChild(RequestElement<T> child) {
        children.add(child);
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * The live map is returned, so a caller's changes alter this element.
     */
    public Map<String, T> getValues() {
        return values;
    }

    public List<RequestElement<T>> getChildren() {
        return children;
    }
}
