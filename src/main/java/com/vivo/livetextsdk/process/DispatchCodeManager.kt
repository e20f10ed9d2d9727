/*
 * Sends a recognized code's JSON to another app's bound service over a Messenger and passes that
 * service's replies to one registered ResultHandlerAdapter. connectServiceAndStartInput sends at
 * once when already bound. Otherwise it stores the result and binds, and onServiceConnected sends
 * the stored result. Replies arrive on mMessenger, whose handler returns the decodedCode, corner
 * and bitmapId saved by the most recent startInput. When the config says the source is the album,
 * both dispatch and unbinding are skipped. Results labelled WEIXIN_CODE go to weixinDispatch and
 * never reach the service.
 */
package com.vivo.livetextsdk.process

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.Constants.LIVETEXT_CODE_LABEL

class DispatchCodeManager private constructor() {
    object Constants {

        const val ACTION = "com.vivo.vtouch.dispatch_livetext"

        const val PACKAGE_NAME = "com.vivo.vtouch"

        /**
         * One shared Intent, given its action and package by the init block below. Naming the
         * package makes the bind target explicit, which bindService requires since Android 5.0.
         */
        val INTENT = Intent();

        init {
            val intent = INTENT
            intent.setAction(ACTION)
            intent.setPackage(PACKAGE_NAME)
        }

        object DISPATCH_LIVETEXT_ERROR {
            /**
             * Passed to dispatchFailed from onServiceDisconnected.
             */
            const val SCAN_LIVETEXT_DISPATCH_DISCONNECTED = 400
        }

         object DISPATCH_LIVETEXT_RESULT {
            /**
             * Compared against msg.what of the replies handled by mMessenger; any other what value
             * is ignored.
             */
            const val RESULT_OK = 0
            const val RESULT_ERROR = 1
        }

        const val CODE_OTHER_APP_HANDLE = 200
        const val CODE_ERROR_NO_NETWORK = 401

        const val TYPE_IOT = 8003
        const val TYPE_WECHAT_APPLET = 8022

        const val TYPE_WECHAT = 8014
    }



    /**
     * Result waiting for a bind to finish. onServiceConnected sends and clears it; disconnecting
     * clears it without sending.
     */
    private var mCodeLiveTextResult: CodeLiveTextResult? = null

    /**
     * These three hold values from the last startInput and are attached to every RESULT_OK reply,
     * so a reply is paired with whatever was sent most recently, not with its own request.
     */
    private var decodedCode = ""
    private var mCorner: FloatArray = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
    private var mBitmapId: String? = null

    private var mService: Messenger? = null
    /**
     * mIsBound turns true only in onServiceConnected. mBindRequested turns true as soon as
     * bindService returns, so disconnectService can still unbind while a bind is pending.
     */
    private var mIsBound = false
    private var mBindRequested = false
    private var qrhandler: ResultHandlerAdapter? = null


    /**
     * Every method has an empty default body, so implementers override only the callbacks they
     * need.
     */
    interface ResultHandlerAdapter {
        fun dispatchSuccess(result: Bundle, decodedCode: String, corner: FloatArray, bitmapId: String?) {}
        fun dispatchFailed(errorcode: Int) {}
        fun weixinDispatch(codeLiveTextResult: CodeLiveTextResult) {}
    }

    fun connectService() {
        Log.i(TAG, "connectService")
        try {
            LiveTextManager.instance.context.bindService(
                Constants.INTENT,
                mConnection,
                Context.BIND_AUTO_CREATE
            )
            // The boolean returned by bindService is not checked; the flag is set whenever the
            // call does not throw.
            mBindRequested = true
        }catch (e: Exception) {
            Log.d(TAG, "Exception $e")
        }
    }

    fun connectServiceAndStartInput(codeLiveTextResult: CodeLiveTextResult) {
        if (LiveTextConfig.config.isSourceFromAlbum()) {
            return
        }
        if (codeLiveTextResult.label == LIVETEXT_CODE_LABEL.WEIXIN_CODE) {
            qrhandler?.weixinDispatch(codeLiveTextResult)
            return
        }
        // If a bind is already pending, a second call replaces the stored result and calls
        // bindService again with the same connection, so only the latest result is sent on
        // connect.
        if (!mIsBound) {
            mCodeLiveTextResult = codeLiveTextResult
            connectService()
        } else {
            startInput(codeLiveTextResult)
        }
    }
    /**
     * 解除与分发服务的绑定
     */
    fun disconnectService() {
        Log.i(TAG, "disconnectService")
        if (LiveTextConfig.config.isSourceFromAlbum()) {
            return
        }
        // Unbinds only a connection that was bound or requested. The flags are cleared only when
        // unbindService does not throw.
        if (mIsBound || mBindRequested) {
            try {
                Log.d(TAG, "unbindService")
                LiveTextManager.instance.context.unbindService(mConnection)
                mIsBound = false
                mBindRequested = false
                mCodeLiveTextResult = null
            }catch (e: Exception) {
                Log.d(TAG, "Exception $e")
            }
        }
    }

