/*
 * Chooses settings for the legacy android.hardware.Camera API from what the device reports:
 * preview sizes by aspect ratio or exact match, flash modes, FPS ranges and picture formats. It
 * also checks the Camera2 hardware level through CameraManager. The methods keep no state.
 * getBestPreviewSize relies on findClosestSize and falls back to the camera's current preview
 * size. setTorch relies on selectSupportedValue before writing parameters back to the camera.
 */
package com.vivo.cameracontroller.camera

import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.AndroidRuntimeException
import app.util.LogUtil2
import kotlin.math.abs

object CameraHelper {

    // Orders sizes by area, largest first
    private fun compareByArea(left: Camera.Size, right: Camera.Size): Int {
        return Integer.compare(right.width * right.height, left.width * left.height)
    }

    /**
     * Returns the size whose short-to-long side ratio is nearest the target ratio, or null for an
     * empty list. When previewRes is given, its ratio replaces screenAR, and any ratio of 1 or
     * more is inverted so both sides compare as short/long. A size whose area equals previewRes's
     * area wins at once, even if its sides differ. Sizes are sorted largest first and only a
     * strictly smaller difference replaces the best, so ties go to the larger size. Example:
     * previewRes 1920x1080 gives 0.5625, and a 1280x720 entry has ratio 0.5625 and difference 0.
     */
    private fun findClosestSize(sizes: List<Camera.Size>, previewRes: android.util.Size?, screenAR: Double): android.util.Size? {
        val sams = ArrayList(sizes)
        sams.sortWith(Comparator { lhs, rhs -> compareByArea(lhs, rhs) })
        var screenAR = screenAR
        if (previewRes != null) {
            screenAR = (previewRes.width.toDouble() / previewRes.height)
        }
        if (screenAR >= 1) {
            screenAR = (1 / screenAR)
        }
        var bestSize: android.util.Size? = null
        var diff = java.lang.Double.POSITIVE_INFINITY
        for (s in sams) {
            var width = s.width
            var height = s.height
            val isBigW = width > height
            val min = if (isBigW) height else width
            val max = if (isBigW) width else height
            LogUtil2.logInfo(TAG, "supportedPreviewSize:${s.width},${s.height}")
            if (previewRes != null && min * max == previewRes!!.width * previewRes.height) {
                LogUtil2.logInfo(TAG, "resolution:${previewRes.width},${previewRes.height}")
                return android.util.Size(width, height)
            }
            var aspectRatio = min.toDouble() / max
            val d = abs(aspectRatio - screenAR)
            if (d < diff) {
                bestSize = android.util.Size(width, height)
                diff = d
            }
        }
        return bestSize
    }

    /**
     * Uses the supported preview list when the device gives one, and otherwise the current preview
     * size. It throws IllegalStateException when neither exists. The 0.0 passed below is always
     * replaced by screenResolution's ratio inside findClosestSize.
     */
    fun getBestPreviewSize(parameters: android.hardware.Camera.Parameters, screenResolution: android.util.Size): android.util.Size {
        val sizeList = parameters.supportedPreviewSizes
        if (sizeList == null) {
            val defaultSize: android.hardware.Camera.Size? = parameters.previewSize
            if (defaultSize == null) {
                throw IllegalStateException("[findBestPreviewSizeValue] Parameters contained no preview size!")
            }
            return android.util.Size(defaultSize!!.width, defaultSize.height)
        }
        val bestSize = findClosestSize(sizeList, screenResolution, 0.0)
        if (bestSize == null) {
            val defaultSize: android.hardware.Camera.Size? = parameters.previewSize
            if (defaultSize == null) {
                throw IllegalStateException("[findBestPreviewSizeValue]  Parameters contained no preview size!")
            } else {
                return android.util.Size(defaultSize!!.width, defaultSize.height)
            }
        }
        return bestSize
    }

    /**
     * Returns the first of desiredValues, in the order given, that supportedValues contains. The
     * result is null when supportedValues is null or nothing matches, so callers list values by
     * preference.
     */
    fun selectSupportedValue(
        name: String, supportedValues: Collection<String>?,
        vararg desiredValues: String
    ): String? {
        var result: String? = null
        if (supportedValues != null) {
            for (desiredValue in desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue
                    break
                }
            }
        }

