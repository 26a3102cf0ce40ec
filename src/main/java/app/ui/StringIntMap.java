/*
 * Holds a private HashMap from String keys to Integer values and defines no methods.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class StringIntMap {
    private Map<String, Integer> counts = new HashMap<>();
}
