package com.vivo.speechsdk.core.vivospeech.tts.log;

/**
 * Names of the durations LogCollector measures, for its log lines.
 */
public final class LogConstant {

    private LogConstant() {
    }

    /**
     * The measured type without LogCollector's flag bits, e.g. 0x40000004 gives "log_type_4".
     */
    public static String getLogTypeName(int logType) {
        return "log_type_" + (logType & ~(LogCollector.KEEP_AWAYS | LogCollector.FULSH_AWAYS));
    }
}
