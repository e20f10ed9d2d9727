/*
 * Process-wide singleton that keeps translator settings and activity references in static fields
 * and passes task-bar queries and listener registration through to one TaskBarStatusObserver.
 * getCount reports the task-bar height and isReady reports whether the task bar is shown. The
 * enabled flag and the observer are per instance, but since the constructor is private, the
 * holder's single instance is the only one.
 */
package app;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.translator.util.BooleanListener;
import app.translator.util.TaskBarStatusObserver;

public class AppTranslator {
    public static String tag = "translator";
    public static Application application;

    public static List<String> languages = new ArrayList<>();
    public static int state = -1;

    public boolean enabled = true;
    public static boolean debug;
    public static boolean initialized;
    public static String logTag = "translator";
    public static WeakReference<Activity> topActivity;
    public static WeakReference<Activity> previousActivity;

    private TaskBarStatusObserver impl = new TaskBarStatusObserver();

    //单例模式
    private static class Holder {
        /**
         * Holder is only initialised on the first getInstance call, so the instance and its
         * observer are created lazily, and class-loading rules make that creation happen once.
         */
        static AppTranslator instance = new AppTranslator();
    }

    public static AppTranslator getInstance() {
        return Holder.instance;
    }

    /**
     * The count returned is the task-bar height.
     */
    public int getCount() {
        return impl.getTaskBarHeight();
    }

    /**
     * Readiness means only that the task bar is currently shown.
     */
    public boolean isReady() {
        return impl.isTaskBarShown();
    }

    public void addListener(BooleanListener listener) {
        impl.addListener(listener);
    }

    public void removeListener(BooleanListener listener) {
        impl.removeListener(listener);
    }

    private AppTranslator() {

    }
}
