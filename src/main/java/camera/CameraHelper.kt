/*
 * Picks a camera preview size that fits inside the given screen bounds with the closest
 * short-to-long aspect ratio. It also checks whether the back-facing camera reports FULL or
 * LEVEL_3 Camera2 hardware support. Both are stateless calls on a singleton object that share only
 * the log tag.
 */
package camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.util.LogUtil2
import kotlin.math.abs

object CameraHelper{

    private val TAG = "CameraHelper"

    fun choosePreviewSize(
        sizeMap: List<android.util.Size>,
        width: Int,
        height: Int,
    ): android.util.Size {
        LogUtil2.logInfo(TAG, "screen:  ${width}x$height")
        // sizeMap must be non-empty, or this index throws. The first entry is returned when no
        // size passes the filters below.
        var bestSize: android.util.Size = sizeMap[0]
        var ratio = width / height.toDouble()
        // The ratio is normalised to short side over long side, so it is at most 1. For example,
        // both 1080x2340 and 2340x1080 give about 0.4615.
        if (!(ratio < 1)) ratio = 1 / ratio

        var bestDelta = Double.POSITIVE_INFINITY
        for (size in sizeMap) {
            // Only sizes whose reported width exceeds 1000 are considered. h and w are then
            // swapped if needed so that h is the shorter side.
            var h = size.width
            var w = size.height
            // 过滤掉小尺寸的
            if (h > 1000) {
                // 保证 h 为短边、w 为长边
                if (h > w) {
                    val t = h
                    h = w
                    w = t
                }
                // 与屏幕尺寸完全一致，直接使用
                if (h == width && w == height) {
                    LogUtil2.logInfo(TAG, "choose PreviewSize:  " + size.width + "x" + size.height)
                    return size
                }

                // 不能超过屏幕宽高
                val delta = abs(h / w.toDouble() - ratio)
                // Example with screen 1080x2340: size 1920x1080 becomes h=1080, w=1920, with ratio
                // 0.5625 and delta about 0.101. It fits both bounds, so it stays best unless a
                // closer ratio also fits.
                if (delta < bestDelta && h <= width && w <= height) {
                    bestDelta = delta
                    bestSize = size
                }
            }
        }
        LogUtil2.logInfo(TAG, "choose PreviewSize:  " + bestSize.width + "x" + bestSize.height)
        return bestSize
    }

    fun isSupportCamera2(context: Context): Boolean {
        val cameraManager =
            context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Any exception, including a missing hardware level hitting the !! below, yields false.
        try {
            if (cameraManager.cameraIdList.isEmpty()) {
                LogUtil2.logError(
                    TAG,
                    "[setupCamera] the devices has non camera , return "
                )
                return false
            }
            for (id in cameraManager.cameraIdList) {
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                // 后置摄像头或朝向未知的摄像头才做判断
                val facing = cameraCharacteristics[CameraCharacteristics.LENS_FACING]
                // The first camera that is back-facing or has unknown facing decides the result.
                // Front and external cameras are skipped, and false is returned if none qualifies.
                if (facing == null || facing == CameraCharacteristics.LENS_FACING_BACK) {
                    val hardwareLevel =
                        cameraCharacteristics[CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL]!!
                    LogUtil2.logError(TAG, "[isSupportCamera2] hardwareLevel:$hardwareLevel")
                    return if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL ||
                        hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
                    ) {
                        true
                    } else {
                        false
                    }
                }
            }
        } catch (ignord: Exception) {
            return false
        }
        return false
    }
}
