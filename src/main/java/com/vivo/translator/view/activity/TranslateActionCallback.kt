/*
 * Starts speech recognition once permission is granted, clearing the session first when
 * resetSession is set, then marks the activity as recording and notifies it.
 */
package com.vivo.translator.view.activity

import app.base.DialogHelper
import app.permission.PermissionCallback

class TranslateActionCallback(private val resetSession: Boolean, private val activity: RealTimeTranslateActivity) : PermissionCallback {
    override fun onGranted() {
        if (resetSession) {
            activity.clearSession()
        }
        activity.getModel()?.startRecognize(activity.getFromLanCode(), activity.getToLanCode())
        activity.setRecording(true)
        activity.onRecognitionStarted()
    }

    override fun onShowRationale() {
        // Shows no dialog for a finishing or destroyed activity, which has no usable window.
        if (!activity.isFinishing && !activity.isDestroyed) {
            DialogHelper.showPermissionDialog(activity, 7)
        }
    }
}
