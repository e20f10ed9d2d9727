package tracking

import com.vivo.ai.gpt.kit.vcode.VCodeReporter

/**
 * Reports a vector database call (init, query, release) and its outcome to the kit's analytics.
 */
object VectorEventReporter {
    fun report(op: String, success: Boolean, code: String, msg: String = "") {
        VCodeReporter.instance.reportEvent(
            VCodeReporter.getEventCode10009(),
            mapOf("op" to op, "result" to if (success) "1" else "0", "code" to code, "msg" to msg)
        )
    }
}
