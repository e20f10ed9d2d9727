/*
 * Thin reflection helpers that look up declared methods, constructors and fields by name, force
 * them accessible, and invoke or read them, passing reflection exceptions straight to the caller.
 * loadColorWheel differs: it resolves the theme icon manager's singleton and color-wheel getter,
 * caches both in static fields for later calls, and returns a one-element array instead of
 * throwing. callWithProxyArg builds a dynamic proxy of a named interface around the caller's
 * handler and passes it as the only argument of a declared method.
 */
package app.util;

import com.vivo.framework.themeicon.ThemeIconManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectUtils2 {
    private static final String TAG = "x0";

    /**
     * getDeclaredMethod searches only the object's own runtime class, not its superclasses, so an
     * inherited method throws NoSuchMethodException. A null args array selects the no-argument
     * overload and ignores clazsArg.
     */
    public static Object invokeWithArgs(Object object, String funcName, Class<?>[] clazsArg, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = object.getClass();
        if (args == null) {
            Method method = clazz.getDeclaredMethod(funcName);
            method.setAccessible(true);
            return method.invoke(object);
        } else {
            Method method = clazz.getDeclaredMethod(funcName, clazsArg);
            method.setAccessible(true);
            return method.invoke(object, args);
        }

    }

    public static Object invokeNoArg(Object object, String funcName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = object.getClass();
        Method method = clazz.getDeclaredMethod(funcName);
        method.setAccessible(true);
        return method.invoke(object);
    }

    /**
     * Passing null as the receiver works only for static methods; args must match clazsArg in
     * count and type.
     */
    public static Object invokeStatic(Class<?> clazz, String funcName, Class<?>[] clazsArg, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = clazz.getDeclaredMethod(funcName, clazsArg);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    public static Class<?> loadClass(String clazz) throws ClassNotFoundException {
        return Class.forName(clazz);
    }

    /**
     * getConstructor finds only public constructors, unlike the declared-member lookups around it.
     */
    public static Object newInstance2(String clazz, Class<?>[] clazsArg, Object... args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> classz = loadClass(clazz);
        return classz.getConstructor(clazsArg).newInstance(args);
    }

    public static Object getStaticField(Class<?> clazz, String field) throws IllegalAccessException, NoSuchFieldException {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    public static Object getInstanceField(Class<?> clazz, String field, Object inst) throws IllegalAccessException, NoSuchFieldException {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(inst);
    }

    /**
     * Filled on the first successful loadColorWheel call and reused after that; the fast path
     * needs both to be non-null.
     */
    private static Object cachedManager = null;
    private static Method cachedColorWheelMethod = null;

    public static int[] loadColorWheel() {
        int[] ret = new int[1];
        try {
            if (cachedManager != null && cachedColorWheelMethod != null) {
                return (int[]) cachedColorWheelMethod.invoke(cachedManager);
            }
            Method getInstanceMethod = ThemeIconManager.class.getDeclaredMethod("getInstance");
            if (getInstanceMethod == null) {
                return ret;
            }

            getInstanceMethod.setAccessible(true);
            cachedColorWheelMethod = ThemeIconManager.class.getDeclaredMethod("getSystemColorWheelIntArray");
            if (cachedColorWheelMethod != null) {
                cachedColorWheelMethod.setAccessible(true);
                // The manager is stored only after the getter has been found, so a failure before
                // this line leaves the fast path disabled and the next call retries the lookup.
                cachedManager = getInstanceMethod.invoke(null);
                ret = (int[]) cachedColorWheelMethod.invoke(cachedManager);
            }
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            LogUtil2.logException(TAG, "getSystemColorWheelIntArray error ", e);
            // On any lookup or invocation error the caller gets a fresh one-element array holding
            // 0.
            ret = new int[1];
        }

        return ret;
    }

    public static Object callWithProxyArg(Object object, String funcName, String classArg, InvocationHandler invocationHandler) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = object.getClass();
        Class<?> classArgType = loadClass(classArg);
        // The proxy uses this class's loader and implements only the loaded type, so classArg must
        // name an interface.
        Object targetParsedInvokeInst = Proxy.newProxyInstance(ReflectUtils2.class.getClassLoader(), new Class<?>[]{classArgType}, invocationHandler);
        Method method = clazz.getDeclaredMethod(funcName, classArgType);
        method.setAccessible(true);
        return method.invoke(object, targetParsedInvokeInst);
    }
}
