package com.vivo.springkit.nestedScroll;

import android.view.View;

/**
 * Told what a NestedScrollLayout's content does: scroll starts, scrolls and ends, flings, the
 * pull past an end (over-scroll, px of translation, negative when pulled up), its release and the
 * spring back to rest. The callers name the callbacks differently; each name hands on to the
 * next, so whichever one a listener overrides is called.
 */
public interface NestedListener {

    default void onScrollStart() {
    }

    /** The content scrolled: target, the x and y scrolled, the x and y left over. */
    default void onScrolled(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    default void onScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    default void onScrollEnd() {
        onScrollStop();
    }

    default void onScrollStop() {
    }

    default void onFling(float velocityY) {
        onFling();
    }

    default void onFling() {
    }

    default void onOverScroll(float offset) {
        onOffsetChanged(offset);
    }

    default void onOffsetChanged(float offset) {
        onTranslationChanged(offset);
    }

    default void onTranslationChanged(float offset) {
    }

    default void onRelease() {
    }

    default void onReset() {
    }
}
