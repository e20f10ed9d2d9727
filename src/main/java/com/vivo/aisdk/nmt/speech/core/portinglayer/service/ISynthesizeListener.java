package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;

/**
 * 语音合成回调接口
 */
public interface ISynthesizeListener {

    //播放开始
    void onPlayBegin();

    /**
     * 播放暂停
     */
    void onSpeakPaused();

    /**
     * 播放继续
     */
    void onSpeakResumed();




    void onError(int errorCode, String s);

    /**
     * Delivers synthesized data. Playback finishing and buffering finishing are reported
     * separately.
     */
    void onTtsData(TtsInfo data);

    //播放结束
    void onPlayCompleted();

    /**
     * 缓冲结束
     */
    void onEnd();

    /**
     * 缓冲进度回调
     *
     * @param percent   缓冲进度
     * @param beginPos  缓冲音频在文本中开始位置  开始字符的offset
     * @param endPos    缓冲音频在文本中结束位置  结束字符的offset
     * @param info      缓冲对应文本内容
     */
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    /**
     * 播放进度回调
     *
     * @param percent   播放进度
     * @param beginPos  播放音频在文本中开始位置  开始字符的offset
     * @param endPos    播放音频在文本中结束位置  结束字符的offset
     */
    void onPlayProgress(int percent, int beginPos, int endPos);

    /**
     * 更多事件回调
     *
     * @param eventType 事件类型
     * @param params  消息内容
     */
    void onEvent(int eventType, Bundle params);

}
