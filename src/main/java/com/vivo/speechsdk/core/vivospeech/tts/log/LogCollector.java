/*
 * Times code sections with static maps keyed by int: begin records the current time under type +
 * offset ORed with option bits, and duration later finds stored keys that share a bit with type +
 * offset, measures elapsed milliseconds, optionally stores them for get, and optionally logs them.
 * All work on the maps runs inside methods synchronized on the class. The offset lets several
 * timings of the same type run at once under different keys.
 */
package com.vivo.speechsdk.core.vivospeech.tts.log;

import android.util.SparseArray;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class LogCollector {

    private static final String TAG = "LogCollector";

    /**
     * Bit ORed into the key by the begin overloads without options.
     */
    public static final int KEEP_AWAYS = 0x40000000; // 刷新不会覆盖
    /**
     * When present in options, begin overwrites an existing start time instead of keeping the
     * first one.
     */
    public static final int FULSH_AWAYS = 0x20000000;
    /**
     * Start times keyed by type + offset with option bits included.
     */
    private static final SparseArray<Long> BEGIN_TIME = new SparseArray<Long>();
    /**
     * Measured durations keyed by type + offset without option bits; read back by get.
     */
    private static final SparseArray<Long> DURATION = new SparseArray<Long>();

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface CollectType {};

    public static void begin(@CollectType int type) {
        begin(type, KEEP_AWAYS, 0);
    }

    public static synchronized void clear() {
        BEGIN_TIME.clear();
        DURATION.clear();
    }

    /**
     * Always logs; store decides whether get can see the result later.
     */
    public static synchronized long duration(@CollectType int type, boolean store) {
        return duration(type, 0, true, store);
    }

    /**
     * Measures and logs without storing.
     */
    public static synchronized void end(@CollectType int type) {
        duration(type, 0, true, false);
    }

    public static void begin(int type, int offset) {
        begin(type, KEEP_AWAYS, offset);
    }

    /**
     * 动态性传附加值，用于收集同个类型多并发的时间
     *
     * @param type
     * @param offset
     */
    public static synchronized long duration(int type, int offset, boolean log, boolean store) {
        int logType = type + offset;
        if (BEGIN_TIME.size() == 0) { // 没有计数
            return -1;
        }

        long ms = 0;
        for (int i = 0; i < BEGIN_TIME.size(); i++) {
            int key = BEGIN_TIME.keyAt(i);
            // Any shared bit counts as a match, so types whose bits overlap match each other.
            if ((logType & key) == 0) {
                continue;
            }

            Long beginTime = BEGIN_TIME.get(key, 0L);
            if (logType == key) {
                BEGIN_TIME.remove(logType);
            } else {
                BEGIN_TIME.remove(key);
                int temp = Math.abs(key-logType);
                BEGIN_TIME.put(temp, beginTime);
            }

            ms = System.currentTimeMillis() - beginTime;
            if (store) {
                DURATION.put(logType, ms);
            }
            if (log) {
                LogUtil.d(TAG, new StringBuilder(LogConstant.getLogTypeName(logType)).append("=").append(ms).append("ms").toString());
            }
        }
        return ms;
    }

    public static synchronized long get(@CollectType int type) {
        // 0 when no duration was stored for the type.
        return DURATION.get(type, 0l);
    }

    public static synchronized void begin(@CollectType int type, int options, int offset) {
        int logType = type + offset;
        logType = logType | options;
        // Example: begin(5, FULSH_AWAYS, 2) uses key 7 | 0x20000000 and replaces its start time on
        // every call.
        if (BEGIN_TIME.indexOfKey(logType) < 0 || (logType & FULSH_AWAYS) != 0) {
            BEGIN_TIME.put(logType, System.currentTimeMillis());
        }
    }

    public static synchronized void end(@CollectType int type, int offset) {
        duration(type, offset, true, false);
    }
}
