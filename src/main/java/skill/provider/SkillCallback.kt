/*
 * Wraps a possibly null remote IGptLinkCallback so skill code can report a StatusCode:
 * notifyStatus turns the code into a finished flag and a retCode entry, while onResult and destroy
 * only forward. Every call does nothing when no callback was given.
 */
package skill.provider

import android.os.Bundle
import android.os.RemoteException
import com.vivo.ai.gptlinksdk.IGptLinkCallback
import com.vivo.ai.gptlinksdk.IGptLinkRequest
import com.vivo.intentionkit.skill.StatusCode
import openskill.log.OpenSkillLogger

class SkillCallback(private val callback: IGptLinkCallback?) : IGptLinkCallback.Stub() {

    companion object {
        private const val TAG = "SkillCallback"
    }

    fun notifyStatus(request: SkillRequest?, code: StatusCode, info: Bundle?) {
        // SUCCESS, FAILED and CANCELLED end the request; any other code reports progress with
        // isFinish false.
        val isFinish = when (code) {
            StatusCode.SUCCESS -> true
            StatusCode.FAILED -> true
            StatusCode.CANCELLED -> true
            else -> false
        }
        val infoBundle: Bundle = info ?: Bundle()
        infoBundle.putInt("retCode", code.value)
        OpenSkillLogger.logDebug(TAG, "notify is called, statusCode=$code, isCompleted=$isFinish, info=$info")
        callback?.onResult(request, isFinish, infoBundle)
    }

    override fun onResult(request: IGptLinkRequest?, isFinish: Boolean, info: Bundle?) {
        callback?.onResult(request, isFinish, info)
    }

    @Throws(RemoteException::class)
    override fun destroy() {
        callback?.destroy()
    }
}
