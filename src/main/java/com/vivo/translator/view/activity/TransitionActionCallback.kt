/*
 * Reacts to a permission request before entering live translation. On grant, it reports the time
 * elapsed since the activity's startTime and starts RealTimeTranslateActivity with the language
 * pair, the source and the record checkbox state. It then shows the first-use toast for index;
 * otherwise it shows the permission dialog.
 */
package com.vivo.translator.view.activity

import app.permission.PermissionCallback
import app.util2.TranslateLogReporter
import com.torviria.widget.selection.VCheckBox
import com.vivo.translator.R

class TransitionActionCallback(private val activity: RealTimeTransitionActivity, private val index: Int) : PermissionCallback {
    override fun onGranted() {
        val duration = System.currentTimeMillis() - activity.startTime
        TranslateLogReporter.reportTranslateDuration(activity.source, activity.mFromLanCode, activity.mToLanCode, duration, "interpret_transition")
        RealTimeTranslateActivity.start(activity, activity.mFromLanCode, activity.mToLanCode, activity.source, activity.findViewById<VCheckBox>(R.id.cb_record).isChecked, 500)
        activity.showFirstAiTranslationToast(index)
    }

    override fun onShowRationale() {
        activity.showPermissionDialog(7)
    }
}
