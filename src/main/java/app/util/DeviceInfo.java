package app.util;

import java.lang.reflect.Method;

/**
 * Reaches device services that only some systems have, by reflection on the object the system
 * hands out.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Calls the public method of that name on target with args (null for none), matching the
     * method by name and argument count, and returns its result. Reflection failures are thrown.
     */
    public static Object invokeWithArgs(Object target, String methodName, Object[] args) throws Exception {
        int count = args == null ? 0 : args.length;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                return method.invoke(target, args == null ? new Object[0] : args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
