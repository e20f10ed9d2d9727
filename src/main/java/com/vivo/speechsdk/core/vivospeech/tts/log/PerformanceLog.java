/*
 * Times code sections by string key: begin stores the current time under key + "_" + offset, and
 * duration removes that entry, logs the elapsed milliseconds under the bare key and returns them.
 * The offset keeps parallel timings of one measurement apart, so begin(PER_PLAY_DURATION, 2)
 * stores "play_duration_2". The public constants are the keys in use.
 */
package com.vivo.speechsdk.core.vivospeech.tts.log;

import android.util.ArrayMap;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

public class PerformanceLog {

    private static final String TAG = "PerformanceLog";

    /**
     * Accessed only inside the synchronized begin and duration.
     */
    private static ArrayMap<String, Long> DURATION = new ArrayMap<>();

    public static final String PER_INIT_ENGINE_DURATION = "init_engine_duration"; // 初始化引擎耗时
    public static final String PER_INIT_ENGINE_PATH_RES_DURATION = "init_engine_path_duration"; // 初始化引擎耗时
    public static final String PER_INIT_ENGINE_ASSETS_RES_DURATION = "init_engine_assets_duration"; // 初始化引擎耗时

    public static final String PER_FIRST_BYTE_TIME_DURATION = "first_byte_duration"; // 首字节耗时
    public static final String PER_ONLINE_PRE_PLAYER_DURATION_DURATION = "online_pre_one_txt_duration"; // 预播放首句合成耗时
    public static final String PER_ONLINE_FIRST_BYTE_TIME_DURATION = "online_one_txt_duration"; // 首字节耗时

    public static final String PER_TOTAL_BYTE_TIME_DURATION = "total_byte_duration"; // 总字节耗时

    public static final String PER_PCM_LAYER = "pcm_player_duration"; // PCM播放耗时
    public static final String PER_STOP_DURATION = "stop_duration"; // 停止合成耗时
    public static final String PER_PLAY_DURATION = "play_duration"; // 播放耗时

    public static void begin(String key) {
        begin(key, 0);
    }

    public static long duration(String key) {
        return duration(key, 0);
    }

    public static void end(String key) {
        end(key, 0);
    }

    public synchronized static void begin(String key, int offset) {
        // Calling begin again with the same key and offset overwrites the earlier start time.
        key = key+"_"+offset;
        DURATION.put(key, System.currentTimeMillis());
    }

    public synchronized static long duration(String key, int offset) {
        String mapKey = key+"_"+offset;
        long ms = 0;
        if (DURATION.containsKey(mapKey)) {
            // Removing the entry means each start is measured once; a second duration for it
            // returns 0.
            long beginTime = DURATION.remove(mapKey);
            ms = System.currentTimeMillis() - beginTime;
            LogUtil.d(TAG, new StringBuilder(key).append("=").append(ms).append("ms").toString());
        }
        return ms;
    }

    public static void end(String key, int offset) {
        // The elapsed value is logged and then dropped.
        duration(key, offset);
    }
}
