/*
 * Picks a typeface for a TextView from a family-name tag. When SystemUtils.isAboveOriginOs3() is
 * true, each known tag maps to a numeric weight that is passed, with the view's text size in dp,
 * to TypefaceUtils.getHanYiTypefaceOS4. Below that, the VIVO_30, 55, 65, 70, 75 and 80 tags use
 * TypefaceUtils.getHanYiTypeface when Android 10 or later is running and the cur_font_type setting
 * is 0. Everything else falls back to a platform typeface. Because the text size feeds the
 * typeface choice, the size should be set before calling setFontWeight.
 */
package com.vivo.livetextsdk.utils

import android.graphics.Typeface
import android.provider.Settings
import android.widget.TextView

object FontWeightUtil {
    /**
     * Tag strings compared by equality against familyName; in the OS4 path each of these passes
     * its own number as the weight.
     */
    val HANYIVAR_VIVO_30 = "VIVO_30"
    val HANYIVAR_VIVO_55 = "VIVO_55"
    val HANYIVAR_VIVO_60 = "VIVO_60"

    val HANYIVAR_VIVO_65 = "VIVO_65"
    val HANYIVAR_VIVO_70 = "VIVO_70"
    val HANYIVAR_VIVO_75 = "VIVO_75"
    val HANYIVAR_VIVO_80 = "VIVO_80"

    /**
     * Family tags whose OS4 weights differ from their names: FES 65, FZS 60, EES 55, EZS 50, DES
     * 45.
     */
    val FONT_FAMILY_FES = "FES"
    val FONT_FAMILY_FZS = "FZS"
    val FONT_FAMILY_EES = "EES"
    val FONT_FAMILY_EZS = "EZS"
    val FONT_FAMILY_DES = "DES"

    /**
     * Handled the same way as FONT_FAMILY_FZS.
     */
    val VIVODOC_500 = "VIVO_500"

    /**
     * Invokes Typeface.getVivoTypeface(style) by reflection. A thrown exception and a result that
     * is not a Typeface both yield Typeface.DEFAULT.
     */
    private fun getVivoTypeface(style: Int): Typeface {
        try {
            val typefaceKlass = Class.forName("android.graphics.Typeface",)
            val method = typefaceKlass.getDeclaredMethod("getVivoTypeface", Int::class.java)
            method.isAccessible = true
            val newTypeface = method.invoke(typefaceKlass, style)
            if (newTypeface is Typeface) {
                return newTypeface
            }
        } catch (e: Exception) {
            return Typeface.DEFAULT
        }
        return Typeface.DEFAULT
    }


