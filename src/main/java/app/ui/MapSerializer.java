package app.ui;

import java.util.Map;

/**
 * Writes a request's parameter map as the XML body: a flat {@code <requestData>} element with one
 * child element per key, the same form as the XML requests.
 */
public final class MapSerializer {

    private MapSerializer() {
    }

    public static String serialize(Map<String, String> params) {
        RequestElement<String> root = new RequestElement<>();
        // A null map is treated as empty, so the body is then a requestData element with no child
        // elements.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                root.put(entry.getKey(), entry.getValue());
            }
        }
        return XmlParamsSerializer.serialize(root);
    }
}
