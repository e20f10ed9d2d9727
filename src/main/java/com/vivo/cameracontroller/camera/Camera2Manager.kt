/*
 * Runs one camera through the Camera2 API to give a live preview to an AnalysisCallback listener.
 * setOption picks the first camera whose LENS_FACING matches the requested facing after inversion,
 * works out a preview size from the screen, the sensor orientation and the supported
 * SurfaceTexture sizes, and then opens the device asynchronously. stateCallback stores the device
 * and tells the listener. startPreview builds a preview request aimed at the TextureView's
 * SurfaceTexture, plus imageReader when it is set, and starts repeating it once the session is
 * configured. The camera callbacks, session callbacks and releases all run on the one
 * CameraHandlerThread handler, while callers read and write the volatile device, session and
 * request fields and the stopped flag from their own threads.
 */
package com.vivo.cameracontroller.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.os.Handler
import android.text.TextUtils
import android.util.Range
import android.util.Size
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView

import com.vivo.cameracontroller.camera.analysis.AnalysisError
import com.vivo.translator.common.utils.ScreenUtils

import java.util.Collections

import app.util.LogUtil2

import com.vivo.cameracontroller.callback.AnalysisCallback

/**
 * openCamera is called here without a runtime permission check, and the lint suppression covers
 * that, so the camera permission must already be granted before setOption runs.
 */
@SuppressLint("MissingPermission")
class Camera2Manager(context: Context) : CameraController2 {

