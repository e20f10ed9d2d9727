package com.vivo.translator.view.activity.global;

/**
 * Told when the (fold) task bar shows or hides, so the overlay can move out of its way.
 */
public interface TaskBarCallback {
    void onTaskBarStatusChanged(boolean show);
}
