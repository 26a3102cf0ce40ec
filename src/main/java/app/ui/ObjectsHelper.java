/*
 * Null-safe equality and varargs hashing that use java.util.Objects from API 19 up, and below that
 * an equivalent hand-written check or Arrays.hashCode, giving the same results either way.
 */
package app.ui;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * Legacy implementation of {@link java.util.Objects}
 */
public class ObjectsHelper {

    public static boolean objectsEqual(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.equals(a, b);
        }
        else return ((a == b) || (a != null && a.equals(b)));
    }

    public static int hashObjects(Object... objects) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(objects);
        }
        else return Arrays.hashCode(objects);
    }
}
