/*
 * Defines the string keys for the recognition parameter Bundle, plus the audio encodings, sample
 * rates and engine names. Code that writes the Bundle and code that reads it must use the same key
 * strings.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

/**
 * @Description   识别参数常量
 */
public class VivoRecognizeConstants {

    /**
     * 音频编码类型
     */
    public static final String AUDIO_ENCODE_PCM = "pcm";
    public static final String AUDIO_ENCODE_OPUS = "opus";
    public static final String AUDIO_ENCODE_WAV = "wav";

    /**
     * 采样率 8k 16k 48k
     */
    public static final int VALUE_SAMPLE_RATE_HZ_8000 = 8000;
    public static final int VALUE_SAMPLE_RATE_HZ_16000 = 16000;
    public static final int VALUE_SAMPLE_RATE_HZ_48000 = 48000;

    /**
     * 识别参数key
     */
    public static final String KEY_BUSINESS_NAME = "key_business_name";
    /**
     * VivoRecognizeEngine.init reads KEY_BUSINESS_NAME as the VAD business name and falls back to
     * the app id when it is empty.
     */
    public static final String KEY_BUSINESS_INFO = "key_business_info";

    /**
     * Keys for hot words, Chinese-to-digit conversion, punctuation, pinyin, audio source and
     * channel configuration.
     */
    public static final String KEY_HOTWORD_CONTENT = "key_hotword_content";
    public static final String KEY_CHINESE_TO_DIGITAL = "key_chinese_to_digital";
    public static final String KEY_PUNCTUATION = "key_punctuation";
    public static final String KEY_PINYIN = "key_pinyin";
    public static final String KEY_AUDIO_SOURCE = "key_audio_source";
    public static final String KEY_CHANNEL_CONFIG = "key_channel_config";

    /**
     * Connection and identity keys: websocket host, session id, engine type and user info.
     */
    public static final String KEY_WS_HOST = "key_websocket_host";
    public static final String KEY_SESSION_ID = "key_session_id";
    public static final String KEY_ENGINE_TYPE = "key_engine_type";
    public static final String KEY_USER_INFO = "key_user_info";

    public static final String KEY_DENOISE = "key_denoise";
    public static final String KEY_INNER_RECORDER = "key_inner_recorder";
    public static final String KEY_SAMPLE_RATE_HZ = "key_sample_rate_hz";

    /**
     * VivoRecognizeEngine.init reads KEY_OPUS_MODULE_ENABLE and uses true when the key is absent.
     */
    public static final String KEY_OPUS_MODULE_ENABLE = "key_opus_module_enable";
    public static final String KEY_OPUS_TYPE = "key_opus_type";
    public static final String KEY_AUDIO_FORMAT = "key_audio_format";
    public static final String KEY_AUDIO_FORMATS_ENCODE = "key_audio_formats_encode";

    /**
     * VivoRecognizeEngine.init reads KEY_VAD_MODULE_ENABLE, defaulting to true, and starts the VAD
     * module only when it is true. KEY_VAD_ENABLE below is a separate key.
     */
    public static final String KEY_VAD_MODULE_ENABLE = "key_vad_module_enable";
    public static final String KEY_VAD_FRONT_TIME = "key_vad_front_time";
    public static final String KEY_VAD_END_TIME = "key_vad_end_time";
    public static final String KEY_NLU_TIME_OUT = "key_nlu_time_out";
    public static final String KEY_ASR_TIME_OUT = "key_asr_time_out";
    public static final String KEY_TTS_TIME_OUT = "key_tts_time_out";

    public static final String KEY_REQUEST_AUDIO_FOCUS = "key_audio_focus";

    public static final String KEY_REQUEST_MODE = "key_request_mode";

    public static final String KEY_TTS_ENABLE = "key_tts_enable";
    public static final String KEY_AUTO_PLAY = "key_auto_play";
    public static final String KEY_VAD_ENABLE = "key_vad_enable";
    public static final String KEY_LANG_FROM = "key_lang_from";
    /**
     * The stored key is the literal string here rather than one matching the constant's name, so
     * code must use the constant instead of typing the string.
     */
    public static final String KEY_LANG_TO = "key_lagn_to";

    /**
     * 识别引擎
     */
    public static final String ENGINE_SYNC_TRANSLATE = "engine_sync_translate";
    public static final String ENGINE_TRANSLATE = "engine_translate";
}
