package com.vivo.translator.view.activity

import android.content.DialogInterface
import com.torviria.widget.toolbar.VToolbar
import com.vivo.translator.R
import app.report.ErrorReporter
import data.store.DataManager
import app.util.LogUtil2

class UpdateTitleCallback(
    private val activity: RealTimeDetailActivity,
    private val title: String,
    private val dialog: DialogInterface
) : DataManager.UpdateCallback {

    override fun <T : Any?> onDataUpdated(result: T?) {
        // The result type, bean title and toolbar change only after the store confirms the update.
        activity.setResultType(activity.pausedState)
        activity.realTimeBean?.title = title
        activity.findViewById<VToolbar>(R.id.toolbar).title = title
        dialog.dismiss()
    }

    override fun onDataUpdateFail(code: Int) {
        LogUtil2.logError(activity.TAG, "onDataUpdateFail:$code")
        // On failure the dialog still closes and an error report is sent.
        dialog.dismiss()
        ErrorReporter.getInstance().setEventId("10064_21").setSubEventId("10064_21_2").report()
    }
}
