/*
 * Calls a method by class and method name through reflection, with parameter classes looked up by
 * name. findMethod first searches declared methods up the superclass chain, so private and
 * inherited ones are found; it then falls back to public methods where a boxed type may match a
 * primitive parameter. Every failure, including an exception thrown by the called method, is
 * caught, logged and turned into null.
 */
package com.zalriria.tvalibaselib.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class GarvoTraReflectionUtil {

    private static final String TAG = "GarvoTraReflectionUtil";

    public static Object invoke(String className, String methodName, Object target) {
        // With no parameter types and no args, only a no-argument method matches.
        return invoke(className, methodName, null, target, null);
    }

    /**
     * Calls className.methodName on target (null for a static method), the parameter types given by class name.
     * A failure is logged and gives null.
     */
    public static Object invoke(String className, String methodName, String[] parameterTypes, Object target, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            // A null parameterTypes means zero parameters.
            Class<?>[] types = new Class<?>[parameterTypes == null ? 0 : parameterTypes.length];
            for (int i = 0; i < types.length; i++) {
                // Names like "int" fail Class.forName, so primitives must be given by boxed name,
                // e.g. java.lang.Integer, which paramsMatch maps back.
                types[i] = Class.forName(parameterTypes[i]);
            }
            Method method = findMethod(cls, methodName, types);
            // Needed to call a private method found through getDeclaredMethod.
            method.setAccessible(true);
            // A null result here also comes from a void method, which looks the same as a failure.
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            Log.e(TAG, "invoke " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignore) {
            }
        }
        // a boxed type given by name also finds the method declared with the primitive
        for (Method m : cls.getMethods()) {
            // getMethods covers only public methods, so a private method declared with a primitive
            // parameter is not reached by a boxed name.
            if (m.getName().equals(name) && m.getParameterTypes().length == types.length
                    && paramsMatch(m.getParameterTypes(), types)) {
                return m;
            }
        }
        // Caught in invoke, which logs it and returns null.
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean paramsMatch(Class<?>[] params, Class<?>[] types) {
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (p == types[i]) {
                continue;
            }
            // A one-element primitive array yields its default element boxed, e.g. int gives an
            // Integer, so the wrapper's class is compared with the given type.
            if (!p.isPrimitive() || Array.get(Array.newInstance(p, 1), 0).getClass() != types[i]) {
                return false;
            }
        }
        return true;
    }
}
