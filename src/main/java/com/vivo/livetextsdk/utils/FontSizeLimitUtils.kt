/*
 * Maps the current system font scale to a 1-based level in a table of scales, and rescales text
 * sizes so they do not grow past a chosen level. getSysLevel loads that table once from a system
 * property, falls back to a built-in seven-entry table, and caches it in sSysFontLevel. The other
 * methods call getCurFontLevel and getSysLevel, then index the table at level minus one. Sizes are
 * converted by dividing out the current level's scale and multiplying by the limit level's scale.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

object FontSizeLimitUtils {
    private const val TAG = "FontSizeLimitUtils"
    /**
     * Cached scale table. Empty means not yet loaded; once it is filled, it is never reloaded
     * while this object lives.
     */
    private var sSysFontLevel = FloatArray(0)
    /**
     * Tolerance added to each table entry, so a font scale equal to an entry, give or take float
     * error, still maps to that entry's level.
     */
    private const val FONT_SCALE_THRESHLOD = 0.001

    /**
     * 获取当前的系统字体档位
     */
    private fun getCurFontLevel(context: Context): Int {
        val scale: Float = context.resources.configuration.fontScale
        val fontLevel: FloatArray = getSysLevel()
        var i = 0
        // Levels are 1-based. If the scale is above every table entry, the result is the last level.
        var level = fontLevel.size
        // Example with the default table: fontScale 1.0 fails 0.80 and 0.90 and passes 1.00,
        // giving level 3; fontScale 2.0 passes none, giving level 7.
        while (i < fontLevel.size) {
            if (scale < fontLevel[i] + FONT_SCALE_THRESHLOD) {
                level = i + 1
                break
            }
            i++
        }
        return level
    }

    private fun getSysLevel(): FloatArray {
        if (sSysFontLevel.isNotEmpty()) {
            return sSysFontLevel
        }
        try {
            val property = getSystemProperties("persist.vivo.font_size_level")
            Log.d(TAG, "getSysLevel: $property")
            if (property != null) {
                // Entries are separated by semicolons. An entry that does not parse as a float
                // throws, which is caught below and replaced by the default table.
                val levels = property.split(";")
                sSysFontLevel = FloatArray(levels.size)
                (levels.indices).forEach { index ->
                    sSysFontLevel[index] = levels[index].toFloat()
                }
                return sSysFontLevel
            }
        } catch (e: Exception) {
            Log.e(TAG, "getSysLevel error=${e.message}")
        }
        // Reached when the property is null or any entry fails to parse.
        sSysFontLevel = floatArrayOf(0.80F, 0.90F, 1.00F, 1.12F, 1.25F, 1.54F, 1.88F)
        return sSysFontLevel
    }

    /**
     * 获取当前系统字体的排名
     */
    fun getNowSysFontLevel(context: Context, limit_size: Int): Float {
        var mSize = 1.0f
        val curLevel = getCurFontLevel(context)
        val fontLevel: FloatArray = getSysLevel()
        // Returns the scale of the lower of the current level and limit_size. For example, current
        // level 5 (1.25) with limit 3 gives 1.00, and with limit 6 gives 1.25. A limit of zero or
        // beyond the table gives 1.0.
        if (limit_size > curLevel && limit_size <= fontLevel.size && limit_size > 0) {
            mSize = fontLevel[curLevel - 1]

        } else if ((1 <= limit_size && limit_size <= curLevel) && curLevel > 0 && curLevel <= fontLevel.size) {
            mSize = fontLevel[limit_size - 1]
        }
        return mSize
    }

    fun getSystemProperties(key: String?): String? {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val getMethod = clazz.getDeclaredMethod("get", String::class.java)
            getMethod.setAccessible(true)
            // Any failure, such as the class or method not being found, is logged and yields null.
            return getMethod.invoke(null, key) as String
        } catch (e: Exception) {
            Log.e(TAG, "getSystemProperties exception, e = ${e.message}")
        }
        return null
    }

    /**
     * 按限制档位换算文字大小
     */
    fun getTextSizeForLevel(
        context: Context,
        systemLevelOrignalSize: Int,
        limitSysLevel: Int,
        needLimit: Boolean = true
    ): Float {
        val curLevel = getCurFontLevel(context)
        val fontLevel: FloatArray = getSysLevel()
        val result =
            if (1 <= limitSysLevel && limitSysLevel <= curLevel && curLevel <= fontLevel.size && needLimit) {
                systemLevelOrignalSize / fontLevel[curLevel - 1] * fontLevel[limitSysLevel - 1]
            } else if (!needLimit && limitSysLevel <= fontLevel.size) {
                systemLevelOrignalSize * fontLevel[curLevel - 1]
            } else {
                systemLevelOrignalSize * 1.0f
            }
        return result
    }

    fun resetFontsizeIfneeded(context: Context?, textView: TextView?, maxLevel: Int): Boolean {
        return (if (textView != null)
            resetFontsizeIfneeded(context, listOf(textView), maxLevel)
        else
            false)
    }

    fun resetFontsizeIfneeded(
        context: Context?,
        textViews: List<TextView>?,
        maxLevel: Int
    ): Boolean {
        try {
            // A null context throws here and is caught, so the method returns false.
            val curLevel = getCurFontLevel(context!!)
            val fontLevel: FloatArray = getSysLevel()
            // Only shrinks when the current level is strictly above maxLevel; otherwise the views
            // stay as they are and the result is false.
            if (1 <= maxLevel && maxLevel < curLevel && curLevel > 0 && curLevel <= fontLevel.size && textViews != null) {
                for (textView in textViews) {
                    // Works from the view's present pixel size, so each further call shrinks it
                    // again. For example, 50 px at level 7 (1.88) limited to level 5 (1.25)
                    // becomes about 33.2 px.
                    val mSize = textView.textSize / fontLevel[curLevel - 1] * fontLevel[maxLevel - 1]
                    Log.d(
                        TAG,
                        "need limt font size, current sys level=$curLevel, limit level=$maxLevel, current size=${textView.textSize}, limit size=$mSize"
                    )
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize)
                }
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "resetFontsizeIfneeded error=${e.message}")
        }
        return false
    }
}
