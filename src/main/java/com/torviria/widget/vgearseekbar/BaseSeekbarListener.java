package com.torviria.widget.vgearseekbar;

/**
 * VBaseSeekbar的监听器
 */
public interface BaseSeekbarListener {

    /**
     * 开始滑动
     *
     * @param seekbar 滑动条
     */
    void onStartTouch(VBaseSeekbar seekbar);


    /**
     * 进度改变
     *
     * @param seekbar  滑动条
     * @param progress 滑动条当前进度
     * @param fromUser 是否属于用户触发滑动引起的进度变化
     */
    void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser);

    /**
     * 结束滑动
     * @param seekbar  滑动条
     */
    void onStopTouch(VBaseSeekbar seekbar);
}
