/*
 * Reports whether the light effect can be used and splits a 0–1 progress range into eight segments
 * sized by a view's aspect ratio. isLightEffectEnabled combines a static switch with
 * DeviceUtils2.isDeviceSupported. isLightEffectSupported separately probes a system feature and
 * its version attribute by reflection once, then caches the result. getCumulativeWeights turns the
 * normalised weights from getSegmentWeights into nine segment boundaries.
 */
package com.torviria.core.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 光效功能工具类
 */
public class LightEffectUtils {
    
    /**
     * 光效总开关
     * <p>
     * true - 启用光效功能 <br/>
     * false - 禁用光效功能<br/>
     */
    private static boolean lightEffectEnabled = true;
    
    /**
     * 光效是否支持缓存
     * <p>
     * 避免重复调用系统接口
     */
    private static boolean lightEffectSupported = false;
    
    /**
     * 光效支持状态是否已检查
     */
    private static boolean lightEffectChecked = false;
    
    /**
     * FtFeature.isFeatureSupport 反射方法缓存
     */
    private static Method featureSupportMethod = null;
    
    /**
     * 1. 基础计算层：计算8段归一化权重
     *
     * @param width  视图宽度（像素）
     * @param height 视图高度（像素）
     * @return 8段权重数组，总和为1.0
     */
    private static float[] getSegmentWeights(float width, float height) {
        // 计算角度值
        float angle1 = (float) Math.toDegrees(Math.atan(height / width));
        // angle1 is the diagonal's angle from the horizontal and angle2 is its complement, so each
        // pair sums to 90 and the eight raw weights total 360. Example: width 200 and height 100
        // give about 26.57 and 63.43, normalised to roughly 0.074 and 0.176, while a square gives
        // 0.125 each.
        float angle2 = (float) Math.toDegrees(Math.atan(width / height));
        
        // 8段原始权重
        float[] rawWeights = new float[]{
                angle1, angle2, angle2, angle1,
                angle1, angle2, angle2, angle1
        };
        
        // 计算总权重
        float totalWeight = 0;
        for (float weight : rawWeights) {
            totalWeight += weight;
        }
        
        // 归一化权重（确保总和=1.0）
        float[] normalizedWeights = new float[8];
        for (int i = 0; i < 8; i++) {
            normalizedWeights[i] = rawWeights[i] / totalWeight;
        }
        
        return normalizedWeights;
    }
    
    /**
     * 2. 扩展应用层：生成累积权重区间（支持0.0-1.0映射）
     * <p>
     * 将进度值（0.0-1.0）映射到对应分块的累积区间<br/>
     *
     * @param width  视图宽度（像素）
     * @param height 视图高度（像素）
     * @return 9个累积边界值，首个为0.0，最后一个为1.0
     */
    public static float[] getCumulativeWeights(float width, float height) {
        float[] weights = getSegmentWeights(width, height);
        float[] cumulativeRanges = new float[9]; // 包含起始0.0和结束1.0边界
        cumulativeRanges[0] = 0.0f;
        for (int i = 0; i < weights.length; i++) {
            // Running sums of the weights. In the 200 by 100 example the boundaries start 0,
            // 0.074, 0.250, 0.426, 0.5 and mirror that over the second half.
            cumulativeRanges[i + 1] = cumulativeRanges[i] + weights[i];
        }
        // The last slot is overwritten with exactly 1.0, so rounding in the sums cannot leave a
        // progress of 1.0 outside every range.
        cumulativeRanges[8] = 1.0f; // 确保最后一个边界为1.0（消除浮点误差）
        return cumulativeRanges;
    }
    
    /**
     * 检查光效功能是否可用
     * <p>
     * 综合判断光效开关状态和设备支持情况
     *
     * @param context 上下文对象
     * @return true  - 光效功能可用，可以启用 <br/>
     * false - 光效功能不可用（开关关闭或设备不支持）<br/>
     */
    public static boolean isLightEffectEnabled(Context context) {
        // Does not consult isLightEffectSupported; only the switch and the device check decide.
        return lightEffectEnabled && isDeviceSupported(context);
    }
    
    /**
     * 检查系统是否支持光效功能
     * <p>
     * 通过 FtFeature.isFeatureSupport 检查系统级支持<br/>
     * 使用缓存机制避免重复反射调用<br/>
     * 当系统不支持该功能时，返回 false<br/>
     *
     * @return true  - 系统支持光效功能 <br/>
     * false - 系统不支持或未适配光效功能<br/>
     */
    public static boolean isLightEffectSupported() {
        // 如果已经检查过，直接返回缓存结果
        if (lightEffectChecked) {
            return lightEffectSupported;
        }
        
        // Marked as checked before probing, so a failed probe is cached as unsupported and not
        // retried.
        lightEffectChecked = true;
        
        try {
            // 反射调用 FtFeature.isFeatureSupport方法
            Class ftfeature = Class.forName("android.util.FtFeature");
            
            if (featureSupportMethod == null) {
                featureSupportMethod = ftfeature.getDeclaredMethod("isFeatureSupport", String.class);
                featureSupportMethod.setAccessible(true);
            }
            
            Boolean supported = (Boolean) featureSupportMethod.invoke(null, "vivo.software.torviria.diffused.light");
            
            // Support needs the feature flag first and then the version attribute equal to the
            // string 6. A missing flag keeps the cached false.
            if (supported != null && supported) {
                if (featureAttributeMethod == null) {
                    featureAttributeMethod = ftfeature.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    featureAttributeMethod.setAccessible(true);
                }
                String attribute = (String) featureAttributeMethod.invoke(ftfeature, "vivo.software.torviria.diffused.light", "version", "1");
                lightEffectSupported = ObjectUtils.isStringEqual("6", attribute);
            }
        } catch (Exception e) {
            // 反射调用失败视为系统不支持
            TorviRiaLog.logError("VLightEffectUtils", "isFeatureSupport failed");
            lightEffectSupported = false;
        }
        
        return lightEffectSupported;
    }
    
    /**
     * FtFeature.getFeatureAttribute 反射方法缓存
     */
    private static Method featureAttributeMethod = null;
    
    /**
     * 检查当前设备是否支持光效功能
     *
     * @param context 上下文对象
     * @return true  - 当前设备支持光效功能 <br/>
     * false - 当前设备不支持光效功能<br/>
     */
    public static boolean isDeviceSupported(Context context) {
        return DeviceUtils2.isDeviceSupported(context);
    }
}
