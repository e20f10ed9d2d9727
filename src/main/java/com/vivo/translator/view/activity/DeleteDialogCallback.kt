/*
 * Handles the outcome of a data delete. On success it sets the activity's result type from its
 * playing state and finishes the activity with that result. On failure it only logs an error.
 */
package com.vivo.translator.view.activity

import data.store.DataManager
import app.util.LogUtil2

class DeleteDialogCallback(private val activity: RealTimeDetailActivity) :
    DataManager.DeleteCallback {

    override fun <T : Any?> onDataDeleted(result: T?) {
        activity.setResultType(activity.playingState)
        activity.callFinishWithResult()
    }

    override fun onDataDeleteFail() {
        LogUtil2.logError(activity.TAG, "DeleteDialog onDataDeleteFail!")
    }

}
