/*
 * Status codes for feeding data to a codec across start, processing, end and completion.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio;

public class CoderConstants {
    /**
     * 开始
     */
    public static final int STATUS_START = 0;
    /**
     * 进行中
     */
    public static final int STATUS_PROCESS = 1;
    /**
     * 结束
     */
    public static final int STATUS_END = 2;
    /**
     * 完成处理
     */
    public static final int STATUS_COMPLETED = 3;
}