    /**
     * ServiceConnection建立服务连接
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            Log.i(TAG, "onServiceConnected")
            mService = Messenger(iBinder)
            mIsBound = true
            // Sends the result parked by connectServiceAndStartInput, then clears it so a later
            // reconnect does not send it again.
            mCodeLiveTextResult?.let {
                startInput(it)
            }

            mCodeLiveTextResult = null
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Log.i(TAG, "onServiceDisconnected")
            // mBindRequested is left true because the binding itself stays registered after the
            // service disconnects, so disconnectService will still unbind.
            mService = null
            mIsBound = false
            mCodeLiveTextResult = null
            qrhandler?.dispatchFailed(Constants.DISPATCH_LIVETEXT_ERROR.SCAN_LIVETEXT_DISPATCH_DISCONNECTED)
        }
    }

    /**
     *  接收其它进程发送的消息
     */
    @SuppressLint("HandlerLeak")
    private val mMessenger =
        Messenger(object : Handler(VWorkerManager.getHandlerThreadLooper()) {
            // Runs on the looper from VWorkerManager, so adapter callbacks arrive on that thread,
            // not on the main thread.
            override fun handleMessage(msg: Message) {
                val what = msg.what
                val resultCode = msg.arg1
                val data = msg.data

                Log.i(TAG, "handleMessage.what = $what, resultCode = $resultCode " + " data = " + dumpBundle(data))
                when (what) {
                    Constants.DISPATCH_LIVETEXT_RESULT.RESULT_OK -> {
                        qrhandler?.dispatchSuccess(data, decodedCode, mCorner, mBitmapId)
                    }

                    Constants.DISPATCH_LIVETEXT_RESULT.RESULT_ERROR -> {
                        // On error the service puts its error code in arg1, and that code is
                        // passed on unchanged.
                        qrhandler?.dispatchFailed(resultCode)
                        TraceManager.instance.getQrcodeClickReportImpl()?.report(false, "", "3")
                    }
                }
            }
        })

    fun setQrCallBack(qrhandler: ResultHandlerAdapter?) {
        this.qrhandler = qrhandler

    }

    /**
     * 向其它进程发送码识别结果
     */
    fun startInput(codeLiveTextResult: CodeLiveTextResult): Boolean {
        Log.i(TAG,"startInput.start at" + " " + System.currentTimeMillis())
        // mBitmapId is stored before the WeChat check, so even a rejected WeChat result replaces
        // the id returned with later replies.
        this.mBitmapId = codeLiveTextResult.bitmapId

        if (codeLiveTextResult.label == LIVETEXT_CODE_LABEL.WEIXIN_CODE) {
            return false
        }

        this.decodedCode = codeLiveTextResult.decodedCode
        this.mCorner = codeLiveTextResult.corner

        var success = false
        if (mIsBound) {
            try {
                // The request has what = 0 and carries the JSON under "resultJson". replyTo points
                // the service at mMessenger for its answer.
                val msg = Message.obtain(null, 0)
                val args = Bundle()
                args.putString("resultJson", codeLiveTextResult.json)
                msg.data = args
                msg.replyTo = mMessenger
                mService?.send(msg)

                success = true
            }catch (e: Exception) {
                Log.e(TAG, "startInput.exception = ${e.message}")
            }
        } else {
            Log.e(TAG, "startInput.service is null")
        }

        // Returns false if the result is WeChat, if the service is not bound, or if send threw;
        // otherwise returns true.
        return success
    }

    companion object {

        private const val TAG = "DispatchCodeManager"


        /**
         * Single shared instance; the constructor is private.
         */
        var instance: DispatchCodeManager = DispatchCodeManager()

        /**
         * Example: a bundle holding "a" to 1 gives "Bundle[size = 1;key = a, value = 1;]", and
         * null gives "Bundle[null]".
         */
        fun dumpBundle(bundle: Bundle?): String {
            val sb = StringBuilder("Bundle[")
            if (bundle == null) {
                sb.append("null")
            } else {
                sb.append("size = ")
                sb.append(bundle.size())
                sb.append(";")
                for (key in bundle.keySet()) {
                    sb.append("key = ")
                    sb.append(key)
                    sb.append(", ")
                    sb.append("value = ")
                    sb.append(bundle[key])
                    sb.append(";")
                }
            }
            sb.append("]")
            return sb.toString()
        }
    }
}
