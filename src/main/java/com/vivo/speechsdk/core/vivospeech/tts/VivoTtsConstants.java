package com.vivo.speechsdk.core.vivospeech.tts;

/**
 * TTS对外常量
 */
public final class VivoTtsConstants extends BaseConstants {
    /**
     * 是否播放音频播放提示音 IS_PLAY_SOUND_TRUE、IS_PLAY_SOUND_FALSE
     */
    public static final String KEY_IS_PLAY_SOUND = "key_is_play_sound";

    /**
     * 设置appId 目前 key,value string类型
     */
    public static final String KEY_APPID = "key_appid";

    /**
     * 设置appKey 目前 key,value string类型
     */
    public static final String KEY_APPKEY = "key_appkey";

    /**
     * 设置下一段文本
     * key "key_next_text",value String类型
     */
    public static final String KEY_NEXT_TEXT = "key_next_text";

    /**
     * 设置发音人
     * key "key_speaker",value String类型
     */
    public static final String KEY_SPEAKER = "key_speaker";

    /**
     * 设置语速
     * key "key_speed",value int类型
     */
    public static final String KEY_SPEED = "key_speed";

    /**
     * 设置音量
     * key "key_volume",value int类型
     */
    public static final String KEY_VOLUME = "key_volume";

    /**
     * 设置音高
     * key "key_pitch",value int类型
     */
    public static final String KEY_PITCH = "key_pitch";

    /**
     * 设置语种是否自动识别（0：不开启，1：开启），默认为0
     * key "key_langdetect",value int
     */
    public static final String KEY_LANGDETECT = "key_langdetect";

    /**
     * 设置需要合成的语言（1：中文，2：英语，3：日语，4：韩语）
     * key "key_language",value int
     */
    public static final String KEY_LANGUAGE = "key_language";

    /**
     * 设置情感
     * key "key_emotion",value int
     */
    public static final String KEY_EMOTION = "key_emotion";

    /**
     * 配置服务端的链接
     * key 类型string
     */
    public static final String KEY_SERVER_URL = "key_server_url";

    /**
     * 配置Websocket的链接
     * key 类型string
     */
    public static final String KEY_WS_HOST = "key_websocket_host";

    /**
     * 配置文本编码
     * key "key_text_encoding" value int类型
     */
    public static final String KEY_TEXT_ENCODING = "key_text_encoding";

    /**
     * 配置文本
     * key "key_text" value 类型string
     */
    public static final String KEY_TEXT = "key_text";

    /**
     * 配置厂商标识
     * key "key_mfr" value 类型string
     */
    public static final String KEY_MFR = "key_mfr";

    /**
     * 配置语义技术
     * key "key_sfl" value 类型 int
     */
    public static final String KEY_SFL = "key_sfl";

    /**
     * 配置语义技术（消除单音字不准）
     * key "key_rdn" value 类型 int
     */
    public static final String KEY_RDN = "key_rdn";

    /**
     * 配置语义技术(文本校正与分词)
     * key "key_reg" value 类型 int
     */
    public static final String KEY_REG = "key_reg";

    /**
     * 设置约定的预编码数据
     * key "key_audio_encode"
     */
    public static final String KEY_AUDIO_ENCODE = "key_audio_encode";

    /**
     * 设置引擎类型
     * key "key_engine_type" value 类型 string
     */
    public static final String KEY_ENGINE_TYPE = "key_engine_type";

    /**
     * 是否需要申请音频焦点
     * key "key_audio_focus" value 类型 boolean
     */
    public static final String KEY_REQUEST_AUDIO_FOCUS = "key_audio_focus";

    /**
     * 设置流音量类型
     */
    public static final String KEY_AUDIO_STREAM_TYPE = "key_audio_stream_type";

    /**
     * opus 解码模块是否开启
     */
    public static final String KEY_OPUS_MODULE_ENABLE = "key_opus_module_enable";

    /**
     * websocket 连接是否开启心跳
     */
    public static final String KEY_KEEP_ALIVE_ENABLE = "key_keep_alive_enable";

    /**
     * 服务端处理长文本超时时间(单位ms)
     */
    public static final String KEY_TTS_TIME_OUT = "key_tts_time_out";

    /**
     * websocket 心跳间隔
     */
    public static final String KEY_PING_INTERVAL = "key_ping_interval";

    /**
     * 返回的音频采样率
     */
    public static final String KEY_SAMPLE_RATE = "key_sample_rate";

    /**
     * 音频编码类型
     */
    public static final int VALUE_ENCODE_PCM = 0;
    /**
     * Encoding codes for KEY_AUDIO_ENCODE are plain ints, so each format needs its own number and
     * existing numbers must not be reused for another format.
     */
    public static final int VALUE_ENCODE_OPUS = 1;
    public static final int VALUE_ENCODE_WAV = 2;
    public static final int VALUE_ENCODE_MP3 = 3;

    /**
     * 厂商标识
     */
    public static final String VALUE_MFR_VIVO = "v";
    /**
     * Single-letter vendor codes for KEY_MFR. The engine reads KEY_MFR as a string and passes it
     * with appId and appKey to TtsRequestFactory.buildQueryString.
     */
    public static final String VALUE_MFR_IFY = "i";
    public static final String VALUE_MFR_BAIDU = "b";

    /**
     * 引擎类型 intp65
     */
    public static final String VALUE_ENGINE_INTP65 = "value_engine_intp65";
    /**
     * 引擎类型 intp65 英文
     */
    public static final String VALUE_ENGINE_INTP65_EN = "value_engine_intp65_en";
    /**
     * 引擎类型 xtts
     */
    public static final String VALUE_ENGINE_XTTS = "value_engine_xtts";

    /**
     * ai sound发音人
     */
    public static final String VALUE_ENGINE_AI_SOUND = "value_ai_sound";

    /**
     * This class only holds constants. It is final and has a private constructor, so it is never
     * instantiated.
     */
    private VivoTtsConstants() {

    }
}
