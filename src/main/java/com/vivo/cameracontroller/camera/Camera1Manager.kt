/*
 * Drives a legacy android.hardware.Camera device. Most public calls post work onto a shared camera
 * handler thread, where private helpers open the camera, set the preview size, fps range and
 * focus, switch the torch, and start or stop the preview. The helpers take the manager as a
 * parameter and read and write its fields directly, so camera, previewSize, mAutoFocusManager and
 * the retry counter are state shared through the handler thread. Results and failures go out
 * through the AnalysisCallback as events and AnalysisError values, not as thrown exceptions. The
 * camera must be opened before calls to setPreviewTexture, setPreviewSize or startPreview, because
 * those report an error or do nothing while camera is null.
 */
package com.vivo.cameracontroller.camera

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.util.Size
import android.view.MotionEvent
import android.view.TextureView
import com.vivo.cameracontroller.callback.AnalysisCallback
import com.vivo.cameracontroller.camera.analysis.AnalysisError
import app.util.LogUtil2
import java.util.Arrays

class Camera1Manager(context: Context) :
    CameraController2 {
    private val tag = "Camera1Manager"
    private lateinit var mContext: Context
    /**
     * Volatile so that the value written on the handler thread by openCameraTask and releaseCamera
     * is seen by caller-thread reads in isRunning, setPreviewTexture and startPreview.
     */
    @Volatile
    private var camera: Camera? = null
    /**
     * Null until initFromCameraParameters stores the size chosen by CameraHelper; after that it is
     * reported through onPreviewSizeChanged.
     */
    private var previewSize: Size? = null
    private var textureView: TextureView? = null
    private var analysisCallback: AnalysisCallback? = null
    /**
     * Stays at 90 until setZoomLevel overwrites it.
     */
    private var displayOrientation = 90
    /**
     * Assigned only when openCameraTask opens a camera; a helper that touches it earlier throws,
     * and the helper's catch block absorbs the exception.
     */
    private lateinit var mAutoFocusManager: AutoFocusManager
    /**
     * Stays at -1 until openCameraImpl runs past the facing search.
     */
    private var cameraId = -1
    /**
     * Decides which focus-mode candidates applyFocusMode tries first.
     */
    private var autoFocusEnabled = true
    /**
     * Every posted task runs on this single handler, so open, configure, preview and release
     * happen one at a time in the order they were posted.
     */
    private val handler: Handler = CameraHandlerThread.getInstance().handler
    /**
     * Counts failed opens in a row and goes back to 0 on every error path. With maxOpenRetries at
     * 1, the first failure raises the count to 1, which is not below 1, so the error branch runs
     * at once.
     */
    private var openRetryCount = 0
    private val maxOpenRetries = 1

    init {
        this.mContext = context
    }

    /**
     * Stops autofocus before release so that no focus request reaches a released camera, then
     * notifies the callback and clears the field. If camera is already null, the !! throws and the
     * catch swallows it without changing any state.
     */
    private fun releaseCamera(cameraManager: Camera1Manager) {
        val cm: Camera1Manager = cameraManager
        try {
            if (cm.mAutoFocusManager.isActive) {
                cm.mAutoFocusManager.stop()
            }
            cm.analysisCallback?.onCameraClosed()
            cm.camera!!.release()
            cm.camera = null
        } catch (e: Exception) {
        }
    }

    /**
     * Changes only the given Parameters object, so the caller must write it back to the camera.
     * With autoFocus true only "auto" is accepted. Otherwise continuous-picture, continuous-video
     * and auto are tried in that order. Macro and EDOF are the last fallbacks.
     */
    private fun applyFocusMode(parameters: Camera.Parameters, autoFocus: Boolean, cameraManager: Camera1Manager) {
        try {
            val focusModes = parameters.getSupportedFocusModes()
            var focusMode: String?
            if (autoFocus) {
                focusMode = CameraHelper.selectSupportedValue(
                    "focus mode",
                    focusModes,
                    Camera.Parameters.FOCUS_MODE_AUTO
                )
            } else {
                focusMode = CameraHelper.selectSupportedValue(
                    "focus mode",
                    focusModes,
                    "continuous-picture",
                    "continuous-video",
                    Camera.Parameters.FOCUS_MODE_AUTO
                )
            }
            if (focusMode == null) {
                focusMode = CameraHelper.selectSupportedValue(
                    "focus mode", focusModes,
                    Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF
                )
            }
            LogUtil2.logInfo("CameraConfiguration", "focusMode $focusMode")
            if (focusMode != null) {
                // Returns early when the mode is already set, so onFocusModeSet fires only when
                // the mode actually changes.
                if (focusMode == parameters.focusMode) {
                    return
                }
                parameters.setFocusMode(focusMode)
                cameraManager.analysisCallback?.onFocusModeSet(autoFocus)
            } else {
                LogUtil2.logInfo("CameraConfiguration", "Cannot set Focus mode: autoFocus is $autoFocus")
                cameraManager.analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.initEngineError,
                        "Cannot set Focus mode: autoFocus is $autoFocus"
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the current parameters once, changes preview size, fps range, focus mode and picture
     * format on that copy, and writes it back in a single assignment. Any exception, including one
     * from the write, is reported as initEngineError.
     */
    private fun initFromCameraParameters(cameraManager: Camera1Manager, size: Size) {
        val cm: Camera1Manager = cameraManager
        try {
            if (cm.camera != null) {
                val parameters = cm.camera!!.parameters
                cm.previewSize = CameraHelper.getBestPreviewSize(parameters, size)
                parameters.setPreviewSize(cm.previewSize!!.width, cm.previewSize!!.height)

                LogUtil2.logInfo(
                    cm.tag, "[initFromCameraParameters]  " + "previewResolution: " + cm.previewSize!!.width
                            + "x" + cm.previewSize!!.height
                )
                // getPreviewFpsRange fills this two-element array in place with the minimum and
                // maximum.
                val current = IntArray(2)
                parameters.getPreviewFpsRange(current)
                val range = CameraHelper.selectFpsRange(
                    parameters.supportedPreviewFpsRange,
                    8,
                    30
                )
                // Arrays.equals compares the contents, so the range is set only when the chosen
                // pair differs from the current one.
                if (range != null && !Arrays.equals(current, range)) {
                    parameters.setPreviewFpsRange(range[0], range[1])
                }
                applyFocusMode(parameters, cm.autoFocusEnabled, cm)
                parameters.setPictureFormat(CameraHelper.getPictureFormat(parameters))
                // Focus is applied before this write so that the chosen mode goes to the camera
                // with the other changes.
                cm.camera!!.parameters = parameters
                // Runs only after the write succeeded; a failed write jumps to the catch and skips
                // this call.
                cm.analysisCallback?.onPreviewSizeChanged(cm.previewSize!!)
            } else {
                cm.analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.initEngineError,
                        "Camera not open, openCamera first!"
                    )
                )
            }
        } catch (e: Exception) {
            cm.analysisCallback?.onError(
                AnalysisError(
                    AnalysisError.ErrorType.initEngineError,
                    e.toString()
                )
            )
        }
    }

    /**
     * Acts only when the requested torch state differs from the current one. Autofocus is stopped
     * around setTorch and restarted afterwards, so focus cycles do not overlap the parameter
     * change.
     */
    private fun applyTorch(torchOn: Boolean, cameraManager: Camera1Manager) {
        val cm: Camera1Manager = cameraManager
        try {
            if (torchOn != CameraHelper.isTorchOn(cm.camera)) {
                if (cm.camera != null) {
                    cm.mAutoFocusManager.stop()
                    CameraHelper.setTorch(cm.camera!!, torchOn)
                    cm.mAutoFocusManager.start()
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(cm.tag, "[setTorch]  maybe light hardware broken ")
            cm.analysisCallback?.onError(
                AnalysisError(
                    AnalysisError.ErrorType.initEngineError,
                    "setTorch failed, maybe light hardware broken"
                )
            )
        }
    }

    /**
     * Failures, including a null camera, are swallowed without a callback, so onPreviewStarted is
     * the only sign that the preview started.
     */
    private fun startPreviewInternal(cameraManager: Camera1Manager) {
        val cm: Camera1Manager = cameraManager
        try {
            if (cm.mAutoFocusManager.isActive) {
                cm.mAutoFocusManager.start()
            }
            cm.camera!!.startPreview()
            cm.analysisCallback?.onPreviewStarted()
        } catch (e: Exception) {
        }
    }

    private fun stopPreviewInternal(cameraManager: Camera1Manager) {
        try {
            val cm: Camera1Manager = cameraManager
            if (cm.mAutoFocusManager.isActive) {
                cm.mAutoFocusManager.stop()
            }
            cm.camera!!.stopPreview()
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the caller's Parameters when given, otherwise the camera's current ones. It switches to
     * macro, then runs one autoFocus. A successful focus switches the mode back to auto and
     * reports it. A failed first write is only logged, and autoFocus is still attempted.
     */
    private fun runMacroFocus(
        cameraManager: Camera1Manager,
        parameters: Camera.Parameters?
    ) {
        val cm: Camera1Manager = cameraManager
        if (cm.camera != null) {
            try {
                val macroParameters = parameters ?: cm.camera!!.parameters
                macroParameters.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
                cm.camera?.parameters = macroParameters
            } catch (e: Exception) {
                LogUtil2.logError(cm.tag, "updateParameters fail")
            }
            try {
                cm.camera?.autoFocus { success: Boolean, camera: Camera? ->
                    if (success) {
                        val autoParameters = camera!!.parameters
                        autoParameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                        camera.parameters = autoParameters
                        cm.analysisCallback?.onFocusModeSet(true)
                    }
                }
            } catch (e: Exception) {
                LogUtil2.logError(cm.tag, e.message)
            }
        }
    }

    /**
     * Does nothing when a camera is already open, so repeated setOption calls do not reopen it. On
     * success the AutoFocusManager is bound to the new camera before onCameraOpened and
     * onCameraReady fire.
     */
    private fun openCameraTask(cameraManager: Camera1Manager, cameraFacing: Int) {

        if (cameraManager.camera == null) {
            cameraManager.camera = cameraManager.openCameraImpl(cameraFacing)
            if (cameraManager.camera != null) {
                cameraManager.mAutoFocusManager = AutoFocusManager(
                    cameraManager.mContext, cameraManager.camera!!
                )
                cameraManager.mAutoFocusManager.initialize()
                cameraManager.analysisCallback?.onCameraOpened(cameraManager.camera!!)
                cameraManager.analysisCallback?.onCameraReady()
            } else {
                // Retry the open after a short delay until the retry limit is reached
                if (++cameraManager.openRetryCount < cameraManager.maxOpenRetries) {
                    // The retry goes back through setOption, which posts a fresh openCameraTask
                    // after the 100 ms delay.
                    cameraManager.handler.postDelayed({
                            retryOpenCamera(cameraManager, cameraFacing)
                        }, 100)
                } else {
                    cameraManager.openRetryCount = 0
                    cameraManager.analysisCallback?.onError(
                            AnalysisError(
                                AnalysisError.ErrorType.CameraOpenError,
                                "Camera Open Failed, please try again!"
                            )
                        )
                    }
                }
        }
    }

    private fun retryOpenCamera(
        cameraManager: Camera1Manager,
        cameraFacing: Int) {
        // The "retry" source string is only written to the log by setOption.
        cameraManager.setOption(cameraFacing, "retry")
    }


    /**
     * Takes the first camera whose facing matches. For a facing value that is neither back nor
     * front, index stays 0 and camera 0 is opened. A count of 0 throws into the outer catch, which
     * returns null without an error callback.
     */
    private fun openCameraImpl(cameraFacing: Int): Camera? {
        var camera: Camera? = null
        var openCameraId = -1
        try {
            val numCameras = Camera.getNumberOfCameras()
            if (numCameras == 0) {
                LogUtil2.logInfo(tag, "[openCameraImpl]  No Cameras!")
                throw RuntimeException("[openCameraImpl]  No Cameras!")
            }
            var index = 0
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                while (index < numCameras) {
                    val cameraInfo = Camera.CameraInfo()
                    Camera.getCameraInfo(index, cameraInfo)
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        break
                    }
                    index++
                }

            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                while (index < numCameras) {
                    val cameraInfo = Camera.CameraInfo()
                    Camera.getCameraInfo(index, cameraInfo)
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        break
                    }
                    index++
                }
            }

            // Index equal to numCameras means the scan found no match; cameraId is left unchanged
            // on this early return.
            if (index >= numCameras) {
                openRetryCount = 0
                analysisCallback?.onError(
                        AnalysisError(
                            AnalysisError.ErrorType.CameraOpenError,
                            "[openCameraImpl] Requested mCamera does not exist: $cameraFacing"
                        )
                    )
                return null
            }

            camera = try {
                Camera.open(index)
            } catch (e: Exception) {
                openRetryCount = 0
                analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.CameraOpenError,
                        e.toString()
                    )
                )
                null
            }
            // Set even when Camera.open failed and camera is null.
            openCameraId = index
        } catch (e: Exception) {
        }

        cameraId = openCameraId
        return camera
    }

    override fun closeCamera() {
        // Queued handler messages are cleared first, then the release is posted; the texture
        // reference is cleared at once on the caller's thread.
        CameraHandlerThread.getInstance().clearMessages()
        // The camera field stays set until this posted release runs, so isRunning can still return
        // true just after closeCamera returns.
        handler.post { releaseCamera(this) }
        textureView = null
    }

    override fun setOption(cameraFacing: Int, openCameraSOurce: String) {
        LogUtil2.logInfo(tag, "openCameraSOurce :$openCameraSOurce")
        // The source argument is only logged; opening happens later on the handler thread.
        handler.post { openCameraTask(this, cameraFacing) }
    }

    override fun setListener(analysisCallback: AnalysisCallback) {
        this.analysisCallback = analysisCallback
    }

    override fun takePicture() {
        // Posts the same stopPreviewInternal work as stopPreview.
        handler.post { stopPreviewInternal(this) }
    }

    override fun isRunning(): Boolean {
        // Becomes false only once the posted releaseCamera task has cleared the field.
        return camera != null
    }

    override fun focusAtPoint(
        event: MotionEvent,
        parameters: Camera.Parameters?
    ) {
        // Posts the macro-then-auto focus sequence of runMacroFocus.
        handler.post {
            runMacroFocus(this, parameters)
        }
    }

    override fun stopPreview() {
        handler.post { stopPreviewInternal(this) }
    }

    override fun setDisplayOrientation(orientation: Int) {
        // Runs on the caller's thread, not on the handler, and does nothing while camera is null.
        camera?.setDisplayOrientation(orientation)
    }

    override fun setPreviewSize(size: Size) {
        // Runs later on the handler, so the camera must be open by then or an initEngineError is
        // reported.
        handler.post { initFromCameraParameters(this, size) }
    }

    /**
     * Runs on the caller's thread. The texture is stored only after both null checks pass, and any
     * exception thrown while attaching it is reported as CameraOpenError.
     */
    override fun setPreviewTexture(textureView: TextureView?) {
        try {
            if (camera == null) {
                analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.CameraOpenError,
                        "Camera is not open ,please open camera first!"
                    )
                )
                return
            }
            if (textureView == null) {
                analysisCallback?.onError(
                    AnalysisError(
                        AnalysisError.ErrorType.CameraOpenError,
                        "TextureView is null, please setDisplay first!"
                    )
                )
                return
            }
            this.textureView = textureView
            camera!!.setPreviewTexture(this.textureView?.surfaceTexture)
        } catch (e: Exception) {
            analysisCallback?.onError(
                AnalysisError(
                    AnalysisError.ErrorType.CameraOpenError,
                    e.toString()
                )
            )
        }
    }

    override fun isOpened(): Boolean {
        return CameraHelper.isTorchOn(camera)
    }

    override fun releaseCamera() {
        // Only drops the callback; the camera stays open, and later events have no receiver.
        if (analysisCallback != null) {
            analysisCallback = null
        }
    }

    /**
     * Stores the value as displayOrientation and applies it. If setDisplayOrientation throws, the
     * same value is written as the parameters' rotation instead, and a failure there is only
     * logged.
     */
    override fun setZoomLevel(displayOrientation: Int) {
        if (camera == null) {
            analysisCallback?.onError(
                AnalysisError(
                    AnalysisError.ErrorType.CameraOpenError,
                    "Camera is null ,please open camera first!"
                )
            )
            return
        }
        this.displayOrientation = displayOrientation
        try {
            camera!!.setDisplayOrientation(this.displayOrientation)
        } catch (e: Exception) {
            try {
                val params = camera!!.parameters
                params.setRotation(this.displayOrientation)
                camera!!.parameters = params
            } catch (ex: Exception) {
                LogUtil2.logError(tag, "Camera1 get parameters error")
            }
        }
    }

    override fun startPreview() {
        LogUtil2.logInfo(tag, "camera1 manager startPreview")
        // Checked on the caller's thread before posting. A camera closed in the meantime makes the
        // posted task fail silently.
        if (camera == null) {
            analysisCallback?.onError(
                AnalysisError(
                    AnalysisError.ErrorType.CameraOpenError,
                    "Camera is not open ,please open camera first!"
                )
            )
            return
        }
        handler.post { startPreviewInternal(this) }
    }

    override fun setFlashEnabled(torchOn: Boolean) {
        // Posted so that the torch change is ordered with the other camera work on the handler
        // thread.
        handler.post { applyTorch(torchOn, this) }
    }
}
