/*
 * Routes calls on a dynamic proxy to a listener. Any method whose only argument is an InputEvent
 * goes to onInputEvent, whatever its name. Every other call, or any call made without a listener,
 * returns false.
 */
package app.util;

import android.view.InputEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InputEventProxy implements InvocationHandler {
    private InputEventListener listener;

    public InputEventProxy(InputEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (listener != null && args != null && args.length == 1 && args[0] instanceof InputEvent) {
            return this.listener.onInputEvent((InputEvent) args[0]);
        }
        return false;
    }
    public interface InputEventListener {
        boolean onInputEvent(InputEvent event);
    }
}
