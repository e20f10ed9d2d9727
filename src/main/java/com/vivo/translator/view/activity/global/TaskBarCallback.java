package com.vivo.translator.view.activity.global;

import app.translator.util.BooleanListener;

/**
 * Told when the (fold) task bar shows or hides, so the overlay can move out of its way. It is the
 * BooleanListener that AppTranslator's task-bar observer calls.
 */
public interface TaskBarCallback extends BooleanListener {
    void onTaskBarStatusChanged(boolean show);

    @Override
    default void onChanged(boolean value) {
        onTaskBarStatusChanged(value);
    }
}
