/*
 * Reads an Android system property by calling android.os.SystemProperties.get through reflection,
 * with the class resolved once at class load. Above SDK 26, both the class lookup and each call
 * return null without using reflection.
 */
package app.ui;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static final Class<?> systemPropertiesClass = findSystemPropertiesClass();

    public static String getProperty(String key) {
        String property = null;
        if (systemPropertiesClass == null || SystemServices.getSdkVersion() > 26) return property;
        try {
            final Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            property = (String) getMethod.invoke(null, key);
        } catch (Exception e) {}
        return property;
    }

    private static Class<?> findSystemPropertiesClass() {
        if (SystemServices.getSdkVersion() > 26) return null;
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {}
        return null;
    }
}
