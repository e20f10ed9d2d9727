/*
 * Wraps Java reflection so callers can read and write fields, call methods and create objects by
 * name, including non-public members, by calling setAccessible(true) on each member it looks up.
 * Instance helpers look members up on the argument's runtime class with getDeclaredMethod or
 * getDeclaredField, so they find only members declared on that exact class. Some helpers declare
 * the checked reflection exceptions, others pass every throwable through rethrowUnchecked, and
 * getStaticValue turns any exception into a logged null.
 */
package com.vivo.livetextsdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectUtils {
    private static final String TAG;

    static {
        TAG= "ReflectUtils";
    }

    /**
     * Makes a dynamic proxy for the interface named by proxyClass, so each call on the proxy goes
     * to invocationHandler. It then invokes the target's method methodName, declared with exactly
     * that interface as its single parameter, and passes the proxy. Proxy.newProxyInstance accepts
     * only interfaces that this class's loader can see.
     */
    public static Object callCallbackMethod(Object object, String methodName, String proxyClass, InvocationHandler invocationHandler) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> callbackClass = getClass(proxyClass);
        Object callback = Proxy.newProxyInstance(ReflectUtils.class.getClassLoader(), new Class[]{callbackClass}, invocationHandler);
        Method declaredMethod = object.getClass().getDeclaredMethod(methodName, new Class[]{callbackClass});
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(object, new Object[]{callback});
    }

    public static Object callObjectMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only an explicit null takes the no-argument path; a call with no varargs passes an empty
        // array, which still goes through parameterTypes.
        if (args != null) {
            Method declaredMethod = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, args);
        }
        return callObjectMethod(obj, methodName);
    }

    public static Object callStaticObjectMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method declaredMethod = cls.getDeclaredMethod(methodName, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke((Object) null, args);
        } catch (Throwable th) {
            // The throw only tells the compiler that this branch ends; rethrowUnchecked throws th
            // as it is, so a failing target surfaces as the InvocationTargetException that wraps
            // its exception.
            throw rethrowUnchecked(th);
        }
    }

    public static Object callStaticObjectMethodEx(Class<?> cls, String methodName) {
        try {
            Method declaredMethod = cls.getDeclaredMethod(methodName, new Class[0]);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke((Object) null, new Object[0]);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static Object getObjectField(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = obj.getClass().getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }

    public static Object getStaticObjectField(Class<?> cls, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = cls.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get((Object) null);
    }

    /**
     * A null result cannot tell a failure apart from a method that returned null; Errors are not
     * caught here.
     */
    public static Object getStaticValue(String className, String methodName, Object... args) {
        try {
            return invokeStaticMethod(className, methodName, args);
        } catch (Exception e) {
            for (int i = 0; i < args.length; i++) {
                Log.e(TAG, "getStaticValue: i= " + i + ", args[i]= " + args[i]);
            }
            Log.e(TAG, "getStaticValue: className= " + className + ", methodName= " + methodName + ", e= " + e);
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = Class.forName(className);
        // Parameter types come from the arguments' runtime classes, so every argument must be
        // non-null and must match the declared type exactly: args ("a", 5) look up m(String, int),
        // while a Long argument looks up Long, not long.
        Class[] parameterTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // Integer arguments are matched against primitive int parameters
            if (args[i] instanceof Integer) {
                parameterTypes[i] = Integer.TYPE;
            } else {
                parameterTypes[i] = args[i].getClass();
            }
        }
        // Unlike the other helpers, getMethod finds only public methods, but it includes inherited
        // ones.
        Method method = cls.getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke((Object) null, args);
    }

    public static Object newInstance(String className) throws IllegalAccessException, InstantiationException {
        return getClass(className).newInstance();
    }

    public static void setObjectField(Object obj, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = obj.getClass().getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        declaredField.set(obj, value);
    }

    public static void setStaticObjectField(Class<?> cls, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = cls.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        declaredField.set((Object) null, value);
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object... args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // getConstructor matches only public constructors with exactly these parameter types.
        return getClass(className).getConstructor(parameterTypes).newInstance(args);
    }

    public static Object callObjectMethod(Object obj, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod = obj.getClass().getDeclaredMethod(methodName, new Class[0]);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(obj, new Object[0]);
    }

    // Rethrows any throwable without requiring it to be declared
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged. T is
        // inferred as RuntimeException at each call site, which keeps throws clauses off the
        // callers.
        throw (T) th;
    }
}
