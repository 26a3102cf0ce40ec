/*
 * Abstract key-value store whose typed getters return the stored value if it has exactly the
 * asked-for type, and the caller's default otherwise. All values sit in one map keyed by string. A
 * copy or clone gets its own map holding the same value objects, so a later put on either bag does
 * not change the other.
 */
package app.ui;

import java.util.HashMap;

public abstract class PropertyBag implements Cloneable {

    private HashMap<String, Object> values = new HashMap<String, Object>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * A null value is stored like any other, and the getters then return their default for that
     * key.
     */
    public void put(final String key, final Object value) {
        this.values.put(key, value);
    }

    public String getString(final String key, final String defaultValue) {

        Object obj = this.values.get(key);

        String value = defaultValue;
        if (obj != null) {
            try {
                value = (String) obj;
            } catch (Exception e) {
                // ignore
            }
        }
        return value;
    }

    public int getInt(final String key, final int defaultValue) {

        Object obj = this.values.get(key);
        int value = defaultValue;

        if (obj != null) {
            try {
                // The cast must match exactly: a stored Long 5 fails the Integer cast, the
                // exception is swallowed and the default is returned.
                value = (Integer) obj;

            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public long getLong(final String key, final long defaultValue) {

        Object obj = this.values.get(key);
        long value = defaultValue;

        if (obj != null) {
            try {
                value = (Long) obj;

            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public double getDouble(final String key, final double defaultValue) {

        Object obj = this.values.get(key);
        double value = defaultValue;

        if (obj != null) {
            try {
                value = (Double) obj;

            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {

        Object obj = this.values.get(key);
        boolean value = defaultValue;

        if (obj != null) {
            try {
                value = (Boolean) obj;

            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public String[] getStringArray(final String key, final String[] defaultValue) {

        Object obj = this.values.get(key);

        String[] value = defaultValue;
        if (obj != null) {
            try {
                // The array returned is the stored object itself, so changes made to it are seen
                // by later reads from the bag.
                value = (String[]) obj;
            } catch (Exception e) {
                // ignore
            }
        }
        return value;
    }

    public PropertyBag copy() throws CloneNotSupportedException {

        PropertyBag bag = null;
        try {
            // super.clone copies this object's fields, then values is replaced by a new map with
            // the same entries, whose value objects are shared.
            bag = (PropertyBag) super.clone();
            bag.values = new HashMap<String, Object>(this.values);

        } catch (CloneNotSupportedException e) {
            throw new Error(); // Should never happen.
        }

        return bag;
    }
}
