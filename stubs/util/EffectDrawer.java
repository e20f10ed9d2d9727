package util;

import android.view.View;

/**
 * Stand-in for the light-effect library's hand-over of an effect to the system layer of a view (drawn by
 * the device's compositor): the view is redrawn; nothing is composited.
 */
public final class EffectDrawer {
    private EffectDrawer() {
    }

    public static void draw(View view, int effectHandle, int layer, int flags) {
        view.postInvalidate();
    }

    public static void refresh(View view, int layer, int flags) {
        view.postInvalidate();
    }
}
