package app.translator.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectUtils2 {

    public static Object invokeNoArgMethod(Object obj, String str) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod = obj.getClass().getDeclaredMethod(str);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(obj);
    }

    /**
     * A null objArr falls back to the no-argument lookup and ignores clsArr. getDeclaredMethod
     * finds only methods declared on the runtime class, not inherited ones.
     */
    public static Object invokeMethod(Object obj, String str, Class[] clsArr, Object... objArr) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = obj.getClass();
        if (objArr == null) {
            return invokeNoArgMethod(obj, str);
        }
        Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(obj, objArr);
    }
}
