package app.audio;

/**
 * 音频播放回调接口
 */
public interface PlaybackListener {
    /**
     * 播放进度回调
     * @param startBufferIndex 缓冲起始索引
     * @param endBufferIndex   缓冲结束索引
     * @param startTextIndex  文字起点
     * @param endTextIndex    文字终点
     */
    void playProgress(int startBufferIndex, int endBufferIndex, int startTextIndex, int endTextIndex);

    /**
     * 播放的时候发生错误
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 播放开始时回调
     */
    void onStart();

    /**
     * 播放结束时回调
     */
    void onStopped();

    /**
     * 播放暂停时回调
     */
    void onPause();

    /**
     * 播放继续时回调
     */
    void onResume();

}
