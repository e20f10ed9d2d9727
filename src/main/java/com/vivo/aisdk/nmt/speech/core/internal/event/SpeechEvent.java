package com.vivo.aisdk.nmt.speech.core.internal.event;

/**
 * 控制层事件  语音识别，语音合成，NLU 等事件
 */
public final class SpeechEvent {

    /**
     * 收到识别结果，param为识别结果
     */
    public static final int EVENT_ASR_RESULT = 10;

    /**
     * 收到NLU结果
     */
    public static final int EVENT_NLU_RESULT = 11;

    /**
     * 翻译结果事件
     */
    public static final int EVENT_TRANSLATE_RESULT = 12;

    /**
     * 收到语音合成结果
     */
    public static final int EVENT_TTS_RESULT = 13;

    /**
     * speech core 音频开始事件 比如 语音识别，语音合成
     */
    public static final int EVENT_SPEECH_BEGIN = 14;

    /**
     * speech core 音频结束事件 比如 语音识别，语音合成
     */
    public static final int EVENT_SPEECH_END = 15;

    /**
     * 返回音量
     */
    public static final int EVENT_VOLUME = 16;

    /**
     * 开始录音
     */
    public static final int EVENT_RECORD_BEGIN = 17;

    /**
     * 结束录音
     */
    public static final int EVENT_RECORD_END = 18;

    /**
     * 一轮服务结束
     */
    public static final int EVENT_END = 19;

    /**
     * 出现错误
     */
    public static final int EVENT_ERROR = 20;

    /**
     * 音频录制中
     */
    public static final int EVENT_RECORDING = 21;

}
