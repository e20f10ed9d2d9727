package colorwheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' registry of ColorWheelListeners: a screen registers while it is alive and is told
 * of a new system colour wheel through notifyColorWheel (the system theme service's change, which
 * a plain host never sends).
 */
public final class ColorWheelManager {
    private static final ColorWheelManager INSTANCE = new ColorWheelManager();

    private final List<ColorWheelListener> listeners = new ArrayList<>();

    private ColorWheelManager() {
    }

    public static ColorWheelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ColorWheelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ColorWheelListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ColorWheelListener listener) {
        register(listener);
    }

    public void removeListener(ColorWheelListener listener) {
        unregister(listener);
    }

    /** Tells every registered screen of the new wheel colours of the style type. */
    public void notifyColorWheel(int type, int[] colors) {
        List<ColorWheelListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ColorWheelListener listener : copy) {
            listener.onSystemColorWheelChanged(type, colors);
        }
    }
}
