/*
 * Static numeric helpers for flings: a step-by-step prediction of where an exponentially decaying
 * fling stops, a velocity clamp with a dead zone, and removal of null entries from a list. The
 * constants are read once from debug properties, falling back to the shown defaults.
 */
package app.velrolix;

import config.DebugProps;
import java.util.ArrayList;

public class FlingMath {
    
    protected static final float FRICTION_FACTOR =
            DebugProps.getFloat("persist.debug.test_calculate_frictionfactor", 11.1f);
    
    protected static final float FRICTION_FACTOR_FACTOR =
            DebugProps.getFloat("persist.debug.test_calculate_frictionfactor_factor", 0.1f);
    
    protected static final float FRICTION =
            DebugProps.getFloat("persist.debug.test_calculate_friction", 1.93f);
    
    protected static final float Y_FACTOR =
            DebugProps.getFloat("persist.debug.test_calculate_Y_factor", 1.0f);
    
    protected static final float X_FACTOR =
            DebugProps.getFloat("persist.debug.test_calculate_X_factor", 1.0f);
    
    /**
     * 根据初始位置，速度，时间间隔，摩擦力，计算减速结束的位置
     *
     * @param start        滑动的开始位置
     * @param velocity     滑动的初速度
     * @param timeMillis   每次迭代的时间间隔（毫秒）
     * @param frictionMult 摩擦因子
     *
     * @return 计算得到的目标位置
     */
    public static float getDecayedDistance(float start, float velocity, long timeMillis,
            float frictionMult) {
        // Each step multiplies the velocity by e^(friction*t/1000) and advances the position by
        // v/friction*(e^(friction*t/1000) - 1), the integral of that decay.
        final float friction = frictionMult * -4.2f;
        // Stops once the speed drops below 46.875. For example, v 1000, frictionMult 1 and a 16 ms
        // step give a factor of about 0.935, so v becomes about 935 and the position moves by
        // about 15.5.
        while (Math.abs(velocity) >= 46.875f) {
            float time = timeMillis;
            float nextVelocity = (float) (velocity * Math.exp(time / 1000.0f * friction));
            float distanceFactor = velocity / friction;
            start = (float) (start - distanceFactor + distanceFactor * Math.exp(time * friction / 1000.0f));
            velocity = nextVelocity;
        }
        return start;
    }
    
    /**
     * 限制速度的范围
     *
     * @param v        初始速度
     * @param minValue 最小速度
     * @param maxValue 最大速度
     *
     * @return 有上限和下限的速度
     */
    public static float clampVelocity(float v, float minValue, float maxValue) {
        // Speeds under minValue become 0, and speeds over maxValue are capped with their sign
        // kept; for example, (-9000, 300, 7500) gives -7500 and (200, 300, 7500) gives 0.
        float absV = Math.abs(v);
        if (absV < minValue) {
            return 0f;
        }
        if (absV > maxValue) {
            v = v > 0 ? maxValue : -maxValue;
        }
        return v;
    }
    
    public static <T> void removeNullElements(ArrayList<T> array) {
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i) == null) {
                array.remove(i);
            }
        }
    }
}
