/*
 * Exports a record, shows the resulting path in a snackbar, then stores that path on the record
 * and persists it.
 */
package com.vivo.translator.view.activity

import com.vivo.translator.model.bean.RealTimeBean

internal suspend fun exportRecordForExport(activity: RealTimeTransitionActivity, data: RealTimeBean?) {
    val outFilePath = activity.viewModel?.exportRecord(data)
    activity.showExportRecordSnackbar(outFilePath)
    data?.setExportRecordPath(outFilePath)
    activity.viewModel?.updateRecord(data)
}
