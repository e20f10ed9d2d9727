/*
 * This is a process-wide client for two alternative screen-capture services; which one it uses is
 * fixed at construction by whether the accessibility-enhance package is installed. bindService
 * binds the matching service, the ServiceConnection keeps the binder for that mode, and a
 * disconnect clears both binders. Callers build a request with buildFullRequestBundle or
 * buildPureRequestBundle and pass it to fullScreenShot or pureScreenShot. Those methods, like
 * queryCurrentResumeComponentName, run on TaskExecutor, check isServiceUnavailable first and
 * report through CatcherListener. The two services expect different request keys and return
 * different result shapes, so both branches must be changed together.
 */
package com.vivo.translator.view.activity.global

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import catcher.IContentCatcherCallback
import catcher.IContentCatcherServer
import app.translator.util.TaskExecutor
import app.util2.CaptureUtils
import java.util.UUID
import app.report.ErrorReporter
import app.util.LogUtil2
import vivo.accessibilityenhance.server.AccessibilityEnhanceInfo
import vivo.accessibilityenhance.server.IAccessibilityEnhanceCallback
import vivo.accessibilityenhance.server.IAccessibilityEnhanceServer

/**
 * The constructor is private; getInstance is the only way to obtain the client.
 */
class ContentCatcherClient private constructor() {
    private val tag = "ContentCatcherImpl"
    /**
     * Only the binder matching useEnhanceServer is ever assigned by onServiceConnected; the other
     * field stays null.
     */
    private var catcherService: IContentCatcherServer? = null
    private var enhanceServer: IAccessibilityEnhanceServer? = null
    // 是否使用AccessibilityEnhanceServer
    private var useEnhanceServer: Boolean = false
    /**
     * Records that bindService was called, so unbindService knows whether it may call
     * Context.unbindService. It is cleared by unbindService.
     */
    private var serviceBound = false

    companion object {

        @Volatile
        private var instance: ContentCatcherClient? = null

        fun getInstance(): ContentCatcherClient {
            // Double-checked locking on the @Volatile field ensures that concurrent first callers
            // share a single client.
            return instance ?: synchronized(this) {
                instance ?: ContentCatcherClient().also { instance = it }
            }
        }
    }

    init {
        // Checked once for the singleton's lifetime. Installing or removing the package later does
        // not switch modes until the process restarts.
        useEnhanceServer = CaptureUtils.isPackageInstalled("com.vivo.accessibilityenhance")
    }

    /**
     * 接口进行绑定
     */
    fun bindService(mCxt: Context) {
        LogUtil2.logDebug(tag, "bindService!")
        try {
            // The action and package must match the chosen mode, because onServiceConnected wraps
            // the binder according to isEnhanceMode(). A mismatch would produce the wrong proxy
            // type.
            var mIntent  = if (useEnhanceServer) {
                Intent("vivo.accessibility.enhance.server").apply {
                    setPackage("com.vivo.accessibilityenhance")
                }
            } else {
                Intent("com.vivo.content.catcher.server.START").apply {
                    setPackage("com.vivo.contentcatcher")
                }
            }
            mCxt.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            serviceBound = true
        } catch (throwable: Throwable) {
            LogUtil2.logException(tag, "Bind Catcher Server Error:", throwable)
            // If binding throws, no binder is stored, so every later request fails fast through
            // isServiceUnavailable.
            ErrorReporter.getInstance().setErrorCode("10064_13")
                .setFailureModule(0)
                .setErrorType(3)
                .report()
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtil2.logInfo(tag, "Server Connect Succeed!(${service.pingBinder()})")
                // Wraps the binder in the AIDL proxy for the mode chosen at init and stores it in
                // that mode's field.
                if (isEnhanceMode()) {
                    enhanceServer = IAccessibilityEnhanceServer.Stub.asInterface(service)
                } else {
                    catcherService = IContentCatcherServer.Stub.asInterface(service)
                }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing both binders makes isServiceUnavailable true until onServiceConnected runs
            // again. With BIND_AUTO_CREATE the binding is kept, so that happens if the service
            // restarts.
            catcherService = null
            enhanceServer = null
            LogUtil2.logInfo(tag, "Server Disconnected!")
        }
    }

    /**
     * ContentCatcher、AccessibilityEnhanceServer是否不可用
     */
    fun isServiceUnavailable(): Boolean {
        LogUtil2.logDebug(tag, "getServer! mPackageChangeFlag：$useEnhanceServer")
        // Only the binder for the current mode is checked; the other one is always null.
        return if (useEnhanceServer) {
            enhanceServer == null
        } else {
            catcherService == null
        }
    }

