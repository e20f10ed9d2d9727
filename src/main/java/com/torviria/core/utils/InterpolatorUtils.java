package com.torviria.core.utils;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 插值计算工具类
 * 用于处理UI动画中的渐进式属性变化插值计算
 */
public class InterpolatorUtils {

    /**
     * 默认线性插值器实例
     */
    public final static TimeInterpolator linearInterpolator = new LinearInterpolator();

    /**
     * 线性插值函数
     * @param start 起始值
     * @param end 结束值
     * @param fraction 插值系数(0-1)
     * @return 插值后的值
     */
    public static float lerp(float start, float end, float fraction) {
        // Not clamped: fraction 0.25 between 10 and 20 gives 12.5, and fractions outside 0 to 1
        // extrapolate.
        return (start + fraction * (end - start));
    }

    /**
     * 带边界处理的插值计算
     * @param initialValue 初始值
     * @param finalValue 最终值
     * @param startBound 起始边界
     * @param endBound 结束边界
     * @param fraction 当前进度
     * @param extrapolate 是否允许外插
     * @return 插值结果
     */
    public static float interpolateValue(
            float initialValue,
            float finalValue,
            float startBound,
            float endBound,
            float fraction,
            boolean extrapolate) {
        // Same as interpolateWithThreshold with no interpolator, so fraction is compared to the
        // bounds unchanged.
        return interpolateWithThreshold(initialValue, finalValue, startBound, endBound,
                fraction, extrapolate, null);
    }

    /**
     * 带插值器的阈值插值计算
     * @param initialValue 初始值
     * @param finalValue 最终值
     * @param startBound 起始边界
     * @param endBound 结束边界
     * @param fraction 当前进度
     * @param extrapolate 是否允许外插
     * @param interpolator 插值器
     * @return 插值结果
     */
    public static float interpolateWithThreshold(
            float initialValue,
            float finalValue,
            float startBound,
            float endBound,
            float fraction,
            boolean extrapolate,
            TimeInterpolator interpolator) {
        // The interpolator reshapes fraction before it is compared to the bounds.
        float progress = fraction;
        if (interpolator != null) {
            progress = interpolator.getInterpolation(fraction);
        }
        float result;
        // The straight line through both bounds, used inside them and, with extrapolate, beyond.
        float linear = lerp(initialValue, finalValue, (progress - startBound) / (endBound - startBound));
        // Bounds may run either way, and progress is rescaled inside them. Bounds 0.2 to 0.6 with
        // progress 0.4 give 0.5; reversed bounds 0.8 to 0.2 with progress 0.5 also give 0.5. The
        // bounds must differ, or the divisor is zero. Without extrapolate, progress outside the
        // bounds yields the nearer end value.
        if (startBound > endBound) {
            // 逆向插值逻辑
            if (progress > startBound) {
                result = extrapolate ? linear : initialValue;
            } else if (progress < endBound) {
                result = extrapolate ? linear : finalValue;
            } else {
                result = linear;
            }
        } else {
            // 正向插值逻辑
            if (progress < startBound) {
                result = extrapolate ? linear : initialValue;
            } else if (progress > endBound) {
                result = extrapolate ? linear : finalValue;
            } else {
                result = linear;
            }
        }
        return result;
    }


    // 基础线性插值方法
    /**
     * 标准线性插值方法
     * @param start 起始值
     * @param end 结束值
     * @param progress 进度系数
     * @param interpolator 插值器
     * @return 插值结果
     */
    public static float interpolate(float start, float end, float progress, TimeInterpolator interpolator) {
        // A null interpolator leaves progress linear.
        if (interpolator != null) {
            progress = interpolator.getInterpolation(progress);
        }
        return lerp(start, end, progress);
    }
}
