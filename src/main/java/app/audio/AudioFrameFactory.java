/*
 * Builds a fresh AudioFrame whose only filled field is percent, the buffer position as a share of
 * the total size.
 */
package app.audio;

import java.util.ArrayList;

import app.util.LogUtil2;

/**
 * 音频帧工厂
 */
public class AudioFrameFactory {
    private static final ArrayList<AudioFrame> framePool = new ArrayList<>();

    public static AudioFrame createFrame(int allUtteranceSize, int bufferIndex) {
        synchronized (framePool) {
            //按当前缓冲位置计算音频百分比
            AudioFrame frame = new AudioFrame();
            LogUtil2.logDebug("AudioFrame", "SIZE:" + allUtteranceSize + ",---" + bufferIndex);
            // Computed in double and truncated: 250 of 1000 gives 25. A size of 0 gives Infinity
            // or NaN, which cast to Integer.MAX_VALUE or 0.
            frame.percent = (int) (100.0 * bufferIndex / allUtteranceSize);
            return frame;

        }
    }
}
