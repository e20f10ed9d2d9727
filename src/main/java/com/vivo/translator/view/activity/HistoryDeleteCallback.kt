/*
 * Handles the outcome of deleting a history entry. On success it logs, sets the activity's result
 * type from its playing state and finishes the activity with that result. On failure it logs an
 * error.
 */
package com.vivo.translator.view.activity

import data.store.DataManager
import app.util.LogUtil2

class HistoryDeleteCallback(private val activity: RealTimeDetailActivity) :
DataManager.DeleteCallback {

    override fun <T : Any?> onDataDeleted(result: T?) {
        LogUtil2.logDebug(activity.TAG, "onDataDeleted History!")
        activity.setResultType(activity.playingState)
        activity.callFinishWithResult()
    }

    override fun onDataDeleteFail() {
        LogUtil2.logError(activity.TAG, "onDataDeleteFail History!")
    }

}
