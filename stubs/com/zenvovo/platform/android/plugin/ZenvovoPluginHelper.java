/*
 * Stand-in for the host platform's plugin helper: calls a plugin's public method by name.
 */
package com.zenvovo.platform.android.plugin;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

public class ZenvovoPluginHelper {

    /**
     * Calls the first public method of that name whose parameters take the arguments; a primitive
     * parameter takes its boxed value. Returns what the method returns, or null when none fits or
     * it throws.
     */
    public static Object callFunction(Activity context, Object plugin, String methodName, Object... objs) {
        Object[] args = objs == null ? new Object[0] : objs;
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                try {
                    return method.invoke(plugin, args);
                } catch (Exception e) {
                    Log.e("ZenvovoPluginHelper", "callFunction " + methodName + " failed", e);
                    return null;
                }
            }
        }
        Log.e("ZenvovoPluginHelper", "no method " + methodName);
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == long.class) return Long.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return Character.class;
    }
}
