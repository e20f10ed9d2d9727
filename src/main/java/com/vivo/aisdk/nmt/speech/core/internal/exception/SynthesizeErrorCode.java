/*
 * Synthesis error codes, each made of BASE 40000 plus an offset: engine state from 1, ifly from
 * 30, request checks from 100, runtime failures from 110, and network from 501.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

public class SynthesizeErrorCode {


    /**
     * Worked values: text too long is 40104, TTS timeout 40110, a second TTS job 40111 and player
     * failure 40112, with these three declared in reverse order. Network timeout is 40501 and the
     * handshake is 40510. Offsets 107 to 109 have no constant.
     */
    public static final int BASE = 40000;

    /*******合成引擎已知错误********/

    /**
     * 语音合成引擎未初始化
     */
    public static final int ERROR_SYNTHESIZE_ENGINE_NOT_INIT = BASE + 1;

    /**
     * 语音合成引擎初始化失败
     */
    public static final int ERROR_SYNTHESIZE_ENGINE_INIT_FAILED = BASE + 2;

    /*******IFLY 异常*******/

    /**
     * com.iflytek.cloud.SynthesizerExt 获取失败
     */
    public static final int ERROR_IFLY_NOT_GET_SYNTHESIZEREXT = BASE + 30;

    /**
     * 合成TTS资源错误
     */
    public static final int ERROR_SYNTHESISE_TTS_RES_PATH_ERROR = BASE + 31;

    /*******合成请求错误**********/

    /**
     * 合成请求参数为空
     */
    public static final int ERROR_PARMAS_REQUEST_NOT_NULL = BASE + 100;

    /**
     * 合成的文字为空
     */
    public static final int ERROR_PARAMS_SYNTHESIZE_TEXT_NOT_NULL = BASE + 101;

    /**
     * 合成业务通道为空
     */
    public static final int ERROR_PARAMS_BUSINESS_NAME_NOT_NULL = BASE + 102;

    /**
     * 合成内容为空
     */
    public static final int ERROR_SYNTHESIZE_NOT_NULL = BASE + 103;

    /**
     * 合成文字长度过长
     */
    public static final int ERROR_PARAMS_SYNTHESIZE_TEXT_LENGTH_TOO_LONG = BASE + 104;

    /**
     * 合成文字语速错误
     */
    public static final int ERROR_PARAMS_SYNTHESIZE_SPEED_EROOR = BASE + 105;

    /**
     * 合成文字音量错误
     */
    public static final int ERROR_PARAMS_SYNTHESIZE_VOLUME_EROOR = BASE + 106;

    /**
     * 音频播放过程发生异常
     */
    public static final int ERROR_AUDIO_PLAYER_EXCEPTION = BASE + 112;

    /**
     * 已经有一个TTS 任务正在执行
     */
    public static final int ERROR_HAVE_A_TTS_JOB_RUNNING = BASE + 111;

    /**
     * 合成运行超时，没有拿到合成结果
     */
    public static final int ERROR_TTS_TIME_OUT = BASE + 110;

    /*****合成网络错误*****/

    /**
     * 合成相关的网络请求超时
     */
    public static final int ERROR_NETWORK_TIMEOUT = BASE + 501;


    /**
     * 网络 - websocket握手错误
     */
    public static final int ERROR_NET_WS_HANDSHARK_ERROR = BASE + 510;

    /**
     * The private constructor blocks instantiation. Because it is the only constructor, this
     * non-final class also cannot be subclassed outside its own body.
     */
    private SynthesizeErrorCode() {
    }

}
