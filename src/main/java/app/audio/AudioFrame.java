/*
 * Plain holder for one audio frame's place in the whole audio buffer and in the matching text,
 * with its progress percent and end flag; toString prints every field for logging.
 */
package app.audio;

/**
 * 音频帧数据
 */
public class AudioFrame {

    //当前音频帧在全音频数据中的起始索引
    public int startBufferIndex;
    //当前音频帧在全音频数据中的结束索引
    public int endBufferIndex;
    //音频帧所对应文本的起始索引
    public int startTextIndex;
    //音频帧所对应文本的结束索引
    public int endTextIndex;
    //音频帧所对应的百分比进度
    public int percent;
    //是否为最后的音频帧
    public boolean isLast;

    @Override
    public String toString() {
        return "AudioFrame{" +
                "mStartBufferIndex=" + startBufferIndex +
                ", mEndBufferIndex=" + endBufferIndex +
                ", mStartTextIndex=" + startTextIndex +
                ", mEndTextIndex=" + endTextIndex +
                ", mPercent=" + percent +
                ", mIsLast=" + isLast +
                '}';
    }

}
