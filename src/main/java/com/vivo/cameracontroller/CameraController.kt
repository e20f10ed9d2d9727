/*
 * Wraps one camera manager, picked once between the Camera2 and Camera1 implementations, behind a
 * process-wide singleton and forwards open, preview, orientation, flash and focus calls to it. It
 * keeps the bound TextureView, the analysis callback and a frame counter so that a TextureView
 * listener can report onPreviewReady once per startPreview. getInstance(context) must run before
 * any other use, since construction reads mContext. releaseCamera clears the view and callback so
 * the next session can bind new ones.
 */
package com.vivo.cameracontroller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.MotionEvent
import android.view.TextureView
import com.vivo.cameracontroller.camera.Camera1Manager
import com.vivo.cameracontroller.camera.Camera2Manager
import com.vivo.cameracontroller.camera.CameraController2
import com.vivo.cameracontroller.camera.CameraHelper
import com.vivo.cameracontroller.camera.analysis.AnalysisError
import com.vivo.cameracontroller.callback.AnalysisCallback
import app.util.LogUtil2
import com.vivo.cameracontroller.screenshot.ScreenShotListener

/**
 * 实现Camera功能的类
 * 功能：
 * 1. 开启 / 关闭相机
 * 2. 预览
 * 3. 截屏
 * 4. 分析
 */
@SuppressLint("StaticFieldLeak")
class CameraController private constructor() {

    private var textureView: TextureView? = null
    private var surfaceTextureListener: TextureView.SurfaceTextureListener? = null
    private var analysisCallback: AnalysisCallback? = null
    /**
     * Chosen once in init and never replaced, so later getInstance calls with another context do
     * not rebuild it.
     */
    private val cameraManager: CameraController2
    /**
     * Set once onPreviewReady has fired and cleared by startPreview, so the callback fires at most
     * once per preview start.
     */
    private var postPreviewShow = false
    /**
     * Frame updates seen since the last startPreview; only the value 2 triggers the ready check.
     */
    private var count: Int = 0
    private var flashOn = false

    companion object {
        private const val TAG = "CameraController"

        lateinit var mContext: Context
        private fun getInstance(): CameraController {
            return instance
        }

        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CameraController()
        }