    private val tag = "Camera2Manager"
    /**
     * A run of failures gets at most this many reopen attempts: the first onError takes retryCount
     * to 1 and posts a retry, and a second error before onOpened or onDisconnected takes it to 2
     * and posts none.
     */
    private val maxRetry = 1
    /**
     * Maps a Surface.ROTATION_* value to degrees, for example ROTATION_90 to 0, and
     * setPreviewParameters reads it into displayOrientation.
     */
    private val orientationMap = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }
    /**
     * Empty until setOption finds a matching lens, and doOpenCamera returns without opening
     * anything while it is empty.
     */
    private var cameraId: String = ""
    private var previewWidth: Int? = null
    private var previewHeight: Int? = null
    private var surfaceSizes: Array<Size>? = null
    private var flashInfo: Boolean? = null
    private var cameraManager: CameraManager? = null
    private var streamConfigMap: StreamConfigurationMap? = null
    /**
     * Copied from FLASH_INFO_AVAILABLE and false when that key is missing; it gates setAutoFlash,
     * setFlashEnabled and isOpened.
     */
    private var flashAvailable = false
    private var analysisCallback: AnalysisCallback? = null
    /**
     * Written by the state callbacks on the handler thread and read from caller threads by
     * isRunning, startPreview and closeCamera.
     */
    @Volatile
    private var cameraDevice: CameraDevice? = null
    /**
     * Set to true only in onConfigured after the repeating request starts, and it keeps a second
     * startPreview from building another session.
     */
    private var isPreviewing = false
    private var previewSize: Size? = null
    private var screenSize: Size? = null
    private var maxPreviewSize: Size? = null

    /**
     * Holds a Surface.ROTATION_* value and decides in setPreviewParameters whether the screen
     * width and height are swapped.
     */
    private var displayRotation = 0
    private var surfaceTexture: SurfaceTexture? = null

    @Volatile
    private var captureRequestBuilder: CaptureRequest.Builder? = null

    @Volatile
    private var captureRequest: CaptureRequest? = null

    @Volatile
    private var captureSession: CameraCaptureSession? = null

    private var imageReader: ImageReader? = null
    /**
     * Set by takePicture, onError and onClosed, and cleared only by startPreview; while it is
     * true, onConfigured and updateRepeatingRequest submit no repeating request.
     */
    @Volatile
    private var stopped = false
    private var context: Context = context

    private var cameraFacing: Int = 0
    private var sensorOrientation: Int? = null
    private var swapDimensions = false
    private var displayOrientation: Int? = null
    /**
     * Every camera, session and release callback runs on this one handler, so those steps never
     * overlap one another.
     */
    private val handler: Handler = CameraHandlerThread.getInstance().handler

    /**
     * Receives the open, close and error events for the device opened by doOpenCamera, on the
     * shared handler.
     */
    private val stateCallback: CameraDevice.StateCallback =
        object : CameraDevice.StateCallback() {
            // Lives as long as this manager, not one open, so it counts errors until an open
            // succeeds or the device disconnects.
            private var retryCount = 0

            override fun onOpened(cameraDevice: CameraDevice) {
                LogUtil2.logInfo(tag, "CameraDevice.StateCallback onOpened--->")
                retryCount = 0
                LogUtil2.logInfo(
                    tag, "[onOpened] onOpened :" + cameraDevice.id
                )
                // The device is stored before the listener is told, so isRunning is already true
                // inside onCameraOpened.
                setCameraOpened(cameraDevice)
                if (analysisCallback != null) {
                    this@Camera2Manager.cameraDevice?.let { analysisCallback?.onCameraOpened(it) }
                    analysisCallback?.onCameraReady()
                    // A new Surface wraps the current texture, and it is sent only if
                    // setPreviewTexture has already supplied one.
                    surfaceTexture?.let { analysisCallback?.onSurfaceReady(Surface(it)) }
                }
            }

            override fun onDisconnected(cameraDevice: CameraDevice) {
                LogUtil2.logInfo(tag, "CameraDevice.StateCallback onDisconnected--->")
                retryCount = 0
                // The reference is cleared so that isRunning turns false and closeCamera takes its
                // path that only resets fields.
                cameraDevice.close()
                this@Camera2Manager.cameraDevice = null
                LogUtil2.logInfo(
                    tag,
                    "onDisconnected" + Thread.currentThread().name + " mCameraDevice close"
                )
                analysisCallback?.onCameraClosed()
            }

            override fun onError(cameraDevice: CameraDevice, error: Int) {
                LogUtil2.logInfo(tag, "CameraDevice.StateCallback onError--->")
                LogUtil2.logInfo(
                    tag,
                    "[onError] onError :" + error + ",cameraId:" + cameraId
                        .toString() + " mCameraDevice close"
                )
                // Setting stopped keeps a pending onConfigured or a flash change from submitting
                // requests to the failed device.
                stopped = true
                cameraDevice.close()
                analysisCallback?.onCameraClosed()
                if (captureSession != null) {
                    captureSession?.close()
                    captureSession = null
                }
                // The retry is posted 100 ms later on the same handler and calls setOption with
                // the stored cameraFacing, so it runs after this callback has cleared
                // cameraDevice.
                this.retryCount++
                if (this.retryCount <= maxRetry) {
                    handler.postDelayed({
                        setOption(cameraFacing, "retryOpenCamera")
                    }, 100)
                }
                this@Camera2Manager.cameraDevice = null
                if (analysisCallback != null) {
                    LogUtil2.logInfo(tag, "11onError")
                    analysisCallback?.onError(
                        AnalysisError(
                            AnalysisError.ErrorType.CameraOpenError,
                            "errorCode is $error"
                        )
                    )
                }
            }

            // Also fires after a close made by releaseCamera or by the branches above, and resets
            // the preview state so the next startPreview builds a new session.
            override fun onClosed(camera: CameraDevice) {
                super.onClosed(camera)
                LogUtil2.logInfo(tag, "CameraDevice.StateCallback onClosed--->")
                LogUtil2.logInfo(tag, "1114  --> isPreviewing false")
                isPreviewing = false
                camera.close()
                stopped = true
                cameraDevice = null
                LogUtil2.logInfo(tag, "onClosed mCameraDevice close")
                analysisCallback?.onCameraClosed()
                if (captureSession != null) {
                    captureSession?.close()
                    captureSession = null
                }
            }
        }

    /**
     * The result of the open arrives later in stateCallback; only exceptions thrown at once by
     * openCamera, such as an access or security failure, are reported here as CameraOpenError.
     */
    private fun doOpenCamera(openCameraSource: String) {
        if (context == null) {
            throw IllegalStateException(
                "Context is null,Please init the Camera2Manager first"
            )
        } else {
            if (TextUtils.isEmpty(cameraId)) {
                LogUtil2.logInfo(
                    tag,
                    "[openCamera] not found camera :" + cameraId.toString()
                )
                return
            }
            // The CameraManager is fetched from the application context once and reused on later
            // opens.
            if (cameraManager == null) {
                cameraManager =
                    context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            }
            try {
                LogUtil2.logInfo(
                    tag,
                    "[openCamera] openCamera :" + cameraId
                        .toString() + ",openCameraSource :" + openCameraSource.toString()
                )
                cameraManager?.openCamera(cameraId, stateCallback, handler)
            } catch (e: Exception) {
                LogUtil2.logInfo(tag, "11opencamera")
                analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.CameraOpenError,
                        e.toString()
                    )
                )
            }
        }
    }

    /**
     * Resubmits the last request built in onConfigured without rebuilding it, and does nothing
     * while captureRequest is null.
     */
    private fun restartPreview() {
        try {
            captureRequest?.let { captureSession?.setRepeatingRequest(it, null, handler) }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "reStartPreview $e")
        }
    }

    /**
     * Posted to the handler by closeCamera. It aborts in-flight captures and stops the repeating
     * request, then closes the device and session in finally, so they are closed even when the
     * abort throws on a session that is already closed.
     */
    private fun releaseCamera(camera2Manager: Camera2Manager) {
        camera2Manager.isPreviewing = false
        LogUtil2.logInfo(camera2Manager.tag, "1113  --> isPreviewing false")
        try {
            if (camera2Manager.captureSession != null) {
                camera2Manager.captureSession?.abortCaptures()
                LogUtil2.logInfo(tag, "releaseCamera stopRepeating")
                camera2Manager.captureSession?.stopRepeating()
            }
        } catch (e: Exception) {
            LogUtil2.logError(camera2Manager.tag, "releaseCamera $e")
        } finally {
            closeDeviceAndSession(camera2Manager)
        }
    }

    /**
     * onCameraClosed is sent here only when a device was actually open; the device's own onClosed
     * callback then follows.
     */
    private fun closeDeviceAndSession(camera2Manager: Camera2Manager) {
        if (camera2Manager.cameraDevice != null) {
            LogUtil2.logInfo(tag, "releaseCamera mCameraDevice close")
            camera2Manager.cameraDevice?.close()
            camera2Manager.cameraDevice = null
            camera2Manager.analysisCallback?.onCameraClosed()
        }
        if (camera2Manager.captureSession != null) {
            camera2Manager.captureSession?.close()
            camera2Manager.captureSession = null
        }
    }

    /**
     * Rebuilds the request from the builder so that changes such as the flash mode take effect.
     * The result is not stored in captureRequest, so restartPreview still resubmits the request
     * built in onConfigured.
     */
    private fun updateRepeatingRequest() {
        try {
            if (!stopped) {
                //处于关闭状态
                if (captureSession == null || captureRequestBuilder == null) {
                    return
                }
                captureRequestBuilder?.build()?.let {
                    captureSession?.setRepeatingRequest(
                        it,
                        null,
                        handler
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil2.logInfo(tag, "requestSession e=$e")
        }
    }

    /**
     * Called after setCaptureParams has set ON_AUTO_FLASH, and replaces it with plain AE ON when a
     * flash unit exists; Camera2 applies FLASH_MODE torch only while the AE mode is ON or OFF.
     */
    private fun setAutoFlash(builder: CaptureRequest.Builder?) {
        try {
            if (flashAvailable && builder != null) {
                builder.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON
                )
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "setAutoFlash $e")
        }
    }

    /**
     * Called only from setOption with a non-null streamConfigMap, and fills the orientation,
     * preview size and flash fields before the device is opened. Any exception just logs and
     * leaves the fields it had not reached yet unchanged.
     */
    private fun setPreviewParameters(characteristics: CameraCharacteristics?) {
        try {
            screenSize = Size(
                ScreenUtils.getScreenWidthByDisplay(ScreenUtils.getFocusedDisplayId(context)),
                ScreenUtils.getScreenHeightByDisplay(
                    ScreenUtils.getFocusedDisplayId(
                        context
                    )
                )
            )
            val outputSizes = streamConfigMap?.getOutputSizes(ImageFormat.JPEG)!!.toList()
            // Picks the largest JPEG output by pixel area.
            maxPreviewSize = Collections.max<Size>(outputSizes) { o1: Size, o2: Size ->
                java.lang.Long.signum((o1.width * o1.height - o2.height * o2.width).toLong())
            }
            if (characteristics != null) {
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
                swapDimensions = false
                displayOrientation = orientationMap[displayRotation]
                // The screen dimensions are swapped when the sensor's long side runs across the
                // display. For example, at ROTATION_0 with a sensor orientation of 90 on a
                // 1080x2400 screen, the target becomes 2400x1080; at ROTATION_90 this happens for
                // sensor orientations 0 and 180.
                when (displayRotation) {
                    Surface.ROTATION_0, Surface.ROTATION_180 -> {
                        if (sensorOrientation == null || sensorOrientation != 90) {
                            if (sensorOrientation != null && sensorOrientation == 270) {
                                swapDimensions = true
                            }
                        } else {
                            swapDimensions = true
                        }
                    }
                    Surface.ROTATION_90, Surface.ROTATION_270 -> {
                        if (sensorOrientation == null || sensorOrientation != 0) {
                            if (sensorOrientation != null && sensorOrientation == 180) {
                                swapDimensions = true
                            }
                        } else {
                            swapDimensions = true
                        }
                    }
                    else -> LogUtil2.logDebug(tag, "Display rotation is invalid: $displayRotation")
                }

                previewWidth = screenSize?.width
                previewHeight = screenSize?.height
                if (swapDimensions) {
                    previewWidth = screenSize?.height
                    previewHeight = screenSize?.width
                }
                // CameraHelper.chooseBestSize chooses among the sizes the camera can send to a
                // SurfaceTexture; when the map lists none, the screen size is used as it is.
                surfaceSizes = streamConfigMap?.getOutputSizes(SurfaceTexture::class.java)
                previewSize = if (surfaceSizes != null) {
                    if (previewWidth != null && previewHeight != null) {
                        CameraHelper.chooseBestSize(surfaceSizes!!, previewWidth!!, previewHeight!!)
                    } else {
                        null
                    }
                } else {
                    Size(
                        ScreenUtils.getScreenWidthByDisplay(
                            ScreenUtils.getFocusedDisplayId(
                                context
                            )
                        ),
                        ScreenUtils.getScreenHeightByDisplay(
                            ScreenUtils.getFocusedDisplayId(
                                context
                            )
                        )
                    )
                }
                // The listener learns the preview size before the device opens, so it can lay out
                // the view before the first frame.
                analysisCallback?.onPreviewSizeChanged(previewSize!!)
                flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                flashAvailable = flashInfo ?: false
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "setPreviewParameters $e")
        }
    }

    fun setCameraOpened(cameraDevice: CameraDevice) {
        LogUtil2.logInfo(tag, "setCameraOpend " + Thread.currentThread().name)
        this.cameraDevice = cameraDevice
    }

    /**
     * Both writes use the same AF key, so the builder ends with CONTINUOUS_PICTURE. The AE mode
     * ON_AUTO_FLASH is then replaced by setAutoFlash when a flash unit exists.
     */
    fun setCaptureParams(builder: CaptureRequest.Builder?) {
        try {
            builder?.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
            )
            builder?.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            )
            builder?.set(
                CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
            )
            setAutoFlash(builder)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "setCaptureParams $e")
        }
    }

    /**
     * With no device open, only the references are reset and nothing is closed; otherwise the
     * release is posted to the handler, so it runs in order with the camera callbacks.
     */
    override fun closeCamera() {
        if (cameraDevice == null) {
            captureSession = null
            captureRequestBuilder = null
            captureRequest = null
            isPreviewing = false
            LogUtil2.logInfo(tag, "1112  --> isPreviewing false")
            return
        } else {
            handler.post { releaseCamera(this@Camera2Manager) }
        }
    }

    override fun setOption(facing: Int, openCameraSource: String) {
        val applicationContext = context.applicationContext
        CameraHelper.isCamera2Supported(applicationContext)
        if (CameraCharacteristics.LENS_FACING_BACK != cameraFacing && cameraFacing != CameraCharacteristics.LENS_FACING_FRONT) {
            cameraFacing = CameraCharacteristics.LENS_FACING_BACK
        }
        // The requested facing is inverted before it is matched against LENS_FACING
        cameraFacing =
            if (facing == CameraCharacteristics.LENS_FACING_BACK) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        val cameraService =
            context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // On a device with no cameras it returns without opening anything and without telling
            // the listener.
            if (cameraService.cameraIdList.isEmpty()) {
                LogUtil2.logDebug(tag, "[setupCamera] the devices has non camera , return ")
                return
            }
            // The first id whose facing matches wins, and the return after doOpenCamera allows one
            // open request per call; if no id matches, nothing is opened and no error is reported.
            for (curId in cameraService.cameraIdList) {
                LogUtil2.logDebug(tag, "[openDriver] cameraId :" + curId)
                val characteristics =
                    cameraService.getCameraCharacteristics(curId)
                val curFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (curFacing != null && curFacing == cameraFacing) {
                    streamConfigMap =
                        characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    // Without a stream map the preview fields keep their values from an earlier
                    // call.
                    if (streamConfigMap != null) {
                        setPreviewParameters(characteristics)
                    }
                    cameraId = curId
                    doOpenCamera(openCameraSource)
                    return
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "openCamera $e")
        }
    }

    override fun setListener(analysisCallback: AnalysisCallback) {
        this.analysisCallback = analysisCallback
    }

    /**
     * Freezes the preview by stopping the repeating request while keeping the session; stopped
     * keeps onConfigured and flash changes from starting it again until startPreview.
     */
    override fun takePicture() {
        stopped = true
        if (captureSession != null) {
            if (isPreviewing) {
                try {
                    LogUtil2.logInfo(tag, "stopPreview")
                    captureSession?.stopRepeating()
                } catch (e: Exception){
                    LogUtil2.logError(tag, "stopPreview $e")
                }
            }
        }
        isPreviewing = false
        LogUtil2.logInfo(tag, "1115  --> isPreviewing false")
    }

    /**
     * True from onOpened until the device is disconnected, fails, closes or is released.
     */
    override fun isRunning(): Boolean {
        return cameraDevice != null
    }

    override fun focusAtPoint(event: MotionEvent, parameters: Camera.Parameters?) {
    }

    /**
     * Chooses the supported SurfaceTexture size that chooseBestSize picks for the requested one.
     * The new size reaches the texture only on the next startPreview, which calls
     * setDefaultBufferSize. Failures go to the listener as initEngineError.
     */
    private fun setPreviewParameters(previewSize: Size, parameters: Camera.Parameters?) {
        try {
            val surfaceSizes = streamConfigMap?.getOutputSizes(SurfaceTexture::class.java)
            val previewSize = if (surfaceSizes != null) {
                CameraHelper.chooseBestSize(
                    surfaceSizes,
                    previewSize.width,
                    previewSize.height
                )
            } else {
                Size(
                    ScreenUtils.getScreenWidthByDisplay(
                        ScreenUtils.getFocusedDisplayId(
                            context
                        )
                    ),
                    ScreenUtils.getScreenHeightByDisplay(
                        ScreenUtils.getFocusedDisplayId(
                            context
                        )
                    )
                )
            }
            this.previewSize = previewSize
            analysisCallback?.onPreviewSizeChanged(this.previewSize!!)
        } catch (e: Exception) {
            LogUtil2.logInfo(tag, "11setPreviewParameters")
            analysisCallback?.onError(
                AnalysisError(
                    AnalysisError.ErrorType.initEngineError,
                    e.toString()
                )
            )
        }
    }

    /**
     * The session stays open; since sessions made by createCaptureSession are not reprocessable,
     * the next startPreview builds a new session instead of calling restartPreview.
     */
    override fun stopPreview() {
        try {
            captureSession?.stopRepeating()
        } catch (e: Exception) {
            LogUtil2.logError(tag, "stopPreview: $e")
        }
        isPreviewing = false
    }

    override fun setPreviewSize(previewSize: Size) {
        setPreviewParameters(previewSize, null)
    }

    /**
     * Holds null while the view has no texture yet, and startPreview returns early until a texture
     * is set.
     */
    override fun setPreviewTexture(preview: TextureView?) {
        surfaceTexture = preview?.surfaceTexture
        LogUtil2.logInfo(tag, "setDisplay  " + Thread.currentThread().name)
    }

    /**
     * Reports whether the builder currently asks for torch mode, which only setFlashEnabled(true)
     * sets.
     */
    override fun isOpened(): Boolean {
        try {
            if (flashAvailable && captureRequestBuilder != null &&
                captureRequestBuilder?.get(CaptureRequest.FLASH_MODE) != null &&
                captureRequestBuilder?.get(CaptureRequest.FLASH_MODE) == CaptureRequest.FLASH_MODE_TORCH
            ) {
                return true
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Drops the listener and the texture and clears the shared handler thread's messages; it does
     * not close the device, which closeCamera does.
     */
    override fun releaseCamera() {
        if (analysisCallback != null) {
            analysisCallback = null
        }
        if (surfaceTexture != null) {
            surfaceTexture = null
        }
        CameraHandlerThread.getInstance().clearMessages()
    }

    /**
     * Stores the value as the display rotation, which the next setOption uses when it works out
     * the preview orientation.
     */
    override fun setZoomLevel(value: Int) {
        displayRotation = value
    }

    override fun startPreview() {
        LogUtil2.logInfo(
            tag,
            "startPreview:" + isPreviewing.toString() + "  mSurfaceTexture" + surfaceTexture + " " + Thread.currentThread().name
        )
        // Cleared first so that the onConfigured of this session starts the repeating request.
        stopped = false
        try {
            if (surfaceTexture == null) {
                return
            }
            if (isPreviewing) {
                return
            }
            if (cameraDevice == null) {
                return
            }
            if (captureSession != null && captureSession?.isReprocessable!!) {
                restartPreview()
                return
            } else {
                val localCameraDevice = cameraDevice
                // The texture's buffer takes the chosen preview size, so the camera streams that
                // resolution into it.
                previewSize?.let { size ->
                    surfaceTexture?.setDefaultBufferSize(size.width, size.height)
                }
                val surface = Surface(surfaceTexture)
                LogUtil2.logInfo(tag, "startPreview")
                // Every surface added as a target to the builder must also be in this list,
                // because a request may only target surfaces the session was configured with.
                val list = ArrayList<Surface>()
                captureRequestBuilder =
                    localCameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                if (imageReader != null) {
                    imageReader?.surface?.let { captureRequestBuilder?.addTarget(it) }
                    imageReader?.surface?.let { list.add(it) }
                }
                captureRequestBuilder?.addTarget(surface)
                list.add(surface)
                // A range of 8 to 30 fps lets auto-exposure drop as low as 8 fps in dim light to
                // get longer exposures.
                captureRequestBuilder?.set(
                    CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                    Range.create(8, 30)
                )
                localCameraDevice?.createCaptureSession(
                    list,
                    object : CameraCaptureSession.StateCallback() {
                        // Releases the Surface wrapper made for this session once the session is
                        // gone.
                        override fun onClosed(session: CameraCaptureSession) {
                            surface.release()
                        }

                        // The references are cleared and isPreviewing stays false, so a later
                        // startPreview can try again; the listener is not told.
                        override fun onConfigureFailed(session: CameraCaptureSession) {
                            LogUtil2.logInfo(tag, "[startPreview] startPreview error")
                            captureSession = null
                            captureRequestBuilder = null
                            captureRequest = null
                        }

                        // The listener receives the builder before setCaptureParams runs, so its
                        // own settings go into the built request unless they use the same AF or AE
                        // keys.
                        override fun onConfigured(session: CameraCaptureSession) {
                            try {
                                LogUtil2.logInfo(tag, "startPreview --> onConfigured")
                                captureSession = session
                                if (analysisCallback != null && captureRequestBuilder != null) {
                                    captureRequestBuilder?.let {
                                        analysisCallback?.onSessionConfigured(
                                            session, it
                                        )
                                    }
                                }
                                LogUtil2.logInfo(tag, "mCaptureRequestBuilder=$captureRequestBuilder")
                                LogUtil2.logInfo(tag, "startPreview --> getCameraSession")
                                // Skips starting the preview if takePicture, onError or onClosed
                                // set stopped while the session was being configured.
                                if (!stopped) {
                                    setCaptureParams(captureRequestBuilder)
                                    LogUtil2.logInfo(tag, "startPreview --> setCaptureParams$captureSession")
                                    captureRequest = captureRequestBuilder?.build()
                                    LogUtil2.logInfo(tag, "startPreview --> mCaptureRequest$captureRequest")
                                    if (captureRequest != null) {
                                        captureSession?.setRepeatingRequest(
                                            captureRequest!!,
                                            null,
                                            handler
                                        )
                                    }
                                    isPreviewing = true
                                    LogUtil2.logInfo(tag, "111  --> isPreviewing ture")
                                }
                                LogUtil2.logInfo(tag, "startPreview --> setRepeatingRequest")
                            } catch (e: Exception) {
                                if (analysisCallback != null) {
                                    LogUtil2.logInfo(tag, "11startPreview")
                                    analysisCallback?.onError(
                                        AnalysisError(
                                            AnalysisError.ErrorType.CameraPreviewError,
                                            e.toString()
                                        )
                                    )
                                }
                            }
                        }

                    },
                    handler
                )
            }
        } catch (e: Exception) {
            LogUtil2.logInfo(tag, "startPreview error is $e")
            if (analysisCallback != null) {
                LogUtil2.logInfo(tag, "12startPreview")
                analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.CameraPreviewError,
                        e.toString()
                    )
                )
            }
        }
    }

    /**
     * Sets torch or off on the current builder and resubmits it. Without a flash unit the call is
     * ignored, and before startPreview has made a builder nothing changes and no setting is kept
     * for later.
     */
    override fun setFlashEnabled(enable: Boolean) {
        try {
            if (flashAvailable) {
                if (enable) {
                    captureRequestBuilder?.set(
                        CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_TORCH
                    )
                    updateRepeatingRequest()
                } else {
                    captureRequestBuilder?.set(
                        CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF
                    )
                    updateRepeatingRequest()
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "setTouch $e")
        }
    }

}
