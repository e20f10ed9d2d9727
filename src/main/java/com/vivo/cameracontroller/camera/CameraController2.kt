package com.vivo.cameracontroller.camera

import android.hardware.Camera
import android.util.Size
import android.view.MotionEvent
import android.view.TextureView
import com.vivo.cameracontroller.callback.AnalysisCallback

/**
 * Controller over the legacy android.hardware.Camera API. focusAtPoint acts on Parameters supplied
 * by the caller, and setPreviewSize accepts null.
 */
interface CameraController2 {


    fun setListener(listener: AnalysisCallback)

    fun focusAtPoint(event: MotionEvent, parameters: Camera.Parameters?)

    fun isOpened(): Boolean

    fun isRunning(): Boolean
    fun closeCamera()

    fun releaseCamera()

    fun setFlashEnabled(enable: Boolean)


    fun setZoomLevel(zoomLevel: Int)
    fun setOption(option: Int, value: String)

    fun setPreviewTexture(previewSurfaceTexture: TextureView?)

    fun setPreviewSize(previewRes: Size)

    fun takePicture()

    fun startPreview()

    /** Stops the frames of the preview; the camera stays open. */
    fun stopPreview() {}

    /** Whether a camera can be used now; true unless a manager knows better. */
    fun isCameraAvailable(): Boolean = true

    /** Forgets the surface listener a manager keeps for its preview texture. */
    fun resetSurfaceListener() {}

    /** The preview's rotation in degrees (0, 90, 180 or 270). */
    fun setDisplayOrientation(orientation: Int) {}

    /** Whether touches on the preview focus the camera. */
    fun setTouchEnabled(isOpen: Boolean) {}
}
