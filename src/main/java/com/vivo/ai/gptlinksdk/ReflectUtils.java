package com.vivo.ai.gptlinksdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection used to run a registered skill: make its class and call its method by name.
 * Failures are thrown to the caller, which reports them as a failed call.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** A new instance through the class's no-argument constructor, private ones included. */
    public static Object newInstance(Class<?> clazz) throws ReflectiveOperationException {
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Calls the declared method of obj's class with these parameter types; returns its result. */
    public static Object callObjectMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] params)
            throws ReflectiveOperationException {
        Method method = obj.getClass().getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(obj, params);
    }
}