        /**
         * Stores the application context before touching the lazy instance, because init reads
         * mContext; the context given on the first call is the one the manager is built with.
         */
        fun getInstance(context: Context): CameraController {
            mContext = context.applicationContext
            return getInstance()
        }
    }

    init {
        val supportsCameraV2: Boolean = CameraHelper.isCamera2Supported(mContext)
        cameraManager = if (supportsCameraV2) {
            Camera2Manager(mContext)
        } else {
            Camera1Manager(mContext)
        }
    }

    /**
     * 相机是否已打开
     */
    fun isCameraOpened(): Boolean {
        return cameraManager.isOpened()
    }

    /**
     * 设备没有相机时返回false，否则返回相机管理器的状态
     */
    fun hasCameraDevice(): Boolean {
        // This local shadows the field: it is the system camera service, while the final return
        // uses this. to reach the wrapped manager.
        val cameraManager: CameraManager =
            mContext.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIds: Array<String> = cameraManager.cameraIdList
        if (cameraIds.isEmpty()) {
            LogUtil2.logDebug(TAG, "isCameraOpened [setupCamera] the devices has non camera , return ")
            return false
        }

        return this.cameraManager.isCameraAvailable()
    }

    /**
     * 打开相机
     * option：相机选项
     * openCameraSource: 调用来自哪个方法
     */

    fun openCamera(
        option: Int, openCameraSource: String
    ) {
        LogUtil2.logInfo(TAG, "openCamera--->$openCameraSource")
        cameraManager.setOption(option, openCameraSource)
    }

    /**
     * 释放相机
     */
    fun releaseCamera(lastMethod: String) {
        LogUtil2.logInfo(TAG, "releaseCamera:$lastMethod")
        cameraManager
            .releaseCamera()
        // The manager's releaseCamera only detaches the callback: closing lets the next open start afresh.
        cameraManager.closeCamera()
        // Clearing these lets the next bindTextureView and setAnalysisCallback take effect;
        // without it, setAnalysisCallback would keep ignoring new callbacks.
        textureView = null
        analysisCallback = null
    }

    /**
     * 重置surface listener
     */
    fun resetSurfaceListener() {
        cameraManager.resetSurfaceListener()
        // With the field null, the wrapper listener still installed on the view forwards nothing
        // through its safe calls.
        surfaceTextureListener = null
    }

    /**
     * 设置分析回调
     */
    fun setAnalysisCallback(analysisCallback: AnalysisCallback) {
        LogUtil2.logDebug(TAG, "setAnalysisCallback--->$analysisCallback")
        // Only the first callback is kept; later ones are ignored until releaseCamera sets the
        // field back to null.
        if (this.analysisCallback != null) {
            return
        }
        this.analysisCallback = analysisCallback
        cameraManager.setListener(analysisCallback)
    }

    /**
     * 绑定textureView作为预览控件
     */
    fun bindTextureView(textureView: TextureView) {
        this.textureView = textureView
        cameraManager.setPreviewTexture(textureView)
        // The guards in this listener forward only when the field holds a different listener, so a
        // callback never calls itself.
        surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                LogUtil2.logDebug(TAG, "onSurfaceTextureAvailable")
                if (surfaceTextureListener != this) {
                    surfaceTextureListener?.onSurfaceTextureAvailable(surface, width, height)
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtil2.logDebug(TAG, "onSurfaceTextureDestroyed")
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return if (surfaceTextureListener == null || surfaceTextureListener === this) {
                    false
                } else surfaceTextureListener?.onSurfaceTextureDestroyed(surface)!!
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                LogUtil2.logDebug(TAG, "onSurfaceTextureSizeChanged")
                if (surfaceTextureListener != this) {
                    surfaceTextureListener?.onSurfaceTextureSizeChanged(surface, width, height)
                }
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                if (surfaceTextureListener != this) {
                    surfaceTextureListener?.onSurfaceTextureUpdated(surface)
                }
                // Example: after startPreview sets count to 0, the first update makes it 1 and the
                // second makes it 2, so onPreviewReady fires on the second frame; later frames
                // push count past 2 and are ignored.
                count++
                if (count == 2) {
                    LogUtil2.logDebug(TAG, "onSurfaceTextureUpdated---> Second call detected")

                    LogUtil2.logDebug(TAG, "onSurfaceTextureUpdated---> isPostPreviewShow $postPreviewShow")
                    if (!postPreviewShow) {
                        if (analysisCallback == null) {
                            LogUtil2.logDebug(TAG, "onSurfaceTextureUpdated---> mAnalysisCallback == null")
                        } else {
                            LogUtil2.logDebug(TAG, "onSurfaceTextureUpdated---> mAnalysisCallback")
                        }
                        analysisCallback?.onPreviewReady()
                        postPreviewShow = true
                    }
                }
            }
        }
        // Installing this listener replaces any listener the view already had.
        textureView.surfaceTextureListener = surfaceTextureListener

    }

    /**
     * 设置显示方向，仅支持0、90、180、270
     */
    fun setDisplayOrientation(orientation: Int) {
        // Example: 45 sends an initEngineError to the analysis callback, if one is set, and leaves
        // the manager's orientation unchanged; with no callback the call does nothing.
        if (orientation != 0 && orientation != 90 && orientation != 180 && orientation != 270) {
            analysisCallback?.onError(
                AnalysisError(AnalysisError.ErrorType.initEngineError, "DisplayOritation only support 0,90,180,270"))
        } else cameraManager.setDisplayOrientation(orientation)
    }

    fun setPreviewSize(previewSize: Size) {
        cameraManager.setPreviewSize(previewSize)
    }

    /**
     * 是否启用触摸
     *  isOpen 是否启用触摸
     */
    fun setTouchEnabled(isOpen: Boolean) {
        LogUtil2.logDebug(TAG, "setTouch:$isOpen")
        // "touch" is the torch: the managers switch it in setFlashEnabled.
        flashOn = isOpen
        cameraManager.setFlashEnabled(isOpen)
    }

    /**
     * 闪光灯是否打开（最后一次setTouchEnabled的值）
     */
    fun isFlashOn(): Boolean {
        // Reflects only the last value passed to setTouchEnabled, not a state read back from the
        // camera.
        return flashOn
    }

    /**
     * 开启预览
     *  source 调用来自哪个方法
     */
    fun startPreview(source: String) {
        LogUtil2.logInfo(TAG, "startPreview--->$source")
        // Resetting both lets the listener report onPreviewReady again for this preview.
        postPreviewShow = false
        count = 0
        cameraManager.startPreview()
    }

    /**
     * 截屏
     */
    fun takeScreenShot(onScreenShotLisrener: ScreenShotListener) {
        var bitmap: Bitmap?
        try {
            // If no view is bound, the !! throws, and the catch reports null; any exception in the
            // try, including one from the listener, also ends in onScreenShot(null).
            bitmap = textureView!!.bitmap
            onScreenShotLisrener.onScreenShot(bitmap)
        } catch (e: Exception) {
            onScreenShotLisrener.onScreenShot(null)
        }
    }

    /**
     * 停止预览
     */
    fun stopPreview() {
        LogUtil2.logInfo(TAG, "stopPreview--->")
        cameraManager.stopPreview()
    }


    /**
     * 处理屏幕点击
     */
    fun handleTouch(motionEvent: MotionEvent, parameters: Camera.Parameters?) {
        // The touch event and the optional Camera1 parameters go unchanged to the manager, which
        // does the focusing.
        cameraManager.focusAtPoint(motionEvent, parameters)
    }

}
