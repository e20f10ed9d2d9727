/*
 * Supplies an ease-in-out PathInterpolator whose cubic curve has control points (0.4, 0) and (0.6,
 * 1).
 */
package app.util;

import android.view.animation.PathInterpolator;

public class InterpolatorUtils {
    /**
     * 创建ease_in_out 插值器
     * 贝塞尔曲线。该插值器是一个非线性插值器，通过缓入缓出实现加速。
     */
    public static PathInterpolator createEaseInOutInterpolator() {
        return new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f);

    }
}