    // 设置字重
    @JvmStatic
    fun setFontWeight(textView: TextView?, familyName: String?) {
        if (textView == null) {
            return
        }
        val contentResolver = textView.context.contentResolver
        // A missing setting reads as -1, so the getHanYiTypeface path needs the setting present
        // and equal to 0. Only the VIVO_30 to VIVO_80 branches, except VIVO_60, consult it.
        val curFontType = Settings.System.getLong(contentResolver, "cur_font_type", -1)
        Log.d("FontWeightUtil", "setFontWeight curFontType: $curFontType")

        // A null or unrecognized familyName reaches the final else, which sets Typeface.DEFAULT
        // below OS3 and otherwise leaves the current typeface in place.
        if (familyName == FONT_FAMILY_FES) {
            if (SystemUtils.isAboveOriginOs3()) {
                // The pixel text size is converted to dp by DensityUtils.px2dip before being
                // passed along with the weight.
                textView.typeface =
                    TypefaceUtils.getHanYiTypefaceOS4(
                        65,
                        DensityUtils.px2dip(textView.textSize)
                    )
            } else {
                // Below OS3, platform fallbacks stand in for the weight: bold here, and named
                // sans-serif variants for FZS, EZS and DES.
                textView.typeface = Typeface.DEFAULT_BOLD
            }
        } else if (familyName == FONT_FAMILY_FZS || familyName == VIVODOC_500) {
            if (SystemUtils.isAboveOriginOs3()) {
                textView.typeface =
                    TypefaceUtils.getHanYiTypefaceOS4(
                        60,
                        DensityUtils.px2dip(textView.textSize)
                    )
            } else {
                textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            }
        } else if (familyName == FONT_FAMILY_EZS) {
            if (SystemUtils.isAboveOriginOs3()) {
                textView.typeface =
                    TypefaceUtils.getHanYiTypefaceOS4(
                        50,
                        DensityUtils.px2dip(textView.textSize)
                    )
            } else {
                textView.setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL))
            }
        } else if (familyName == FONT_FAMILY_DES) {
            if (SystemUtils.isAboveOriginOs3()) {
                textView.typeface =
                    TypefaceUtils.getHanYiTypefaceOS4(
                        45,
                        DensityUtils.px2dip(textView.textSize)
                    )
            } else {
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
            }
        } else if (familyName == HANYIVAR_VIVO_30) {
            when {
                SystemUtils.isAboveOriginOs3() -> {
                    textView.typeface =
                        TypefaceUtils.getHanYiTypefaceOS4(
                            30,
                            DensityUtils.px2dip(textView.textSize)
                        )
                }
                // Checked only after the OS3 test fails, so on systems where that test is true the
                // curFontType setting has no effect.
                SystemUtils.isAboveAndroidVersion10() && curFontType == 0L -> {
                    textView.typeface = TypefaceUtils.getHanYiTypeface(30)
                }
                else -> {
                    // Below OS3 without the Android 10 path, every one of these VIVO weight tags
                    // becomes Typeface.DEFAULT_BOLD regardless of its number.
                    val typeface = Typeface.DEFAULT_BOLD
                    textView.typeface = typeface
                }
            }

        } else if (familyName == HANYIVAR_VIVO_55) {
            when {
                SystemUtils.isAboveOriginOs3() -> {
                    textView.typeface =
                        TypefaceUtils.getHanYiTypefaceOS4(
                            55,
                            DensityUtils.px2dip(textView.textSize)
                        )
                }
                SystemUtils.isAboveAndroidVersion10() && curFontType == 0L -> {
                    textView.typeface = TypefaceUtils.getHanYiTypeface(55)
                }
                else -> {
                    val typeface = Typeface.DEFAULT_BOLD
                    textView.typeface = typeface
                }
            }

        } else if (familyName == HANYIVAR_VIVO_65) {
            when {
                SystemUtils.isAboveOriginOs3() -> {
                    textView.typeface =
                        TypefaceUtils.getHanYiTypefaceOS4(
                            65,
                            DensityUtils.px2dip(textView.textSize)
                        )
                }
                SystemUtils.isAboveAndroidVersion10() && curFontType == 0L -> {
                    textView.typeface = TypefaceUtils.getHanYiTypeface(65)
                }
                else -> {
                    val typeface = Typeface.DEFAULT_BOLD
                    textView.typeface = typeface
                }
            }

        } else if (familyName == HANYIVAR_VIVO_70) {
            when {
                SystemUtils.isAboveOriginOs3() -> {
                    textView.typeface =
                        TypefaceUtils.getHanYiTypefaceOS4(
                            70,
                            DensityUtils.px2dip(textView.textSize)
                        )
                }
                SystemUtils.isAboveAndroidVersion10() && curFontType == 0L -> {
                    textView.typeface = TypefaceUtils.getHanYiTypeface(70)
                }
                else -> {
                    val typeface = Typeface.DEFAULT_BOLD
                    textView.typeface = typeface
                }
            }

        } else if (familyName == HANYIVAR_VIVO_75) {
            when {
                SystemUtils.isAboveOriginOs3() -> {
                    textView.typeface =
                        TypefaceUtils.getHanYiTypefaceOS4(
                            75,
                            DensityUtils.px2dip(textView.textSize)
                        )
                }
                SystemUtils.isAboveAndroidVersion10() && curFontType == 0L -> {
                    textView.typeface = TypefaceUtils.getHanYiTypeface(75)
                }
                else -> {
                    val typeface = Typeface.DEFAULT_BOLD
                    textView.typeface = typeface
                }
            }

        } else if (familyName == HANYIVAR_VIVO_80) {
            when {
                SystemUtils.isAboveOriginOs3() -> {
                    textView.typeface =
                        TypefaceUtils.getHanYiTypefaceOS4(
                            80,
                            DensityUtils.px2dip(textView.textSize)
                        )
                }
                SystemUtils.isAboveAndroidVersion10() && curFontType == 0L -> {
                    textView.typeface = TypefaceUtils.getHanYiTypeface(80)
                }
                else -> {
                    val typeface = Typeface.DEFAULT_BOLD
                    textView.typeface = typeface
                }
            }
        } else if (familyName == FONT_FAMILY_EES) {
            if (SystemUtils.isAboveOriginOs3()) {
                textView.typeface =
                    TypefaceUtils.getHanYiTypefaceOS4(
                        55,
                        DensityUtils.px2dip(textView.textSize)
                    )
            } else {
                // Unlike the other VIVO weight tags, EES and VIVO_60 fall back to the regular
                // default typeface.
                textView.typeface = Typeface.DEFAULT
            }
        } else if (familyName == HANYIVAR_VIVO_60) {
            if (SystemUtils.isAboveOriginOs3()) {
                textView.typeface =
                    TypefaceUtils.getHanYiTypefaceOS4(
                        60,
                        DensityUtils.px2dip(textView.textSize)
                    )
            } else {
                val typeface = Typeface.DEFAULT
                textView.typeface = typeface
            }
        } else {
            // 低于OS3时使用默认字体
            if (!SystemUtils.isAboveOriginOs3()) {
                textView.typeface = Typeface.DEFAULT
            }
        }
    }

    @JvmStatic
    fun setOS4FontWeight(textView: TextView, weight: Int) {
        // Skips the version checks and passes weight through unchanged, so callers choose the
        // number themselves.
        textView.typeface = TypefaceUtils.getHanYiTypefaceOS4(weight, DensityUtils.px2dip(textView.textSize))
    }

    fun setFontWeight(textViewList: List<TextView>, fontFamily: String) {
        // Each view is handled on its own, so each gets a typeface for its own text size.
        for (textview in textViewList) {
            setFontWeight(textview, fontFamily)
        }

    }
}
