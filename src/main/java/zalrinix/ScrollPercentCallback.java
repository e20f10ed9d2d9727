package zalrinix;

/**
 * Receives how far the top and bottom bars over a scrolling view should be blurred, from 0 (the
 * content does not reach under the bar) to 1. The callers name the two callbacks differently;
 * each name hands on to the next, so whichever one a listener overrides receives the value.
 */
public interface ScrollPercentCallback {

    default void onTopPercentChanged(float topPercent) {
        onScrollTopCalculated(topPercent);
    }

    default void onScrollTopCalculated(float topPercent) {
        onScrollTop(topPercent);
    }

    default void onScrollTop(float topPercent) {
        onScrollPercentChanged(topPercent);
    }

    default void onScrollPercentChanged(float topPercent) {
    }

    default void onBottomPercentChanged(float bottomPercent) {
        onScrollBottomCalculated(bottomPercent);
    }

    default void onScrollBottomCalculated(float bottomPercent) {
        onScrollBottom(bottomPercent);
    }

    default void onScrollBottom(float bottomPercent) {
        onScrollPercentReset(bottomPercent);
    }

    default void onScrollPercentReset(float bottomPercent) {
    }
}
