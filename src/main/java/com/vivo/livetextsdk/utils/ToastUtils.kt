/*
 * Shows toast messages along one of two paths, picked per call by a SystemUtils version check. One
 * path hands each message straight to VToastWindow. The other posts work to the main thread
 * through VWorkerManager and keeps the last Toast, its text and its show time in object-wide
 * fields, so a repeat of the same text is dropped until its display time has passed. cancelToast
 * acts only on that kept Toast.
 */
package com.vivo.livetextsdk.utils

import android.text.TextUtils
import android.widget.Toast
import com.torviria.widget.toast.VToastWindow
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.threadpool.VWorkerManager

object ToastUtils {

    private var sToast: Toast? = null
    private var lastMsg: String? = null
    private var lastShowedTime: Long = 0

    @JvmOverloads
    fun showToast(id: Int, duration: Int = Toast.LENGTH_SHORT) {
        showToast(LiveTextManager.instance.context.getString(id), duration)
    }

    @JvmOverloads
    fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        if (SystemUtils.isOriginOs5OrAbove()) {
            // This branch ignores the duration argument, always uses LENGTH_SHORT, and neither
            // reads nor updates sToast, lastMsg or lastShowedTime.
            val toast =
                VToastWindow.makeText(LiveTextManager.instance.context, msg, Toast.LENGTH_SHORT)
            toast.show()
        } else {
            VWorkerManager.executeOnMain {
                val nowTime = System.currentTimeMillis()
                if (sToast == null) {
                    sToast =
                        Toast.makeText(LiveTextManager.instance.context, msg, duration).apply {
                            show()
                        }
                    lastMsg = msg
                    lastShowedTime = nowTime
                } else {
                    // 相同的提示语句只在间隔超过 duration 后才再次显示
                    when {
                        TextUtils.equals(msg, lastMsg) -> {
                            // LENGTH_SHORT (0) and LENGTH_LONG (1) become 2000 and 3500 ms, and
                            // any other value is read as milliseconds. Example: the same short
                            // text shown at 1000 ms and sent again at 2500 ms gives a gap of 1500,
                            // not above 2000, so the repeat is skipped; sent at 3100 ms it is
                            // shown.
                            val durationMs = when (duration) {
                                Toast.LENGTH_LONG -> 3500L
                                Toast.LENGTH_SHORT -> 2000L
                                else -> duration.toLong()
                            }
                            // A skipped repeat leaves the shown toast as it is.
                            if (nowTime - lastShowedTime > durationMs) {
                                sToast?.cancel()
                                sToast = Toast.makeText(LiveTextManager.instance.context, msg, duration)
                                sToast?.show()
                                // The time moves only when a toast is actually shown, so skipped
                                // repeats do not push the window back.
                                lastShowedTime = nowTime
                            }
                        }

                        else -> {
                            sToast?.cancel()
                            sToast = Toast.makeText(LiveTextManager.instance.context, msg, duration)
                            lastMsg = msg
                            sToast?.setText(msg)
                            sToast?.show()
                            lastShowedTime = nowTime
                        }
                    }
                }
            }
        }
    }

    /**
     * sToast, lastMsg and lastShowedTime stay set, so an identical message sent soon after is
     * still held back by the repeat check.
     */
    fun cancelToast() {
        sToast?.cancel()
    }
}
