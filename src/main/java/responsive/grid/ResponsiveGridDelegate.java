package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * What an activity, fragment or view implements to follow the responsive state that a
 * BaseStateManager dispatches. The implementers name the two callbacks differently; each name
 * hands on to the next, so whichever one an implementer overrides is called once per dispatch.
 */
public interface ResponsiveGridDelegate {

    /** The activity whose window the state is read from; null while there is none. */
    Activity getResponsiveSubject();

    default Context getResponsiveContext() {
        return getResponsiveSubject();
    }

    /** Called on every dispatch: a new configuration, the state, and whether the state changed. */
    default void onResponsiveLayout(Configuration configuration, GridEvent gridEvent, boolean stateChanged) {
        onGridSystemChanged(configuration, gridEvent, stateChanged);
    }

    default void onGridSystemChanged(Configuration configuration, GridEvent gridEvent, boolean stateChanged) {
        onGridConfigChanged(configuration, gridEvent, stateChanged);
    }

    default void onGridConfigChanged(Configuration configuration, GridEvent gridEvent, boolean stateChanged) {
        onResponsiveConfigChanged(configuration, gridEvent, stateChanged);
    }

    default void onResponsiveConfigChanged(Configuration configuration, GridEvent gridEvent, boolean stateChanged) {
    }

    /** Called when the state is first known and each time it changes. */
    default void onResponsiveStateChanged(GridEvent gridEvent) {
        onGridChanged(gridEvent);
    }

    default void onGridChanged(GridEvent gridEvent) {
        onGridSystemUpdated(gridEvent);
    }

    default void onGridSystemUpdated(GridEvent gridEvent) {
        onGridEvent(gridEvent);
    }

    default void onGridEvent(GridEvent gridEvent) {
        onGridStateChanged(gridEvent);
    }

    default void onGridStateChanged(GridEvent gridEvent) {
    }
}
