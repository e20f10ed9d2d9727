/*
 * Gates the real-time translate screen on the stored "app_init" flag, which defaults to false when
 * absent. If the flag is false, it opens the privacy statement, finishes the caller and returns
 * true, so the caller must stop its own setup.
 */
package com.vivo.translator.view.activity

import android.content.Intent
import app.AppTranslator
import app.util.LogUtil2
import app.util.SpUtils

fun shouldRedirectToPrivacy(activity: RealTimeTranslateActivity): Boolean {
   return checkPrivacyAndRedirect(activity)
}

/**
 *未同意隐私声明时，跳转到隐私声明页
 */
private fun checkPrivacyAndRedirect(activity: RealTimeTranslateActivity): Boolean {
    val isRight = SpUtils.getPreference(AppTranslator.application, "app_init", false) as Boolean
    LogUtil2.logInfo(activity.tag,"isRight:$isRight")

    if (!isRight) {
        Intent(activity, PrivacyStatementActivity::class.java).apply {
            putExtra("privacy_source", "realtime_translate")
        }.also {
            activity.startActivity(it)
        }
        activity.finish()
        return true
    }
    return false
}
