package com.vivo.translator.view.activity.viewmodel

import com.vivo.aisdk.nmt.speech.core.internal.exception.RecognizeErrorCode
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode

/**
 * Sorts the recognizer's error codes for the real-time screen: no speech, the network's codes
 * (15xxx), a connection that dropped and one that could not be made.
 */
object ErrorCodeUtil {
    const val CODE_NETWORK_UNAVAILABLE = SpeechCoreErrorCode.ERROR_NETWORK_UNAVAILABLE

    fun isNoSpeechError(code: Int): Boolean =
        code == RecognizeErrorCode.ERROR_RECOGNIZING_NO_SPEAK || code == RecognizeErrorCode.ERROR_RECOGNIZING_VAD_BEGINE_CHECK

    fun isNetworkError(code: Int): Boolean = code in 15000..15999

    fun isDisconnectError(code: Int): Boolean =
        code == SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_CLOSING || code == SpeechCoreErrorCode.ERROR_NETWORK_WS_REMOTE_EXCEPTION

    fun isConnectError(code: Int): Boolean =
        code == SpeechCoreErrorCode.ERROR_NETWORK_UNAVAILABLE || code == SpeechCoreErrorCode.ERROR_NETWORK_WS_ON_FAILED ||
            code == SpeechCoreErrorCode.ERROR_NETWORK_WS_DNS_TIME_OUT || code == SpeechCoreErrorCode.ERROR_NETWORK_WS_VERITY_FAILED
}
