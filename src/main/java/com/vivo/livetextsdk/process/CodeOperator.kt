/*
 * Turns a callback-based code detector, ScanCodeManager, into a suspend call. processCode suspends
 * the caller, checks the bind state, and hands the bitmap to the manager with a Callback that
 * wraps the continuation. The manager's later success or failure callback then resumes that
 * continuation with a CodeResultBean. One shared manager instance backs every connect, disconnect
 * and detect call, and a bound flag of 1 triggers a rebind on the next request.
 */
package com.vivo.livetextsdk.process

import android.graphics.Bitmap
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Log
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object CodeOperator {

    const val TAG: String = "CodeOperator"
    /**
     * One manager shared by every caller of this object, so binding state is global to the
     * process.
     */
    private val mCodeManager: ScanCodeManager = ScanCodeManager()

    private fun checkCodeConnection(manager: ScanCodeManager) {
        // a bound flag of 1 means the service has to be bound again
        if (manager.mBoundFlag == 1) {
            Log.d(TAG, "checkCvConnection: rebind")
            // Rebinds the shared manager rather than the argument; the only caller passes that
            // same instance.
            mCodeManager.connectService()
        }
    }

    fun connectService() {
        mCodeManager.connectService()
    }

    fun disconnectService() {
        mCodeManager.disconnectService()
    }

    suspend fun processCode(bitmap: Bitmap, bitmapId: String, timeout: Long = 5000L): CodeResultBean {
        // An unusable bitmap or a thrown exception resumes right away with INNER_ERROR_QRCODE;
        // otherwise resuming is left to Callback.
        return suspendCancellableCoroutine { cont ->
            try {
                if (!bitmap.isRecycled) {
                    checkCodeConnection(mCodeManager)
                    mCodeManager.detectCode(bitmap, Callback(cont), timeout, bitmapId)
                }
                else {
                    Log.e("Bitmap", "The bitmap has been recycled!!!")
                    cont.resume(CodeResultBean(bitmapId, Constants.INNER_ERROR_QRCODE))

                }
            } catch (e: Exception) {
                Log.e(TAG, "processCode.e = $e")
                cont.resume(CodeResultBean(bitmapId, Constants.INNER_ERROR_QRCODE))
            }
            // Registered after detection has started; it only logs and does nothing to the pending
            // request itself.
            cont.invokeOnCancellation { Log.d(TAG, "processCode cancel") }
        }
    }

    class Callback(cancellableContinuation : CancellableContinuation<CodeResultBean>) :
        ICodeResultCallback {
        /**
         * Held weakly, so the callback does not keep the suspended coroutine alive; if it has been
         * collected, the result is logged and dropped.
         */
        private val reference: WeakReference<CancellableContinuation<CodeResultBean>> =
            WeakReference(cancellableContinuation)

        override fun receiveFailedCodeResult(code:Int, bitmapId: String) {
            Log.d(TAG, "receiveFailedCodeResult")
            val cont = reference.get()
            if (cont != null) {
                cont.resume(CodeResultBean(bitmapId,code))
            } else {
                Log.e(TAG, "reference is null !!!.Make sure the Processor have not been recycled. msg is success")
            }
        }

        override fun receiveSuccessedCodeResult(codeLiveTextResult: List<CodeLiveTextResult>, bitmapId: String) {
            Log.d(TAG, "receiveSuccessedCodeResult")
            val cont = reference.get()
            if (cont != null) {
                // A success carries the detected items and the manager's detectVersion along with
                // RESULT_SUCCESS.
                val codeResultBean = CodeResultBean(bitmapId,
                    Constants.ResultCode.RESULT_SUCCESS ,codeLiveTextResult,ScanCodeManager.detectVersion)
                cont.resume(codeResultBean)
            } else {
                Log.e(TAG, "reference is null !!!.Make sure the Processor have not been recycled. msg is success")
            }
        }
    }
}
