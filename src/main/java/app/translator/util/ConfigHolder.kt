/*
 * Picks the app's primary accent color: a fixed color resource by default or, when the system
 * color feature is on, a system-supplied color chosen by ROM level and by day or night mode.
 * getPrimaryColorForWheel makes the same day/night pick from a wheel that the caller passes in.
 */
package app.translator.util

import app.common.AppGlobal
import com.torviria.core.utils.VThemeIconUtils
import com.vivo.system.translators.R

object ConfigHolder {
    private const val TAG = "ThemeColorManager"

    // 获取primaryColor
    val compatPrimaryColor: Int
        get() {
            val primaryColor = AppGlobal.application.getColor(R.color.custom_primary_color)
            LogUtils2.debug(TAG, "primaryColor:$primaryColor")
            try {
                // Any exception here, such as a wheel with fewer than three entries, is logged,
                // and the resource color read above is returned instead.
                if (VThemeIconUtils.isSystemColorEnabled()) {
                    if (CaptionUtils.isRom14OrAbove()) {
                        val colorWheelArr = VThemeIconUtils.getSystemColorWheel()
                        return if (NightUtils.isNightMode()) colorWheelArr[1] else colorWheelArr[2]
                    } else {
                        return VThemeIconUtils.getSystemPrimaryColor()
                    }
                }
            } catch (e: Exception) {
                LogUtils2.errorMessage(TAG, "getCompatSystemPrimaryColor:" + e.message)
            }
            return primaryColor
        }


    fun getPrimaryColorForWheel(
        appliedPrimaryWheelIndex: Int,
        colorWheel: IntArray
    ): Int {
        val primaryColor = AppGlobal.application.getColor(R.color.custom_primary_color)
        LogUtils2.debug(TAG, "primaryColor:$primaryColor")
        // An applied index above 0 picks wheel entry 1 at night and entry 2 by day, so the array
        // then needs at least three entries. An index of 0 or below returns the resource color.
        if (appliedPrimaryWheelIndex > 0) {
            if (NightUtils.isNightMode()) {
                return colorWheel[1]
            } else {
                return colorWheel[2]
            }
        } else {
            return primaryColor;
        }
    }

    val isSystemThemeSupported: Boolean
        get() {
            return VThemeIconUtils.isSystemColorEnabled()
        }

}
