/*
 * Exports the adapter's list as a text file named after the record and shows a snackbar for the
 * resulting path. It then stores the path on the bean, saves the bean and also hands the path back
 * through the ref.
 */
package com.vivo.translator.view.activity

import android.text.TextUtils
import kotlin.jvm.internal.Ref

/**
 * Export Text
 */
internal suspend fun RealTimeDetailActivity.exportTextForDialog(
    outFilePath: Ref.ObjectRef<String?>
) {

    var exportTitle = realTimeBean?.title
    // TextUtils.isEmpty treats both null and "" as empty, so a missing title falls back to the
    // record id.
    if (TextUtils.isEmpty(exportTitle)) {
        exportTitle = realTimeBean?.id
    }

    // The path is written into the caller's ref, so the caller can read it after this suspend call
    // returns.
    outFilePath.element = exposeHistoryViewModel?.exportText(exportTitle, mAdapter.getDataList())
    outFilePath.element.showExportTextSnackbar()
    realTimeBean?.exportTextPath = outFilePath.element
    exposeHistoryViewModel?.updateRecord(realTimeBean)
}
