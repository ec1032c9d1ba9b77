/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class. The
 * class and its static get(String) method are looked up once, during class initialisation, and
 * cached in getMethod. If either lookup fails, getMethod stays null and every read returns "" or
 * the caller's default. getProperty trims values, and getPropertyOrDefault also treats a blank
 * value as absent.
 */
package com.beldara.twgame.sdk.internal;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    /**
     * Runs when the class initialises: the class is found first, then its get method; either
     * failure leaves this null.
     */
    private static final Method getMethod=findGetMethod(loadClassByName("android.os.SystemProperties"));

    private static Class<?> loadClassByName(String className) {
        Class<?> clazz;
        try {
            // If the current class loader cannot find the class, the system class loader is tried
            // next.
            clazz = Class.forName(className);
            if (clazz == null) throw new ClassNotFoundException();
        } catch (ClassNotFoundException e) {
            try {
                clazz = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e1) {
                clazz = null;
            }
        }
        return clazz;
    }

    private static Method findGetMethod(Class<?> systemPropertiesClass) {
        Method getMethod = null;
        try {
            if (systemPropertiesClass != null)
                getMethod = systemPropertiesClass.getMethod("get", String.class);
        } catch (Exception ignored) {
        }
        return getMethod;
    }

    public static String getProperty(String key) {
        String value = "";
        try {
            if (getMethod != null) {
                final Object rawProp = getMethod.invoke(null, key);
                // Example: a raw value of " 1.0 " becomes "1.0"; a null result or any exception
                // gives "".
                value = rawProp == null ? "" : trimOrEmpty(rawProp.toString());
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        String valueFromSystemProperties = null;
        if (getMethod != null) {
            try {
                // SystemProperties.get() may return any sting value, including an empty one (in case the property value has not been initialized yet).
                final String rawProp = (String) getMethod.invoke(null, key);
                // Example: a raw value of "  " trims to "" and becomes null, so
                // getPropertyOrDefault("k", "x") returns "x"; a failed cast or call also leaves
                // null and falls through to the default.
                valueFromSystemProperties = nonEmptyOrNull(rawProp);
            } catch (Exception ignored) {
            }
        }
        return valueOrDefault(valueFromSystemProperties, defaultValue);
    }

    private static String nonEmptyOrNull(String stringValue) {
        final String value = trimOrNull(stringValue);
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static String valueOrDefault(String value, final String defaultValue) {
        return value != null ? value : defaultValue;
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private static String trimOrNull(String value) {
        return value == null ? null : value.trim();
    }
}
