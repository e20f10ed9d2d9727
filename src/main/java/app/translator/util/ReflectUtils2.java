package app.translator.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectUtils2 {

    public static Object invokeNoArgMethod(Object target, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod = target.getClass().getDeclaredMethod(methodName);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(target);
    }

    /**
     * A null args falls back to the no-argument lookup and ignores parameterTypes. getDeclaredMethod
     * finds only methods declared on the runtime class, not inherited ones.
     */
    public static Object invokeMethod(Object target, String methodName, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = target.getClass();
        if (args == null) {
            return invokeNoArgMethod(target, methodName);
        }
        Method declaredMethod = cls.getDeclaredMethod(methodName, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(target, args);
    }
}
