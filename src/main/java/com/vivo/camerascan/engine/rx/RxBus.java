/*
 * One shared instance, returned by each of the three getters, keeps a copy-on-write list of
 * subscribers. Each subscriber pairs a target, one reflected method and its thread choice.
 * register appends these entries and post matches them by parameter type. deliver checks the entry
 * is still registered before invoking it, so an unregister between a post and its queued
 * main-thread delivery drops that delivery.
 */
package com.vivo.camerascan.engine.rx;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera scan's event bus. An object registers its methods marked @Subscribe that take one
 * parameter; a posted event reaches every registered method whose parameter type accepts it, on
 * the main thread for RunningThreadType.mainThread, else on the posting thread.
 */
public final class RxBus {
    private static final String TAG = "RxBus";
    private static final RxBus INSTANCE = new RxBus();

    public enum RunningThreadType {
        currentThread,
        mainThread
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Subscribe {
        RunningThreadType scheduler() default RunningThreadType.currentThread;
    }

    private static final class Subscriber {
        final Object target;
        final Method method;
        final RunningThreadType thread;

        Subscriber(Object target, Method method, RunningThreadType thread) {
            this.target = target;
            this.method = method;
            this.thread = thread;
        }
    }

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    /** Registering an object twice keeps one registration. */
    public void register(Object target) {
        if (target == null) {
            return;
        }
        // Drops the target's earlier entries before scanning. Entries belong to a target by
        // identity (==), not by equals.
        unregister(target);
        List<Subscriber> found = new ArrayList<>();
        // Walks from the runtime class up to, but not including, Object, so marked private methods
        // of superclasses count too. Marked methods with zero or several parameters are skipped.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    found.add(new Subscriber(target, method, subscribe.scheduler()));
                }
            }
        }
        // Adds the whole set in one step, so a concurrent post sees none or all of the target's
        // new methods.
        subscribers.addAll(found);
    }

    public void unregister(Object target) {
        // Iterating a copy-on-write snapshot lets entries be removed inside the loop without a
        // ConcurrentModificationException.
        for (Subscriber s : subscribers) {
            if (s.target == target) {
                subscribers.remove(s);
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        for (Subscriber s : subscribers) {
            // isInstance lets a subscriber whose parameter is a supertype, such as Object, receive
            // every matching subclass event.
            if (!s.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            // Only a main-thread subscriber posted to from another thread is queued. When the post
            // comes from the main thread, it runs before post returns.
            if (s.thread == RunningThreadType.mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> deliver(s, event));
            } else {
                deliver(s, event);
            }
        }
    }

    private void deliver(Subscriber s, Object event) {
        if (!subscribers.contains(s)) {
            return;
        }
        try {
            s.method.invoke(s.target, event);
        } catch (Exception e) {
            // A subscriber that throws is logged and does not stop delivery to the others.
            Log.e(TAG, "deliver " + event + " to " + s.method + " failed", e);
        }
    }
}
