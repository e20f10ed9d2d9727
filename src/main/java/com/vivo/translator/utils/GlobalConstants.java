/*
 * Shared constants: a default delay, plus enums for page kinds, translation result types and
 * translation status types.
 */
package com.vivo.translator.utils;

public class GlobalConstants {

    /**
     * Public and not final, so any caller can change this 500 ms value for every reader.
     */
    public static long defaultDelayMillis = 500L;

    public enum GlobalPageType {
        BALL,
        MAIN,
        FULL_SCREEN,
        PARTIAL,
        AI
    }

    public enum TransResultType {
        ORIGINAL_TEXT,
        TRANSLATION_TEXT
    }

    public enum TransStatusType {
        IN_TRANSLATION,
        IN_OPERATION,
        FAILED,
        SUCCESS,
        NET_ERROR,
        NET_ABNORMAL
    }

}
