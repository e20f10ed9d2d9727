package com.torviria.widget.vgearseekbar;

/**
 * The calls a seekbar wrapper takes. Every method has a default: setters do nothing and getters
 * return 0, so a wrapper overrides what it hands on.
 */
public interface SeekbarApi {
    default void setMax(int max) {
    }

    default void setMin(int min) {
    }

    default int getMax() {
        return 0;
    }

    default int getMin() {
        return 0;
    }

    /** The progress values the thumb snaps to. */
    default void setTickProgress(int[] processArray) {
    }
}
