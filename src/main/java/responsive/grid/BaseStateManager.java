package responsive.grid;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the responsive state of its delegates' window and dispatches it to them: once when a
 * delegate is attached, then on every configuration change (the state callback only when the
 * state differs from the last one).
 */
public class BaseStateManager {
    private final List<ResponsiveGridDelegate> delegates = new ArrayList<>();
    private GridEvent currentEvent;

    public void attach(ResponsiveGridDelegate delegate) {
        if (delegate == null) {
            return;
        }
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
        Context context = contextOf(delegate);
        if (context == null) {
            return;
        }
        currentEvent = ListItemUtils.getResponsiveState(context);
        delegate.onResponsiveLayout(context.getResources().getConfiguration(), currentEvent, true);
        delegate.onResponsiveStateChanged(currentEvent);
    }

    public void bind(ResponsiveGridDelegate delegate) {
        attach(delegate);
    }

    public void register(ResponsiveGridDelegate delegate) {
        attach(delegate);
    }

    public void addDelegate(ResponsiveGridDelegate delegate) {
        attach(delegate);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GridEvent last = currentEvent;
        for (ResponsiveGridDelegate delegate : new ArrayList<>(delegates)) {
            Context context = contextOf(delegate);
            if (context == null) {
                continue;
            }
            GridEvent event = ListItemUtils.getResponsiveState(context);
            boolean changed = !event.equals(last);
            currentEvent = event;
            delegate.onResponsiveLayout(newConfig, event, changed);
            if (changed) {
                delegate.onResponsiveStateChanged(event);
            }
        }
    }

    public void onConfigChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    public void updateConfiguration(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    /** Reads the state again and hands it to the delegate. */
    public void notifyStateChanged(ResponsiveGridDelegate delegate) {
        Context context = delegate == null ? null : contextOf(delegate);
        if (context == null) {
            return;
        }
        currentEvent = ListItemUtils.getResponsiveState(context);
        delegate.onResponsiveStateChanged(currentEvent);
    }

    /** The last state read, or null before a delegate with a context was attached. */
    public GridEvent getCurrentEvent() {
        return currentEvent;
    }

    public GridEvent getCurrentState() {
        return currentEvent;
    }

    public GridEvent getGridEvent() {
        return currentEvent;
    }

    private static Context contextOf(ResponsiveGridDelegate delegate) {
        Context context = delegate.getResponsiveSubject();
        return context != null ? context : delegate.getResponsiveContext();
    }
}
