/*
 * Reads system theme values, including the color wheel, the fillet level and whether system color
 * mode is on. It does this by calling ThemeIconManager through reflection, or, for the primary
 * color when CommonUtils.isExport() is true, through VThemeIconUtils. Each reflective call looks
 * up the class and singleton again, and any exception it throws is logged and replaced by -1 or
 * false. Callers treat -1 as "no system value". The drawable helpers apply a color by changing the
 * view's existing background drawable in place.
 */
package com.vivo.livetextsdk.utils

import android.content.res.ColorStateList
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.view.View
import com.torviria.core.utils.VThemeIconUtils
import com.vivo.livetextsdk.manager.LiveTextManager

object ThemeCustomUtil {
    private val TAG = "ThemeCustomUtil"

    /**
     * 系统是否开启了主题色模式
     */
    private val isEnableSystemColorMode: Boolean
        get() {
            // Has no backing field, so each read repeats the reflective lookup. A missing class, a
            // missing method or a non-Boolean result all give false.
            return try {
                val manager = ReflectUtils.getClass("com.vivo.framework.themeicon.ThemeIconManager")
                val await = ReflectUtils.callStaticObjectMethodEx(manager, "getInstance")
                ReflectUtils.callObjectMethod(await, "isEnableSystemColorMode") as Boolean
            } catch (e: Exception) {
                Log.d(TAG, e.toString())
                false
            }
        }

    /**
     * 获取主题
     */
    fun getSystemColor(index: Int): Int {
        // -1 is the "no color" result returned when color mode is off, the index is outside the
        // range, or the lookup fails.
        var systemColor = -1
        if (!isEnableSystemColorMode) {
            return systemColor
        }
        // Only indexes 0 to 14 reach the reflective call. An index inside this range but past the
        // end of the returned array throws, is caught, and still yields -1.
        if (index in 0..14) {
            try {
                val manager = ReflectUtils.getClass("com.vivo.framework.themeicon.ThemeIconManager")
                val await = ReflectUtils.callStaticObjectMethodEx(manager, "getInstance")
                val colors = ReflectUtils.callObjectMethod(await, "getSystemColorWheelIntArray") as IntArray
                systemColor = colors[index]
            } catch (e: Exception) {
                Log.d(TAG, e.toString())
            }
        }
        return systemColor
    }

    /**
     * 获取主题
     */
    fun getSystemColorWithDefault(defValue: Int, index: Int): Int {
        // -1 is the sentinel here, so a real system color equal to -1 (opaque white) also falls
        // back to defValue.
        val systemColor = getSystemColor(index)
        if (systemColor != -1) {
            return systemColor
        }
        return defValue
    }

    fun getSystemPrimaryColor(): Int {
        var systemColor = -1
        // When CommonUtils.isExport() is false, the reflective color-mode switch decides. When it
        // is true, VThemeIconUtils.shouldUseSystemColor decides instead.
        if (!CommonUtils.isExport()) {
            if (!isEnableSystemColorMode) {
                return systemColor
            }
        } else if (!VThemeIconUtils.shouldUseSystemColor(LiveTextManager.instance.context)) {
            return systemColor
        }
        if (!CommonUtils.isExport()) {
            try {
                val manager = ReflectUtils.getClass("com.vivo.framework.themeicon.ThemeIconManager")
                val await = ReflectUtils.callStaticObjectMethodEx(manager, "getInstance")
                val colors = ReflectUtils.callObjectMethod(await, "getSystemColorWheelIntArray") as IntArray
                // Night mode takes wheel entry 1 and day mode takes entry 2. An array shorter than
                // three entries throws, and the result stays -1.
                systemColor = if (NightModeUtils.isNightModeCustom) {
                    colors[1]
                } else {
                    colors[2]
                }
            } catch (e: Exception) {
                Log.d(TAG, e.toString())
            }
        } else {
            // This branch always asks for the day primary level, whatever the night mode.
            systemColor = VThemeIconUtils.getDynamicColor(
                LiveTextManager.instance.context, VThemeIconUtils.PRIMARY_GROUP,
                VThemeIconUtils.DAY_PRIMARY_LEVEL
            )
        }
        return systemColor
    }

    fun getSystemFilletLevel(): Int {
        var filletValue = -1
        try {
            val manager = ReflectUtils.getClass("com.vivo.framework.themeicon.ThemeIconManager")
            val await = ReflectUtils.callStaticObjectMethodEx(manager, "getInstance")
            // A null or non-Int result throws the cast, and the method returns -1.
            val id = ReflectUtils.callObjectMethod(await, "getSystemFilletLevel") as Int
            filletValue = id
        } catch (e: Exception) {
            Log.d(TAG, e.toString())
        }
        return filletValue
    }

    fun getSystemPrimaryVectorDrawable(drawable: Drawable, index: Int): Drawable {
        val systemColor = getSystemColor(index)
        if (systemColor != -1 && drawable is VectorDrawable) {
            // Tints the passed drawable in place and returns that same instance. Drawables that
            // are not VectorDrawable come back unchanged.
            drawable.setTint(systemColor)
        }
        return drawable
    }

    fun setSystemPrimaryColorDrawable(view: View, color: Int) {
        // ColorStateListDrawable and its colorStateList setter need Android Q or later. On older
        // versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (view.background is ColorStateListDrawable) {
                val drawable = view.background as ColorStateListDrawable
                val ccsl = drawable.colorStateList
                // The not-pressed color is kept from the old list, falling back to color if no
                // state matches, and the pressed color becomes color. Example: grey normal and
                // blue passed gives grey normal and blue pressed.
                val newColors = intArrayOf(
                    ccsl.getColorForState(
                        intArrayOf(-android.R.attr.state_pressed),
                        color
                    ), color
                )
                val stateSpecs = arrayOfNulls<IntArray>(2)
                stateSpecs[0] = intArrayOf(-android.R.attr.state_pressed)
                stateSpecs[1] = intArrayOf(android.R.attr.state_pressed)
                // Changes the existing background drawable; setting it back on the view keeps the
                // same instance.
                drawable.colorStateList = ColorStateList(stateSpecs, newColors)
                view.background = drawable
            }
        }
    }

    fun setSystemPrimaryGradientDrawable(view: View, color: Int, width: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only GradientDrawable backgrounds on Q or later get the stroke. Other backgrounds
            // are left as they are.
            if (view.background is GradientDrawable) {
                val drawable = view.background as GradientDrawable
                // Width is passed to setStroke as is, in pixels, and replaces any earlier stroke
                // width and color.
                drawable.setStroke(width, color)
                view.background = drawable
            }
        }
    }

}
