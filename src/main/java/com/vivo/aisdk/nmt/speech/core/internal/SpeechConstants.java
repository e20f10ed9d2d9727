/*
 * Return codes that tell whether a result is valid.
 */
package com.vivo.aisdk.nmt.speech.core.internal;

public class SpeechConstants {
    /**
     * 结果返回场景，正常返回结果
     */
    public static final int RET_NO_ERROR = 0;
    /**
     * 结果返回场景，错误，返回的结果通常无效
     */
    public static final int RET_NOT_SUCCESS = -1;
}