        return result

    }

    /**
     * Bounds are compared in fps scaled by 1000. With minFps 15 and maxFps 30, [15000, 30000]
     * qualifies but [7000, 30000] does not. Returns the first range in list order lying wholly
     * inside the bounds, or null when the list is empty or none fits.
     */
    fun selectFpsRange(
        supportedPreviewFpsRanges: List<IntArray>,
        minFps: Int, maxFps: Int
    ): IntArray? {
        var closestRange: IntArray?
        //先从Built-in Range中看下有没有符合的
        if (supportedPreviewFpsRanges.isNotEmpty()) {

            closestRange = null
            for (range in supportedPreviewFpsRanges) {
                val fpsMin = range[0]
                val fpsMax = range[1]

                if (fpsMin >= minFps * 1000 && fpsMax <= maxFps * 1000) {
                    closestRange = range
                    //取第一个符合的
                    break
                }
            }

        } else {
            closestRange = null
        }

        if (closestRange != null) {
            return (closestRange)
        } else {
            return null
        }
    }

    /**
     * Returns the first supported format in the order 256, 4, 17, or 0 when none of them is
     * supported.
     */
    fun getPictureFormat(parameters: Camera.Parameters): Int {
        val supportedPictureFormats = parameters.getSupportedPictureFormats()
        if (supportedPictureFormats.contains(256))
            return 256
        if (supportedPictureFormats.contains(4))
            return 4
        return if (!supportedPictureFormats.contains(17)) 0 else 17
    }

    /**
     * For an exact match, screenWidth is treated as the short side and screenHeight as the long
     * side, and a matching size is returned at once. Otherwise, among sizes that fit within the
     * screen, the nearest short/long ratio wins. If none fits, sizeMap[0] is returned, and an
     * empty array throws. Example: a 1080x2340 screen gives 0.4615. A 1920x1080 size has ratio
     * 0.5625, a difference of about 0.101, and fits because 1080 <= 1080 and 1920 <= 2340.
     */
    fun chooseBestSize(
        sizeMap: Array<android.util.Size>,
        screenWidth: Int, screenHeight: Int
    ): android.util.Size {

        LogUtil2.logInfo(TAG, "screen2:  $screenWidth" + "x" + screenHeight);

        var minDiff = java.lang.Double.POSITIVE_INFINITY
        var bestSize = sizeMap[0]

        var screenAR = ((screenWidth).toDouble() / screenHeight)
        if (screenAR >= 1) {
            screenAR = (1 / screenAR)
        }
        for (s in sizeMap) {
            var width = s.width
            var height = s.height
            val isBigW = width > height
            val min = if (isBigW) height else width
            val max = if (isBigW) width else height
            var aspectRatio = min.toDouble() / max

            //先比较一下屏幕的长宽，如果有一样的，就直接用
            if (min == screenWidth && max == screenHeight) {
                LogUtil2.logInfo(TAG, "choose PreviewSize:  " + s.width + "x" + s.height);
                return s
            }
            val d = abs(aspectRatio - screenAR)
            //再找找，找下最符合的分辨率
            if (d < minDiff) {
                if (min <= screenWidth && max <= screenHeight) {
                    bestSize = s
                    minDiff = d
                }
            }
        }
        LogUtil2.logInfo(TAG, "choose PreviewSize:  " + bestSize.width + "x" + bestSize.height);

        return bestSize
    }

    /**
     * True only when the current flash mode is on or torch. A null camera, a missing flash mode or
     * any exception while reading parameters gives false.
     */
    fun isTorchOn(cameraFd: android.hardware.Camera?): Boolean {
        var isTorchOn = false
        try {
            val params = cameraFd?.parameters
            if (params!=null && params!!.flashMode != null) {
                isTorchOn = params!!.flashMode == "on" || params!!.flashMode == "torch"
            }
        } catch (e: java.lang.Exception) {
        }
        return isTorchOn
    }

    /**
     * Only the first camera facing back, or reporting no facing, decides the result. If there is
     * none, or any exception occurs, the result is false.
     */
    fun isCamera2Supported(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            if (manager.getCameraIdList().isEmpty()) {
                LogUtil2.logError(TAG, "[setupCamera] the devices has non camera , return ")
                return false
            }
            for (cameraId in manager.getCameraIdList()) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing == null || facing == CameraCharacteristics.LENS_FACING_BACK) {
                    val hwLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                    LogUtil2.logError(TAG, "[isSupportCamera2] hardwareLevel:$hwLevel")
                    // 只看第一个后置（或朝向未知）的摄像头，FULL 或 LEVEL_3 才算支持
                    return hwLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL || hwLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
                }
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Turning on asks for torch first and on second, while turning off accepts only off. When no
     * wanted mode is supported, the parameters are still written back unchanged.
     */
    fun setTorch(camera: android.hardware.Camera, newSetting: Boolean) {
        val parameters = camera.parameters
        val supportedFlashModes = parameters.supportedFlashModes
        val flashMode: String?
        if (newSetting) {
            flashMode = selectSupportedValue(
                "flash mode", supportedFlashModes,
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON
            )
        } else {
            flashMode = selectSupportedValue(
                "flash mode", supportedFlashModes,
                Camera.Parameters.FLASH_MODE_OFF
            )
        }
        if (flashMode != null) {
            if (flashMode != parameters.flashMode) {
                LogUtil2.logDebug(TAG, "[setTorch]  Setting flash mode to $flashMode")
                parameters.flashMode = flashMode
            } else {
                LogUtil2.logDebug(TAG, "[setTorch]  Flash mode already set to $flashMode")
            }
        }

        // A failed write is logged and rethrown as the unchecked AndroidRuntimeException.
        try {
            camera.parameters = parameters
        } catch (e: Exception) {
            LogUtil2.logDebug(TAG, "[setTorch] Toggle Torch Error")
            throw AndroidRuntimeException(e)
        }
    }

    private const val TAG = "CameraHelper2"

}
