package com.vivo.speechsdk.core.vivospeech.ttsoffline.proxy;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps an interface implementation so that every call is logged under the tag and, for an
 * engine, checked against its state first (initEngine and destory are always let through).
 * Exceptions of the target are rethrown as they are.
 */
public final class InterfaceProxy {

    private InterfaceProxy() {
    }

    public static <T> T createProxy(String tag, T target) {
        return createProxy(tag, target, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(final String tag, final T target, final EngineStateCallback stateCallback) {
        if (target == null) {
            return null;
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                LogUtil.d(tag, "call " + name);
                if (stateCallback != null && !"initEngine".equals(name) && !"destory".equals(name)
                        && method.getDeclaringClass() != Object.class) {
                    stateCallback.checkReady();
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), handler);
    }
}
