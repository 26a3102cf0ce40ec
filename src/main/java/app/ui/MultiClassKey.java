/*
 * Mutable key made of two or three classes, with equals and hashCode kept consistent so it can be
 * used in hash-based collections. first and second must be set before equals or hashCode runs,
 * since both dereference them; third may be null. Because set and setAll change the fields, a key
 * must not be changed while it sits in a map.
 */
package app.ui;

import com.bumptech.glide.util.Util;

public class MultiClassKey {
    private Class<?> first;
    private Class<?> second;
    private Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
        setAll(first, second, third);
    }

    public void set(Class<?> first, Class<?> second) {
        setAll(first, second, null);
    }

    public void setAll(Class<?> first, Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiClassKey that = (MultiClassKey) o;

        // first and second are compared with equals and must be non-null; third uses a null-aware
        // comparison, so two keys with null third match.
        if (!first.equals(that.first)) return false;
        if (!second.equals(that.second)) return false;
        if (!Util.bothNullOrEqual(third, that.third)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }
}
