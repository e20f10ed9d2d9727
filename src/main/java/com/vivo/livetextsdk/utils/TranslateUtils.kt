/*
 * Converts between the localized language names shown in the UI and language codes, and turns a
 * pair of displayed names into an integer direction code. Names are matched against the current
 * context's string resources, so inputs must come from those same resources, and each when takes
 * the first branch that matches. The direction codes are the ones Utils.setTranslateDirection(Int)
 * turns back into from and to parameters.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.text.TextUtils
import com.vivo.livetextsdk.R

object TranslateUtils {

    private const val TAG = "TranslateUtils"

    private const val PIC_ORIGINAL_LANGUAGE = "source_pic_language"

    private const val PIC_TARGET_LANGUAGE = "target_pic_language"

    private const val AR_ORIGINAL_LANGUAGE = "source_ar_language"

    private const val AR_TARGET_LANGUAGE = "target_ar_language"

    /**
     * 根据显示的原文、目标语言名称得到翻译方向
     */
    fun getTranslateDirection(context: Context, src: String?, target: String?): Int {
        // Odd codes mean Chinese into the target and even codes the listed language into Chinese.
        // For a non-Chinese source the target is never read, so English with a Japanese target
        // still gives 0. An unmatched or null target after Chinese falls back to 1, and a null or
        // unlisted source to 0.
        return when (src) {
            context.getString(R.string.livetext_vision_language_chinese) -> when (target) {
                context.getString(R.string.livetext_vision_language_english) -> 1
                context.getString(R.string.livetext_vision_language_japanese) -> 3
                context.getString(R.string.livetext_vision_language_korean) -> 5
                context.getString(R.string.livetext_vision_language_french) -> 7
                context.getString(R.string.livetext_vision_language_russian) -> 9
                context.getString(R.string.livetext_vision_language_spanish) -> 11
                else -> 1
            }


            context.getString(R.string.livetext_vision_language_english) -> 0
            context.getString(R.string.livetext_vision_language_japanese) -> 2
            context.getString(R.string.livetext_vision_language_korean) -> 4
            context.getString(R.string.livetext_vision_language_french) -> 6
            context.getString(R.string.livetext_vision_language_russian) -> 8
            context.getString(R.string.livetext_vision_language_spanish) -> 10
            // Utils.setTranslateDirection(Int) has no case for 14 and sends it to its default of
            // en to zh-CHS.
            context.getString(R.string.livetext_vision_language_auto) -> 14
            else -> 0
        }
    }

    fun getTargetLanguage(context: Context, originLanguage: String): String {
        // Both "zh-CHS" and "zh" give the Chinese name, and any unlisted code gives the auto name.
        // Example: "zh" becomes the Chinese name, which convertLanguage turns back into "zh-CHS",
        // not "zh".
        val language = when (originLanguage) {
            "zh-CHS", "zh" -> {
                context.getString(R.string.livetext_vision_language_chinese)
            }

            "en" -> {
                context.getString(R.string.livetext_vision_language_english)
            }

            "ja" -> {
                context.getString(R.string.livetext_vision_language_japanese)
            }

            "ko" -> {
                context.getString(R.string.livetext_vision_language_korean)
            }

            "fr" -> {
                context.getString(R.string.livetext_vision_language_french)
            }

            "ru" -> {
                context.getString(R.string.livetext_vision_language_russian)
            }

            "es" -> {
                context.getString(R.string.livetext_vision_language_spanish)
            }

            "th" -> {
                context.getString(R.string.livetext_vision_language_thai)
            }

            "id" -> {
                context.getString(R.string.livetext_vision_language_indonesian)
            }

            "hi" -> {
                context.getString(R.string.livetext_vision_language_hindi)
            }

            "vi" -> {
                context.getString(R.string.livetext_vision_language_vietnamese)
            }

            "de" -> {
                context.getString(R.string.livetext_vision_language_german)
            }

            "it" -> {
                context.getString(R.string.livetext_vision_language_italian)
            }

            "pt" -> {
                context.getString(R.string.livetext_vision_language_portuguese)
            }

            "auto" -> {
                context.getString(R.string.livetext_vision_language_auto)
            }

            else -> {
                context.getString(R.string.livetext_vision_language_auto)
            }
        }

        return if (TextUtils.isEmpty(originLanguage)) {
            context.getString(R.string.livetext_vision_language_auto)
        } else language
    }


    /**
     * 将显示的语言名称转换为语言代码
     */
    fun convertLanguage(context: Context, originLanguage: String): String {
        // Reverses getTargetLanguage for the listed names, except that an unmatched name gives
        // "zh-CHS" rather than "auto". A name taken from another locale's resources therefore
        // comes back as the Chinese code.
        val language = when (originLanguage) {
            context.getString(R.string.livetext_vision_language_english) -> {
                "en"
            }
            context.getString(R.string.livetext_vision_language_japanese) -> {
                "ja"
            }
            context.getString(R.string.livetext_vision_language_korean) -> {
                "ko"
            }
            context.getString(R.string.livetext_vision_language_french) -> {
                "fr"
            }
            context.getString(R.string.livetext_vision_language_spanish) -> {
                "es"
            }
            context.getString(R.string.livetext_vision_language_russian) -> {
                "ru"
            }
            context.getString(R.string.livetext_vision_language_chinese) -> {
                "zh-CHS"
            }
            context.getString(R.string.livetext_vision_language_thai) -> {
                "th"
            }
            context.getString(R.string.livetext_vision_language_indonesian) -> {
                "id"
            }
            context.getString(R.string.livetext_vision_language_hindi) -> {
                "hi"
            }
            context.getString(R.string.livetext_vision_language_vietnamese) -> {
                "vi"
            }
            context.getString(R.string.livetext_vision_language_german) -> {
                "de"
            }
            context.getString(R.string.livetext_vision_language_italian) -> {
                "it"
            }
            context.getString(R.string.livetext_vision_language_portuguese) -> {
                "pt"
            }
            // "auto" is returned as a code here, but Utils.setTranslateDirection(String?) has no
            // "auto" case and sends it as English.
            context.getString(R.string.livetext_vision_language_auto) -> {
                "auto"
            }
            else -> {
                "zh-CHS"
            }
        }

        return if (TextUtils.isEmpty(originLanguage)) {
            "zh-CHS"
        } else language
    }


}
