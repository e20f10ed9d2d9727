/*
 * Exports the current record's audio through the view model and shows a snackbar for the returned
 * path. It then stores that path on the bean and saves the bean.
 */
package com.vivo.translator.view.activity

/**
 * Export Audio
 */
internal suspend fun RealTimeDetailActivity.exportRecordForDialog() {

    val outFilePath = exposeHistoryViewModel?.exportRecord(realTimeBean)
    outFilePath.showExportRecordSnackbar()
    realTimeBean?.exportRecordPath = outFilePath
    exposeHistoryViewModel?.updateRecord(realTimeBean)
}