    /**
     * 构造全屏截屏Bundle
     */
    fun buildFullRequestBundle(context: Context?): Bundle {
        val bitmapSavePath = CaptureUtils.getBitmapSavePath(context)
        val mFullRect = CaptureUtils.getRealDisplayMetrics(context)
        // Covers the whole real display; for example, a 1080x2400 display gives left 0, top 0,
        // right 1080, bottom 2400.
        val srcRect = Rect(0, 0, mFullRect.widthPixels, mFullRect.heightPixels)

        val reqBundle = Bundle()
        if (useEnhanceServer) {
            // Only the enhance service reads requestId and actionType; the catcher service selects
            // the operation by which method is called. The id is a random UUID plus "_" plus the
            // current millis.
            reqBundle.putString("requestId", UUID.randomUUID().toString() + "_" + System.currentTimeMillis())
            reqBundle.putString("actionType", "dumpSystemScreenShotContent")
        }
        reqBundle.putInt("left", srcRect.left)
        reqBundle.putInt("top", srcRect.top)
        reqBundle.putInt("right", srcRect.right)
        reqBundle.putInt("bottom", srcRect.bottom)
        reqBundle.putInt("displayId", CaptureUtils.getFocusedDisplayId(context))
        reqBundle.putString("bitmapSavePath", bitmapSavePath)
        // Window layer names that are sent to the service to be left out of the capture.
        reqBundle.putStringArray("excludeLayers", arrayOf(
            "com.vivo.translator.LanSelectView",
            "com.vivo.translator.GlobalHomePage",
            "com.vivo.translator.GlobalBackgroundPage",
            "StatusBar"
        ))
        LogUtil2.logDebug(tag, "FullReqBundle:$reqBundle")
        return reqBundle
    }

    /**
     * 判断vivo.accessibility.enhance.server是否安装，安装即使用该服务
     */
    fun isEnhanceMode(): Boolean {
        return useEnhanceServer
    }

    /**
     * 构造纯净截屏Bundle
     */
    fun buildPureRequestBundle(context: Context?): Bundle {
        val bitmapSavePath = CaptureUtils.getBitmapSavePath(context)
        // Unlike the full request, this one has no rectangle, so the service decides the captured
        // region.
        val pureReqBundle = Bundle()
        if (useEnhanceServer) {
            pureReqBundle.putString("requestId", UUID.randomUUID().toString() + "_" + System.currentTimeMillis())
            pureReqBundle.putString("actionType", "dumpPureScreenShotContent")
        }
        pureReqBundle.putInt("displayId", CaptureUtils.getFocusedDisplayId(context))
        pureReqBundle.putString("bitmapSavePath", bitmapSavePath)
        LogUtil2.logDebug(tag, "PureReqBundle:$pureReqBundle")
        return pureReqBundle
    }

    /**
     * 获取日志tag
     */
    fun getTag(): String {
        return tag
    }

    /**
     * 是否支持截屏过滤
     */
    fun isScreenShotFilterSupported(context: Context): Boolean {
        return try {
            // Enhance mode always reports support. Otherwise the catcher package's integer
            // meta-data must be non-zero. Missing meta-data or a value of 0 gives false, and a
            // missing package gives false through NameNotFoundException.
            if (useEnhanceServer) return true
            // 判断vivo.contentcatcher.support_screenshot_filter_window
            val applicationInfo = context.packageManager.getApplicationInfo("com.vivo.contentcatcher",
                PackageManager.GET_META_DATA)
            (applicationInfo.metaData?.getInt("com.vivo.contentcatcher.support_screenshot_filter_window", 0) ?: 0) != 0
        } catch (exception: PackageManager.NameNotFoundException) {
            LogUtil2.logError(tag, exception.message)
            false
        }
    }

