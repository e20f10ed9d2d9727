/*
 * Picks a primary colour: it starts from a colour resource and swaps in a system colour from
 * VThemeIconUtils when a mode flag or the system-colour switch allows it. The two mode-based
 * getters get the mode and wheel values from the caller. getCompatSystemPrimaryColor queries
 * VThemeIconUtils itself and chooses the array or single-colour path with a ROM check. Night mode
 * decides which wheel entry is read. No state is kept between calls.
 */
package com.vivo.framework.themeicon

import app.AppTranslator
import app.util.CaptionUtils
import app.util.LogUtil2
import app.util.NightModeUtil
import com.torviria.core.utils.VThemeIconUtils
import com.vivo.commonlib.R

/**
 * 主题颜色管理
 */
object ThemeColorManager {
    private const val TAG = "ThemeColorManager"

    /**
     * 是否支持系统主题色
     */
    fun isEnableSystemColorMode(): Boolean =
        VThemeIconUtils.isSystemColorEnabled()

    fun getSystemColorWheelInt(): Int {
        return VThemeIconUtils.getSystemPrimaryColor()
    }

    fun getSystemColorWheelIntArray(): IntArray {
        return VThemeIconUtils.getSystemColorWheel()
    }

    /**
     * Any positive mode returns wheelColor unchanged; zero or a negative mode keeps the
     * vivo_theme_custom_primary_color resource, so mode 0 gives the resource colour.
     */
    fun getSystemPrimaryColor(mode: Int, wheelColor: Int): Int {
        val primaryColor = AppTranslator.application.getColor(R.color.vivo_theme_custom_primary_color)
        LogUtil2.logDebug(TAG, "primaryColor:$primaryColor")
        var colorPrimary = primaryColor
        if (mode > 0) {
            colorPrimary = wheelColor
        }
        return colorPrimary
    }

    /**
     * Reads custom_primary_color, a different resource from getSystemPrimaryColor. With mode > 0
     * the array needs at least three entries, because index 2 is read when night mode is off.
     */
    fun getSystemPrimaryColorOS4(mode: Int, colorWheel: IntArray): Int {
        val primaryColor = AppTranslator.application.getColor(R.color.custom_primary_color)
        LogUtil2.logDebug(TAG, "primaryColor:$primaryColor")
        var colorPrimary = primaryColor
        if (mode > 0) {
            colorPrimary = if (NightModeUtil.isNightModeOn()) {
                colorWheel[1]
            } else {
                colorWheel[2]
            }
        }
        return colorPrimary
    }

    fun getCompatSystemPrimaryColor(): Int {
        var customThemeColor = AppTranslator.application.getColor(R.color.custom_primary_color)
        LogUtil2.logDebug(TAG, "primaryColor:$customThemeColor")
        try {
            if (VThemeIconUtils.isSystemColorEnabled()) {
                // The resource colour is replaced only when isSystemColorEnabled() is true; isRom14()
                // then chooses between the getSystemColorWheel() array and getSystemPrimaryColor().
                if (CaptionUtils.isRom14()) {
                    val colorWheel = VThemeIconUtils.getSystemColorWheel()
                    customThemeColor = if (NightModeUtil.isNightModeOn()) {
                        colorWheel[1]
                    } else {
                        colorWheel[2]
                    }
                } else {
                    customThemeColor = VThemeIconUtils.getSystemPrimaryColor()
                }
            }
        } catch (e: Exception) {
            // Any exception from the system queries or from indexing the wheel array falls back to
            // the resource colour that was read first.
            LogUtil2.logError(TAG, "getCompatSystemPrimaryColor:" + e.message)
        }
        return customThemeColor
    }


}
