/*
 * Runs code detection on bitmaps by passing them to an external scanning service through a bound
 * Messenger, then routes each reply back to the caller's callback. detectCode stores a copied
 * bitmap as a pending entry and arms a timer for it on the main handler. It then either sends the
 * entry at once or starts binding, and onServiceConnected later sends whatever is still pending.
 * Replies arrive on the worker looper, are matched to entries by bitmapId and parsed into
 * normalized corner results. Success, failure and timeout all go through two report methods, which
 * fire the callback once, drop the entry, recycle its bitmap and cancel its timer.
 */
package com.vivo.livetextsdk.process

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.SystemClock
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.Constants.LIVETEXT_CODE_LABEL
import com.vivo.livetextsdk.utils.Log
import org.json.JSONObject

// 功能：  扫描码解析
// 外部接口：connectService、detectCode、disconnectService
class ScanCodeManager {
    /**
     * Taken from the LiveTextManager singleton and used for package queries, binding and
     * unbinding.
     */
    private val mContext: Context = LiveTextManager.instance.context
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; while it is null,
     * sendMessage sends nothing and raises no error.
     */
    private var mService: Messenger? = null
    /**
     * Holds one of the Service_Bound_State values; connectService proceeds only from BOUND_FAIL,
     * so BOUNDING or BOUND_SUCCESS blocks a second bind.
     */
    var mBoundFlag = Constants.Service_Bound_State.BOUND_FAIL
    /**
     * Pending requests, looked up by bitmapId; entries leave only through the two report methods
     * or through disconnectService's clear.
     */
    private val mTemporaryCodeDataList = mutableListOf<TemporaryCodeData>()
    /**
     * Default timeOutMills for a new entry; detectCode overwrites it with the caller's value.
     */
    private val SCAN_CODE_TIME = 5000L

    /**
     * Runs the timeout lambdas from startRecord; each is posted with its entry as token, so a
     * report can cancel that entry's timer.
     */
    private var mMainHandler: Handler = Handler(Looper.getMainLooper()) //主线程的Handler

    companion object {
        private const val TAG = "ScanCodeManager"

        // Overwritten by the QRCodeVersion field of successful replies; it lives in the companion,
        // so every instance shares it.
        var detectVersion = "1.0.0.5"
            private set

        // Returns true only when the package exists and its versionCode is at least minAppVerCode,
        // so passing -1 accepts any installed version. Only NameNotFoundException is caught here.
        private fun isAppInstalled(
            context: Context?, packageName: String, minAppVerCode: Int
        ): Boolean {
            Log.d(
                TAG, "isAppInstalled: packageName: $packageName  minAppVerCode:$minAppVerCode"
            )
            try {
                val info = context!!.packageManager.getPackageInfo(packageName, 0)
                if (info != null && info.versionCode >= minAppVerCode) {
                    return true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "isAppInstalled: NameNotFoundException  $packageName${e.message}")
                return false
            }
            return false
        }
    }

    /**
     * Set false when the service package is missing or its meta-data value is below 22; nothing
     * shown sets it back to true, so later startInput calls fail with NOT_SUPPORT_REG_CODE and
     * disconnectService returns early.
     */
    var mIsSupportCode = true

    object Constants {
        // 扫码服务的action
        const val ACTION = "com.vivo.vtouch.scan_livetext"

        // vtouch中存储扫码版本号的key
        const val META_DATA = "vivo.vtouch.launcher.support.vision"

        // 被调起的App的Package name
        const val PACKAGE_NAME = "com.vivo.vtouch"

        // 绑定vtouch扫码服务的Intent
        val INTENT: Intent = Intent().setAction(ACTION).setPackage(PACKAGE_NAME)

        object Service_Bound_State {
            // 检测服务绑定成功
            const val BOUND_SUCCESS = 0

            // 检测服务绑定失败
            const val BOUND_FAIL = 1

            // 检测服务绑定中
            const val BOUNDING = 2
        }

        object SCAN_LIVETEXT_ERROR {
            // 没有码控件
            const val NOT_SUPPORT_REG_CODE = 410

            // 图片无效
            const val BITMAP_INVAILD = 400

            // 超时
            const val TIMEOUT_ERROR = 420

            // 发送消息失败，AI服务断开
            const val SEND_MESSAGE_FAIL = 450

