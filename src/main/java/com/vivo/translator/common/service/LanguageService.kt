/*
 * Reports whether translating from a source language into Chinese is supported, returning the
 * string "true" or "false" rather than a Boolean. The target code only gates entry: it must be
 * zh-CHT or zh-CHS. The mode flag then picks which list in LanguageConfig.LanguageLists is
 * searched for the source code.
 */
package com.vivo.translator.common.service

import android.text.TextUtils
import app.util.LanguageConfig
import app.util.LogUtil2
import keep.ModelKeep

@ModelKeep
class LanguageService {

    companion object {

        const val TAG = "LanguageService"

        /**
         * Mode flags accepted by isSupportTranslate; any other value falls through to "false".
         */
        const val TEXT = 1
        const val IMAGE = 2
        const val VOICE = 3
    }

    /**
     * Empty codes, a non-Chinese target and an unknown flag all give "false". For example, flag 2
     * with target zh-CHS returns whether offlineLanguages contains fromLanCode.
     */
    fun isSupportTranslate(flag: Int, fromLanCode: String, toLanCode: String): String {
        LogUtil2.logDebug(
            TAG,
            "--- flag:$flag---fromLanCode:$fromLanCode---toLanCode$toLanCode"
        )
        if (TextUtils.isEmpty(fromLanCode) || TextUtils.isEmpty(toLanCode)) {
            LogUtil2.logDebug(
                TAG,
                "Params is null"
            )
            return "false"
        }
        if ("zh-CHT" == toLanCode || "zh-CHS" == toLanCode) {
            when (flag) {
                TEXT -> {
                    return LanguageConfig.LanguageLists.supportedLanguages
                        .contains(fromLanCode)
                        .toString()
                }
                IMAGE -> {
                    return LanguageConfig.LanguageLists.offlineLanguages
                        .contains(fromLanCode)
                        .toString()
                }
                VOICE -> {
                    return LanguageConfig.LanguageLists.speechLanguages
                        .contains(fromLanCode)
                        .toString()
                }
                else -> {
                    return "false"
                }
            }
        } else {
            LogUtil2.logError(TAG, "toLanCode is only zh")
            return "false"
        }
    }
}