    /**
     * 全屏截屏
     */
    fun fullScreenShot(reqBundle: Bundle?, iCatcherListener: CatcherListener?) {
        LogUtil2.logDebug(tag, "fullScreenShot")
        try {
            // The binder call runs on the executor rather than the caller's thread, and the result
            // arrives later in the callback. The outer catch only sees failures to submit the
            // task; failures inside the task hit the inner RemoteException catch.
            TaskExecutor.getInstance().execute {
                if (isServiceUnavailable()) {
                    LogUtil2.logError(tag, "fullScreenShot mIAccessibilityEnhanceServer or mContentCatcherServer is null !!!")
                    iCatcherListener?.onResult(false, null, null)
                    return@execute
                }
                try {
                if (useEnhanceServer) {
                    // In enhance mode, success means resultCode 200. The listener receives the
                    // reported componentName and info.data as its bundle.
                    enhanceServer?.enhanceAccessibility(reqBundle, object : IAccessibilityEnhanceCallback.Stub() {
                        override fun onCallback(info: AccessibilityEnhanceInfo?) {
                            iCatcherListener?.let { catcherListener ->
                                info?.data?.let { data ->
                                    catcherListener.onResult(info.resultCode == 200, info.componentName, data)
                                }
                                LogUtil2.logDebug(tag, "fullScreenShot resultCode:${info?.resultCode}")
                            }
                        }
                    })
                } else {
                    catcherService?.fullScreenShot(reqBundle, object : IContentCatcherCallback.Stub() {
                        override fun onCallback(resultBundle: Bundle?) {
                            iCatcherListener?.let { catcherListener ->
                                resultBundle?.let { bundle ->
                                    val isSucceed = bundle.getBoolean("isSuccess")
                                    LogUtil2.logDebug(tag, "isSucceed:$isSucceed")
                                    catcherListener.onResult(isSucceed, null, bundle)
                                }
                            }
                        }
                    })
                }
                } catch (e: RemoteException) {
                    // A RemoteException from the call itself, for example when the service process
                    // died, is reported as failure with null component and bundle.
                    LogUtil2.logError(tag, e.message)
                    iCatcherListener?.onResult(false, null, null)
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, e.message)
        }
    }

    /**
     * 纯净截屏
     */
    fun pureScreenShot(reqBundle: Bundle?, iCatcherListener: CatcherListener?) {
        LogUtil2.logDebug(tag, "pureScreenShot")
        try {
            TaskExecutor.getInstance().execute {
                if (isServiceUnavailable()) {
                    LogUtil2.logError(tag, "pureScreenShot mIAccessibilityEnhanceServer or mContentCatcherServer is null !!!")
                    iCatcherListener?.onResult(false, null, null)
                    return@execute
                }
                try {
                //请求vivo.accessibility.enhance.server进行截屏数据获取
                if (useEnhanceServer) {
                    enhanceServer?.enhanceAccessibility(reqBundle, object : IAccessibilityEnhanceCallback.Stub() {
                        override fun onCallback(info: AccessibilityEnhanceInfo?) {
                            iCatcherListener?.let { catcherListener ->
                                LogUtil2.logDebug(tag, "pureScreenShot resultCode:${info?.resultCode}")
                                info?.data?.let { data ->
                                    catcherListener.onResult(info.resultCode == 200, info.componentName, data)
                                }
                            }
                        }
                    })
                } else { //请求com.vivo.content.catcher.server.START进行截屏数据获取
                    catcherService?.pureScreenShot(reqBundle, object : IContentCatcherCallback.Stub() {
                        override fun onCallback(resultBundle: Bundle?) {
                            iCatcherListener?.let {
                                resultBundle?.let { bundle ->
                                    val isSucceed = bundle.getBoolean("succeed")
                                    LogUtil2.logDebug(tag, "isSucceed:$isSucceed")
                                    it.onResult(isSucceed, null, bundle)
                                }
                            }
                        }
                    })
                }
                } catch (e: RemoteException) {
                    LogUtil2.logError(tag, e.message)
                    iCatcherListener?.onResult(false, null, null)
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "Need Bind Remote Server...")
            LogUtil2.logError(tag, e.message)
        }
    }

    /**
     * 获取当前在前台的App信息
     */
    fun queryCurrentResumeComponentName(catcherListener: CatcherListener) {
        LogUtil2.logInfo(tag, "queryCurrentResumeComponentName")

        try {
            TaskExecutor.getInstance().execute {
                if (isServiceUnavailable()) {
                    LogUtil2.logError(tag, "queryCurrentResumeComponentName mIAccessibilityEnhanceServer or mContentCatcherServer is null !!!")
                    catcherListener.onResult(false, null, null)
                    return@execute
                }
                try {
                if(useEnhanceServer){
                    val reqBundle = Bundle()
                    // This request builds its own bundle, so callers pass none. It reuses the same
                    // requestId format as the capture bundles.
                    reqBundle.putString("requestId", UUID.randomUUID().toString() + "_" + System.currentTimeMillis())
                    reqBundle.putString("actionType", "getCurrentResumeComponentName")
                    enhanceServer?.enhanceAccessibility(reqBundle, object : IAccessibilityEnhanceCallback.Stub() {
                        override fun onCallback(info: AccessibilityEnhanceInfo?) {
                            info?.let {
                                LogUtil2.logDebug(tag, "resultCode:${it.resultCode},${it.componentName}")
                                catcherListener.onResult(it.resultCode == 200, it.componentName, it.data)
                            }
                        }
                    })

                }else{
                    // In catcher mode this is a synchronous binder call on the executor thread
                    // that returns the ComponentName directly, with no result bundle.
                    val currStackComponentName: ComponentName? = catcherService?.getCurrentResumeComponentName()
                    LogUtil2.logDebug(tag, "Current ComponentName:$currStackComponentName")
                    if (currStackComponentName != null) {
                        catcherListener.onResult(true, currStackComponentName, null)
                    }
                }
                } catch (e: RemoteException) {
                    LogUtil2.logError(tag, e.message)
                    catcherListener.onResult(false, null, null)
                }

            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "Current ComponentName:"+ e.message)
        }

    }

    /**
     * Both binders are cleared even when nothing was bound. Afterwards every request reports
     * failure until bindService runs and the service connects again.
     */
    fun unbindService(ctx: Context) {
        LogUtil2.logDebug(tag, "unbindService")
        try {
            // unbindService throws if the connection is not bound, so it is only called while the
            // connection is bound.
            if (serviceBound) {
                ctx.unbindService(serviceConnection)
            }
            serviceBound = false
            catcherService = null
            enhanceServer = null
        } catch (e: Exception) {
            LogUtil2.logError(tag, e.message)
        }
    }

    /**
     * component is set only by the enhance service or by the catcher's component query.
     * resultBundle is either the catcher's raw result or the enhance info's data; on failure paths
     * both are null.
     */
    interface CatcherListener {
        fun onResult(isSucceed: Boolean, component: ComponentName?, resultBundle: Bundle?)
    }
}
