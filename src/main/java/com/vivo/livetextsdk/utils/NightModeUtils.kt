/*
 * Decides whether the UI should be dark and applies a night mode to views. isNightModeCustom reads
 * LiveTextConfig.nightModel and, when it follows the system, asks isNightMode. That check uses the
 * configuration's uiMode on export builds and a system setting otherwise. setNightMode either
 * disables force dark or calls a setNightMode method found by reflection. The night checks read
 * LiveTextManager.instance.context, so that context must be available first.
 */
package com.vivo.livetextsdk.utils

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager

class NightModeUtils {
    companion object {
        private val TAG: String = NightModeUtils::class.java.simpleName

        const val MODE_NOT_FOLLOW_SYSTEM = 0

        const val MODE_FOLLOW_SYSTEM = 1

        /**
         * 通过反射调用View的setNightMode
         */
        @SuppressLint("PrivateApi")
        fun setNightMode(view: View?, mode: Int) {
            if (view == null) {
                Log.e(TAG, "view NPE")
                return
            }

            // On export builds at Android 10 or later, mode is ignored: the view is only opted out
            // of force dark, and no reflection runs.
            if (CommonUtils.isExport() && Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                view?.isForceDarkAllowed = false;
                return
            }
            // Below Android 10 the method is looked up on android.view.VivoBaseView instead. A
            // missing class or method is logged, and the view is left unchanged.
            val viewClass =
                if (SystemUtils.isAboveAndroidVersion10()) "android.view.View" else "android.view.VivoBaseView"
            try {
                Class.forName(viewClass).getMethod("setNightMode", Int::class.java).invoke(view, mode)
            } catch (e: Exception) {
                Log.e(TAG, "setNightMode e=$e")
            }
        }

        private val isNightMode: Boolean
            get() {
                if (CommonUtils.isExport()) {
                  return isNightModeExported
                }
                var isNight = false
                try {
                    val context = LiveTextManager.instance.context
                    // Night only when the setting parses to exactly 1. A missing or empty value
                    // gives false, and a non-numeric one is caught and gives false.
                    val nightModeUsed = Settings.System.getString(context.contentResolver, "vivo_nightmode_used")
                    if (!TextUtils.isEmpty(nightModeUsed)) {
                        isNight = Integer.parseInt(nightModeUsed) == 1
                        if (isNight) {
                            Log.d(TAG, "is NightMode")
                        }
                    }
                } catch (e: NumberFormatException) {
                    Log.e(TAG, "isNightMode e=$e")
                }
                return isNight
            }

        val isNightModeCustom: Boolean
            get() {
                var isNight = false
                try {
                    //客户自定义设置，跟随系统
                    if (LiveTextConfig.nightModel == Constants.NightModelSettings.FOLLOW_SYSTEM) {
                        //获取是否为深色模式
                        isNight = isNightMode
                        //全部深色
                    } else if (LiveTextConfig.nightModel == Constants.NightModelSettings.NIGHT_MODEL) {
                        isNight = true
                    }
                } catch (e: NumberFormatException) {
                    Log.e(TAG, "isNightModeCustom e=$e")
                }
                return isNight
            }

        val isNightModeExported: Boolean
            get() {
                // Only the night bits of uiMode are kept, so an undefined night state counts as
                // not night.
                val uiMode =
                    LiveTextManager.instance.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                return uiMode == Configuration.UI_MODE_NIGHT_YES
            }

    }
}
