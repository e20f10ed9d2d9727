/*
 * Writes the "from" and "to" entries of a translation request parameter map, overwriting earlier
 * values of those two keys and leaving other keys alone. One overload takes a source language code
 * and always targets "zh-CHS". The other takes the integer direction codes built by
 * TranslateUtils.getTranslateDirection, where even numbers translate into Chinese and odd numbers
 * out of it. Unmatched input in either overload falls back to en to zh-CHS.
 */
package com.vivo.livetextsdk.utils

import java.util.HashMap

object Utils {

    private const val TAG = "Utils"

    /**
     * 根据原文语言代码设置请求参数 from 和 to
     */
    fun setTranslateDirection(src: String?, params: HashMap<String, String>) {
        // Each listed code becomes "from" with "zh-CHS" as "to". Null, "zh", "zh-CHS", "auto" and
        // any unlisted code reach the else branch and are sent as English, so this overload never
        // yields Chinese as the source.
        when (src) {

            "en" -> {
                // 英 -> 中
                params["from"] = "en"
                params["to"] = "zh-CHS"
            }

            "ja" -> {
                // 日 -> 中
                params["from"] = "ja"
                params["to"] = "zh-CHS"
            }

            "ko" -> {
                // 韩 -> 中
                params["from"] = "ko"
                params["to"] = "zh-CHS"
            }

            "fr" -> {
                // 法 -> 中
                params["from"] = "fr"
                params["to"] = "zh-CHS"
            }
            "ru" -> {
                // 俄 -> 中
                params["from"] = "ru"
                params["to"] = "zh-CHS"
            }

            "es" -> {
                // 西 -> 中
                params["from"] = "es"
                params["to"] = "zh-CHS"
            }

            "th" -> {
                // 泰 -> 中
                params["from"] = "th"
                params["to"] = "zh-CHS"
            }
            "id" -> {
                // 印尼 -> 中
                params["from"] = "id"
                params["to"] = "zh-CHS"
            }

            "hi" -> {
                // 印地 -> 中
                params["from"] = "hi"
                params["to"] = "zh-CHS"
            }

            "vi" -> {
                // 越南 -> 中
                params["from"] = "vi"
                params["to"] = "zh-CHS"
            }

            "de" -> {
                // 德语 -> 中
                params["from"] = "de"
                params["to"] = "zh-CHS"
            }

            "it" -> {
                // 意大利 -> 中
                params["from"] = "it"
                params["to"] = "zh-CHS"
            }

            "pt" -> {
                // 葡萄牙 -> 中
                params["from"] = "pt"
                params["to"] = "zh-CHS"
            }

            else -> {
                // 英 -> 中
                params["from"] = "en"
                params["to"] = "zh-CHS"
            }
        }
    }

    /**
     * 根据翻译方向设置请求参数 from 和 to
     */
    fun setTranslateDirection(src: Int, params: HashMap<String, String>) {
        // Codes come in pairs per language: 2n translates that language into Chinese and 2n+1
        // translates Chinese into it, for n from 0 (English) to 5 (Spanish). Example:
        // getTranslateDirection with the Chinese and Korean names returns 5, giving from zh-CHS,
        // to ko.
        when (src) {
            0 -> {
                // 英 -> 中
                params["from"] = "en"
                params["to"] = "zh-CHS"
            }

            1 -> {
                // 中 -> 英
                params["from"] = "zh-CHS"
                params["to"] = "en"
            }

            2 -> {
                // 日 -> 中
                params["from"] = "ja"
                params["to"] = "zh-CHS"
            }

            3 -> {
                // 中 -> 日
                params["from"] = "zh-CHS"
                params["to"] = "ja"
            }

            4 -> {
                // 韩 -> 中
                params["from"] = "ko"
                params["to"] = "zh-CHS"
            }

            5 -> {
                // 中 -> 韩
                params["from"] = "zh-CHS"
                params["to"] = "ko"
            }

            6 -> {
                // 法 -> 中
                params["from"] = "fr"
                params["to"] = "zh-CHS"
            }

            7 -> {
                // 中 -> 法
                params["from"] = "zh-CHS"
                params["to"] = "fr"
            }

            8 -> {
                // 俄 -> 中
                params["from"] = "ru"
                params["to"] = "zh-CHS"
            }

            9 -> {
                // 中 -> 俄
                params["from"] = "zh-CHS"
                params["to"] = "ru"
            }

            10 -> {
                // 西 -> 中
                params["from"] = "es"
                params["to"] = "zh-CHS"
            }

            11 -> {
                // 中 -> 西
                params["from"] = "zh-CHS"
                params["to"] = "es"
            }

            else -> {
                // Reached by 14, the auto-source code from getTranslateDirection, and by negatives
                // or anything above 11, so auto detection is not passed on and the source goes out
                // as English.
                params["from"] = "en"
                params["to"] = "zh-CHS"
            }
        }
    }
}
