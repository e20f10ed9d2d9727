package zalrinix;

/**
 * Turns the gap between the content's edge and a bar into the bar's blur percent: a gap from 0 up
 * to the blur range maps linearly onto 1 down to 0 (two decimals), a negative gap (the content
 * runs under the bar) gives 1 and a wider gap 0.
 */
public final class ZalriNixCalculator {

    private ZalriNixCalculator() {
    }

    public static float percentOf(float distance, float blurRange) {
        if (blurRange <= 0f) {
            return distance <= 0f ? 1f : 0f;
        }
        if (distance < 0f) {
            return 1f;
        }
        if (distance > blurRange) {
            return 0f;
        }
        return (float) (Math.round(((blurRange - distance) / blurRange) * 100.0) / 100d);
    }

    /**
     * In nested mode the percents are worked out here from the distances; otherwise the given
     * percents are passed on. The bottom percent is only worked out when there is a bottom bar.
     */
    public static void calculate(boolean isNestedScroll, float topDistance, float bottomDistance, float bottomHeight,
                                 float blurRange, float topPercent, float bottomPercent,
                                 ScrollPercentCallback callback) {
        if (callback == null) {
            return;
        }
        float top = topPercent;
        float bottom = bottomPercent;
        if (isNestedScroll) {
            top = percentOf(topDistance, blurRange);
            if (bottomHeight > 0f) {
                bottom = percentOf(bottomDistance, blurRange);
            }
        }
        callback.onTopPercentChanged(Math.min(top, 1f));
        callback.onBottomPercentChanged(Math.min(bottom, 1f));
    }
}
