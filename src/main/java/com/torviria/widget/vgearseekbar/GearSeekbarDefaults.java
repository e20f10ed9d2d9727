package com.torviria.widget.vgearseekbar;

import java.util.List;

/**
 * Every method has a default, so implementers override only what they support. Unoverridden
 * setters do nothing and getters return 0.
 */
public interface GearSeekbarDefaults {
    /**
     * 启用/禁用 滑动条吸附
     *
     * @param enabled true: 开启，false: 禁用
     */
    default void setEnableStick(boolean enabled) {
    }

    /**
     * 启用/禁用指定刻度的高亮功能
     *
     * @param enabled true: 开启，false: 禁用
     */
    default void setEnableHighlightProgress(boolean enabled) {
    }

    /**
     * 设置跟随系统的无障碍服务
     *
     * @param followSystem 是否跟随
     */
    default void setFollowSystemTalkback(boolean followSystem) {
    }

    default void setToastColor(int color) {
    }

    default void setToastTextColor(int color) {
    }

    /**
     * 设置toast显示距离锚点view的距离
     */
    default void setAnimDistance(int dis) {
    }

    default void setCalculateMode(int mode) {
    }

    /**
     * 设置是否需要最小滑动刻度
     */
    default void setNeedMinSlidingValue(boolean needMinSlidingValue) {

    }

    /**
     * 设置最小的滑动刻度
     */
    default void setMinSlidingValue(int minProgress) {

    }

    /**
     * 是否使用刻度改变时进度的立即生效的滑动
     */
    default void setProgressChangeImmediately(boolean progressChangeImmediately) {
    }

    /**
     * 设置滑动刻度位置
     */
    default void setTickProgress(int[] processArray) {
    }

    /**
     * 设置是否显示刻度
     */
    default void setShowTickMark(boolean showTickMark) {
    }

    /**
     * @param allowRefreshColorWhenAttach 设置是否在控件attach的时候刷新颜色
     */
    default void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
    }

    /**
     * 自定义toast
     */
    default void setToastListener(ToastCallback toastCallback) {
    }

    /**
     * 刻度自定义描述
     */
    default void setTickContentDes(List<String> content) {
    }

    /**
     * 设置滑动条刻度数
     *
     * @param tickCount 刻度个数
     */
    default void setTickCount(int tickCount) {
    }

    /**
     * 获取滑动条刻度数
     *
     * @return 滑动条刻度数
     */
    default int getTickCount() {
        // Implementations that do not override this report 0 ticks.
        return 0;
    }

    /**
     * 获取档位级别
     *
     * @return int
     */
    default int getCurrentTickLevel() {
        // Without an override, the level is always 0 and setCurrentTickLevel has no effect.
        return 0;
    }

    /**
     * 设置档位级别
     *
     * @param level 档位数
     */
    default void setCurrentTickLevel(int level) {
    }

    /**
     * 获取步长
     *
     * @return int
     */
    default int getKeyProgressIncrement() {
        return 0;
    }

    /**
     * 设置步长
     *
     * @param keyProgressIncrement 步长
     */
    default void setKeyProgressIncrement(int keyProgressIncrement) {
    }

    /**
     * 设置toast自定义
     *
     * @param toastListener toast接口回调
     */
    default void setToastListener(ToastListener toastListener) {
    }

    /**
     * 设置toast自定义
     *
     * @param toastListener toast接口回调
     */
    default void setToastListener(VProgressSeekbarCompat.SeekbarListener toastListener) {
    }

    /**
     * 刻度状态变化时的回调
     *
     * @return 默认返回true
     */
    default boolean onTickChanged(int progress, boolean fromUser, boolean up, boolean isTouching) {
        // Without an override, every tick change is accepted.
        return true;
    }

    /**
     * 刻度改变时的回调
     *
     * @return 默认返回true
     */
    default boolean canChangeProgress(int progress, boolean fromUser, boolean isStickMode) {
        // Without an override, progress may always change, in stick mode or not.
        return true;
    }

}
