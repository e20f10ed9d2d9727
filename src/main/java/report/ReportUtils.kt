package report

import com.vivo.ai.gpt.kit.vcode.VCodeReporter

/**
 * Reports an intention call (extract, recall, intentionSkill) and its outcome to the kit's
 * analytics, under the request's rid.
 */
object ReportUtils {
    fun report(rid: String, op: String, success: Boolean, code: String, msg: String = "") {
        VCodeReporter.instance.reportEvent(
            VCodeReporter.getEventCode10006(),
            mapOf("rid" to rid, "op" to op, "result" to if (success) "1" else "0", "code" to code, "msg" to msg)
        )
    }
}
