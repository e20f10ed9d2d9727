/*
 * A single process-wide instance holds the observers in a copy-on-write list. Each notify loop
 * therefore walks a snapshot, and an observer may add or remove observers during its callback
 * without breaking the loop.
 */
package app.prefs;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide list of preference observers.
 */
public final class PrefsRegistry {
    private static final PrefsRegistry INSTANCE = new PrefsRegistry();
    private final CopyOnWriteArrayList<PrefsObserver> observers = new CopyOnWriteArrayList<>();

    private PrefsRegistry() {
    }

    public static PrefsRegistry getInstance() {
        return INSTANCE;
    }

    public void addObserver(PrefsObserver observer) {
        if (observer != null) {
            // Null and duplicate observers are ignored, so each observer hears every event exactly
            // once.
            observers.addIfAbsent(observer);
        }
    }

    public void removeObserver(PrefsObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged(int prefId) {
        for (PrefsObserver observer : observers) {
            observer.onChanged(prefId);
        }
    }

    public void notifyReset() {
        for (PrefsObserver observer : observers) {
            observer.onReset();
        }
    }
}
