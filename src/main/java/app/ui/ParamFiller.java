/*
 * Lets an implementer write string key-value pairs into a caller's map.
 */
package app.ui;

import java.util.Map;

public interface ParamFiller {
    void fillParams(final Map<String, String> p0);
}
