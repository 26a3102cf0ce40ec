package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps string-keyed parameters in insertion order. Putting an existing key replaces its value,
 * and a null key always reads back as null.
 */
class ParamStore
{
    private Map<String, Object> values = new LinkedHashMap<String, Object>();

    protected void putParam(String key, Object value)
    {
        values.put(key, value);
    }

    protected Object getParam(String key)
    {

        if (key == null) return null;

        return values.get(key);

    }
}