            // 处理返回消息失败
            const val HANDLE_MESSAGE_FAIL = 460

            // 非规则json数据
            const val NOT_REGULAR_JSON = 430
        }

        object SCAN_LIVETEXT_RESULT {
            // vtouch AI 检测成功返回码
            const val RESULT_OK = 0

            // vtouch AI 检测失败返回码
            const val RESULT_ERROR = 1
        }
    }

    // 扫码服务绑定回调
    private val mConnection = object : ServiceConnection {
        // 连接回调
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.i(TAG, "onServiceConnected")
            // The state change is posted through VWorkerManager, like the report methods, instead
            // of running in the binder callback.
            VWorkerManager.postHandlerThread {
                mService = Messenger(service)
                mBoundFlag = Constants.Service_Bound_State.BOUND_SUCCESS
                // Iterates a snapshot, so entries removed by a failed send cannot disturb the
                // loop.
                if (mTemporaryCodeDataList.isNotEmpty()) {
                    // Every waiting entry is sent after binding, each with its own timeout.
                    mTemporaryCodeDataList.toList().forEach { sendMessage(it) }
                }
            }
        }

        // service连接断开时系统回调(AI可能被杀或崩溃时)
        override fun onServiceDisconnected(name: ComponentName) {
            // Resetting to BOUND_FAIL makes the next startInput call connectService again; pending
            // entries are left to their timers.
            VWorkerManager.postHandlerThread {
                Log.i(TAG, "onServiceDisconnected")
                mService = null
                mBoundFlag = Constants.Service_Bound_State.BOUND_FAIL
            }
        }
    }

    //Service返回结果的回调
    @SuppressLint("HandlerLeak")
    private val mMessenger = Messenger(object : Handler(VWorkerManager.getHandlerThreadLooper()) {
        //返回数据处理
        override fun handleMessage(msg: Message) {
            // RESULT_OK carries parsed codes; RESULT_ERROR carries the service's error code in
            // arg1, which is forwarded unchanged.
            val what = msg.what
            Log.i(TAG, "handleMessage.what = $what")
            val key = "bitmapId"
            val bitmapId = msg.data.get(key) as? String ?: ""
            // This sweep fails only entries past both 5 seconds and their own timeOutMills.
            updataTimeOut()
            // A reply for an entry that was already reported finds nothing here and is dropped.
            val data = mTemporaryCodeDataList.find {
                it.bitmapId == bitmapId
            }
            if (data == null) {
                //由startInput块开异步，识别结果已经回调回去了，但是异步还在,所以需要屏蔽防止crash
                Log.d(TAG, "$bitmapId has callback")
                return
            }
            when (what) {
                Constants.SCAN_LIVETEXT_RESULT.RESULT_OK -> {
                    // 处理检测结果
                    val result =
                        msg.data.get("codeResult") as? ArrayList<String>
                    val detectVer = msg.data.get("QRCodeVersion") as? String
                    if (detectVer != null) {
                        detectVersion = detectVer
                    }
                    val codeLiveTextResultList = mutableListOf<CodeLiveTextResult>()
                    // If one element fails to parse, both a failure and a success are queued for
                    // the same entry; the contains check lets only the first to run reach the
                    // callback.
                    result?.forEach { codeRectString ->
                        try {
                            Log.d(TAG, "detectSuccess: jsonObject = $codeRectString")
                            val codeLiveTextResult =
                                parseCodeData(codeRectString)
                            codeLiveTextResult.bitmapId = bitmapId
                            codeLiveTextResultList.add(codeLiveTextResult)
                        } catch (e: Exception) {
                            receiveFailedCodeResult(
                                Constants.SCAN_LIVETEXT_ERROR.NOT_REGULAR_JSON,
                                data
                            )
                            Log.d(TAG, "detectSuccess failed e = $e")
                        }
                    }
                    receiveSuccessedCodeResult(codeLiveTextResultList, data)
                }
                Constants.SCAN_LIVETEXT_RESULT.RESULT_ERROR -> {
                    // 处理返回码
                    val errorCode = msg.arg1
                    receiveFailedCodeResult(errorCode, data)
                }
                else -> {
                    receiveFailedCodeResult(
                        Constants.SCAN_LIVETEXT_ERROR.HANDLE_MESSAGE_FAIL,
                        data
                    )
                }
            }
        }
    })

    /**
     * Turns one service JSON record into a CodeLiveTextResult with corners normalized to the
     * bitmap size. rectArray is read as left, top, right, bottom in pixels.
     */
    private fun parseCodeData(jsonContent: String): CodeLiveTextResult {
        val codeJsonObject = JSONObject(jsonContent)
        val label = codeJsonObject.optInt("label")
        val bitmapWidth = codeJsonObject.optInt("bitmapWidth")
        val bitmapHeight = codeJsonObject.optInt("bitmapHeight")
        val rectArray = codeJsonObject.optJSONArray("rectArray")
        // A missing rectArray or fewer than four values throws here, and handleMessage reports it
        // as NOT_REGULAR_JSON; optInt truncates fractional coordinates.
        val rectFloatArray = FloatArray(rectArray.length())
        for (i in 0 until rectArray.length()) {
            rectFloatArray[i] = rectArray.optInt(i).toFloat()
        }
        // Corners run top-left, top-right, bottom-right, bottom-left. For example, rect
        // [100,50,300,250] on a 400x500 bitmap gives 0.25,0.1, 0.75,0.1, 0.75,0.5, 0.25,0.5.
        val codeRect = floatArrayOf(
            rectFloatArray[0] / bitmapWidth.toFloat(),
            rectFloatArray[1] / bitmapHeight.toFloat(),
            rectFloatArray[2] / bitmapWidth.toFloat(),
            rectFloatArray[1] / bitmapHeight.toFloat(),
            rectFloatArray[2] / bitmapWidth.toFloat(),
            rectFloatArray[3] / bitmapHeight.toFloat(),
            rectFloatArray[0] / bitmapWidth.toFloat(),
            rectFloatArray[3] / bitmapHeight.toFloat()
        )
        // 矩形码
        if (label == LIVETEXT_CODE_LABEL.WEIXIN_CODE) {
            // WEIXIN_CODE records need no "result" object; for every other label getJSONObject
            // throws when it is absent.
            return CodeLiveTextResult(label, codeRect, "", "", "")
        }
        // 实义词
        val detectJsonObject = codeJsonObject.getJSONObject("result")
        val decodedCode = detectJsonObject.optString("decodedCode")
        Log.d(
            TAG, "detectSuccess: decodedCode = $decodedCode " +
                " corner=${codeRect.contentToString()}"
        )
        return CodeLiveTextResult(
            label, codeRect, decodedCode,
            jsonContent
        )
    }

    // 扫码识别失败
    private fun receiveFailedCodeResult(errorCode: Int, data: TemporaryCodeData) {
        // Posting moves the report onto the worker thread even when the main-thread timeout lambda
        // calls it.
        VWorkerManager.postHandlerThread {
            Log.d(
                TAG,
                "receiveFailedCodeResult errorCode=$errorCode bitmapId=${data.bitmapId}"
            )
            // The contains check makes each entry's callback fire at most once, so a late reply
            // after a timeout, or the reverse, is a no-op. removeCallbacksAndMessages(data) drops
            // only this entry's timer on the main handler.
            if (mTemporaryCodeDataList.contains(data)) {
                data.callback?.receiveFailedCodeResult(errorCode, data.bitmapId)
                mTemporaryCodeDataList.remove(data)
                data.clear()
                mMainHandler.removeCallbacksAndMessages(data)
            }
        }
    }

    // 扫码识别成功
    private fun receiveSuccessedCodeResult(
        codeLiveTextResultList: List<CodeLiveTextResult>, data: TemporaryCodeData
    ) {
        VWorkerManager.postHandlerThread {
            Log.d(TAG, "receiveSuccessedCodeResult bitmapId=${data.bitmapId}")
            // Same once-only guard and cleanup as the failure path, so one reply and one timeout
            // cannot both reach the callback.
            if (mTemporaryCodeDataList.contains(data)) {
                data.callback?.receiveSuccessedCodeResult(codeLiveTextResultList, data.bitmapId)
                mTemporaryCodeDataList.remove(data)
                data.clear()
                mMainHandler.removeCallbacksAndMessages(data)
            }
        }
    }

    // 发送扫码消息
    private fun sendMessage(data: TemporaryCodeData) {
        try {
            // A request uses what 0; the bundle carries the timeout, the bitmap and its id, and
            // replyTo routes the answer to mMessenger's handleMessage.
            val message = Message.obtain(null, 0)
            val bundle = Bundle()
            bundle.putLong("timeout", data.timeOutMills)
            bundle.putParcelable("bitmap", data.bitmap)
            bundle.putString("bitmapId", data.bitmapId)
            message.data = bundle
            message.replyTo = mMessenger

            mService?.send(message)
        } catch (e: Exception) {
            receiveFailedCodeResult(
                Constants.SCAN_LIVETEXT_ERROR.SEND_MESSAGE_FAIL,
                data
            )
            Log.e(TAG, "sendMessage.exception = ${e.message}")
        }
    }

    // 开始扫码
    private fun startInput(data: TemporaryCodeData) {
        val bitmapId = data.bitmapId
        Log.d(
            TAG, "startInput.start at " +
                System.currentTimeMillis() + " bitmapId = $bitmapId"
        )
        // Checked before the bitmap, so an unsupported device reports 410 even for a null bitmap.
        if (!mIsSupportCode) {
            receiveFailedCodeResult(Constants.SCAN_LIVETEXT_ERROR.NOT_SUPPORT_REG_CODE, data)
            return
        }
        val bitmap = data.bitmap
        // The inner block returns Unit for a live bitmap and null for a recycled one, so the elvis
        // reports BITMAP_INVAILD both for that case and for a null bitmap, such as a failed copy.
        bitmap?.let {
            if (!bitmap.isRecycled) {
                when (mBoundFlag) {
                    Constants.Service_Bound_State.BOUND_SUCCESS -> { //绑定成功
                        sendMessage(data)
                    }
                    // The entry is not sent now; it stays pending, and onServiceConnected sends it
                    // if binding succeeds, otherwise its timer fails it.
                    Constants.Service_Bound_State.BOUND_FAIL -> { //绑定失败
                        Log.d(TAG, "startInput.service is null")
                        connectService() //尝试再次绑定
                    }
                    // Already-pending entries are sent together once the connection callback runs.
                    Constants.Service_Bound_State.BOUNDING -> { //绑定中
                        Log.d(TAG, "startInput.service is bounding")
                    }
                }
                Unit
            } else {
                // 已回收的图片同样按无效图片处理
                Log.e("Bitmap", "The bitmap has been recycled!!!")
                null
            }
        } ?: receiveFailedCodeResult(Constants.SCAN_LIVETEXT_ERROR.BITMAP_INVAILD, data)
    }

    // 开始记录时间，处理 S 秒未回调处理
    private fun startRecord(data: TemporaryCodeData) {
        val timeout = data.timeOutMills
        // Clears every timer on the main handler, not only this entry's, so only the newest
        // entry's timer stays armed.
        mMainHandler.removeCallbacksAndMessages(null)
        // Fires at uptime plus timeout; for example, an entry created at uptime 10000 with timeout
        // 3000 fails at 13000 unless a reply removes its timer first.
        mMainHandler.postAtTime(
            {
                Log.d(TAG, "startRecord timeout bitmapId= ${data.bitmapId}")
                receiveFailedCodeResult(
                    Constants.SCAN_LIVETEXT_ERROR.TIMEOUT_ERROR,
                    data
                )
                // After failing this entry, also fail any other entry past timeout and its own
                // timeOutMills, since their own timers may have been cancelled.
                VWorkerManager.postHandlerThread { updataTimeOut(timeout) }
            },
            data,
            SystemClock.uptimeMillis() + timeout
        )
    }

    // 超时，处理vtouch未返回结果的数据
    private fun updataTimeOut(timeoutDuration: Long = 5 * 1000L) {
        // An entry fails only when its age exceeds the larger of the two limits. With
        // timeoutDuration 5000, an entry with timeOutMills 3000 aged 4000 is kept, and one with
        // timeOutMills 8000 aged 6000 is also kept.
        val currentTime = SystemClock.uptimeMillis()
        // 筛选出超时的 TemporaryCodeData
        val timeoutList =
            mTemporaryCodeDataList.filter {
                (currentTime - it.startTime) > maxOf(timeoutDuration, it.timeOutMills)
            }
        // 对符合条件的 TemporaryCodeData 进行处理
        timeoutList.forEach { data ->
            receiveFailedCodeResult(Constants.SCAN_LIVETEXT_ERROR.TIMEOUT_ERROR, data)
        }
    }

    // UI结束时断开服务
    fun disconnectService() {
        Log.i(TAG, "disconnectService")
        if (!mIsSupportCode) {
            return
        }

        // Pending entries are discarded without any callback; their timers later find nothing in
        // the list and do nothing.
        mTemporaryCodeDataList.clear()
        // Unbinds only after a bind was attempted; any exception from unbindService is logged and
        // ignored.
        if (mBoundFlag != Constants.Service_Bound_State.BOUND_FAIL) {
            try {
                Log.d(TAG, "unbindService")
                mContext.unbindService(mConnection)
            } catch (e: Exception) {
                Log.d(TAG, "disconnectService Exception $e")
            }
            mBoundFlag = Constants.Service_Bound_State.BOUND_FAIL
        }
    }

    // 绑定vtouch扫码服务
    fun connectService() {
        try {
            if (mBoundFlag != Constants.Service_Bound_State.BOUND_FAIL) {
                Log.e(TAG, "connectService mBoundFlag=${mBoundFlag}")
                return
            }
            // Passing -1 means any installed version is accepted; the real capability check is the
            // meta-data value below.
            val isVtouchInstalled = isAppInstalled(mContext, Constants.PACKAGE_NAME, -1)
            if (isVtouchInstalled) {
                val appInfo = mContext.packageManager.getApplicationInfo(
                    Constants.PACKAGE_NAME,
                    PackageManager.GET_META_DATA
                )
                // A missing meta-data bundle throws here, and the catch leaves the state at
                // BOUND_FAIL.
                val calFlag = appInfo.metaData.getInt(Constants.META_DATA, 0)
                if (calFlag < 22) {
                    mIsSupportCode = false
                    Log.i(TAG, "metaData=$calFlag")
                } else {
                    mBoundFlag = Constants.Service_Bound_State.BOUNDING
                    Log.i(TAG, "connectService")
                    // BOUNDING is set before the call so that concurrent startInput calls wait; a
                    // refused bind returns the state to BOUND_FAIL.
                    if (!mContext.bindService(Constants.INTENT, mConnection, Context.BIND_AUTO_CREATE)) {
                        mBoundFlag = Constants.Service_Bound_State.BOUND_FAIL
                    }
                }
            } else {
                mIsSupportCode = false
            }
        } catch (e: Exception) {
            mBoundFlag = Constants.Service_Bound_State.BOUND_FAIL
            Log.d(TAG, "connectService Exception $e")
        }
    }

    /**
     * An inner class so that SCAN_CODE_TIME can serve as the default timeOutMills; each entry owns
     * its bitmap copy.
     */
    inner class TemporaryCodeData(
        var callback: ICodeResultCallback?,
        var bitmap: Bitmap?,
        var bitmapId: String,
        var startTime: Long
    ) {
        var timeOutMills = SCAN_CODE_TIME

        /**
         * Recycles the manager's own copy; the caller's bitmap is never touched.
         */
        fun clear() {
            bitmap?.recycle()
            bitmap = null
        }

        /**
         * Replaces the bitmap after recycling the previous one, so the entry keeps owning a single
         * copy.
         */
        fun setData(callback: ICodeResultCallback, bitmap: Bitmap, bitmapId: String) {
            this.bitmap?.recycle()
            this.bitmap = bitmap
            this.bitmapId = bitmapId
            this.callback = callback
        }
    }

    // 入口检测码
    fun detectCode(
        bitmap: Bitmap,
        callback: ICodeResultCallback, timeOutMills: Long,
        bitmapId: String
    ) {

        // All list work for a new request is posted to the worker thread, like the reply handling.
        VWorkerManager.postHandlerThread {
            // Sweeps stale entries using the caller's timeout before adding the new one.
            updataTimeOut(timeOutMills)
            // Copying lets the manager recycle its bitmap when done without affecting the caller;
            // a failed copy leaves the bitmap null and is reported as BITMAP_INVAILD.
            val newData = TemporaryCodeData(
                callback,
                bitmap.copy(Bitmap.Config.ARGB_8888, true),
                bitmapId,
                SystemClock.uptimeMillis()
            )
            newData.timeOutMills = timeOutMills
            // The entry is added before startInput, so any failure report it triggers finds it in
            // the list; the timer is armed before sending, so a reply can cancel it.
            mTemporaryCodeDataList.add(newData)
            startRecord(newData)
            startInput(newData)
        }
    }
}
