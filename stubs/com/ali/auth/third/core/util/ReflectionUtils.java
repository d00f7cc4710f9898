// Sign-in stand-in (plain replacement for the member SDK's reflection helper; not the maker's code).
package com.ali.auth.third.core.util;

import java.lang.reflect.Method;

public class ReflectionUtils {
    /** Calls className.methodName(parameterTypes) on receiver (null for a static method). */
    public static Object invoke(String className, String methodName, String[] parameterTypes, Object receiver, Object[] args)
            throws Exception {
        Class<?> cls = Class.forName(className);
        Class<?>[] types = new Class<?>[parameterTypes == null ? 0 : parameterTypes.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = Class.forName(parameterTypes[i]);
        }
        Method method = cls.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }
}
