/*
 * Exports the adapter's list as text named after the record's title, or its id when the title is
 * null or empty. It opens the resulting file through the view model, then saves the path on the
 * bean and returns it through the ref.
 */
package com.vivo.translator.view.activity

import android.text.TextUtils
import kotlin.jvm.internal.Ref

/**
 * Share Text
 */
internal suspend fun RealTimeDetailActivity.shareTextForDialog(
    outFilePath: Ref.ObjectRef<String?>
) {

    var exportTitle = realTimeBean?.title
    if (TextUtils.isEmpty(exportTitle)) {
        exportTitle = realTimeBean?.id
    }
    outFilePath.element = exposeHistoryViewModel?.exportText(exportTitle, mAdapter.getDataList())
    exposeHistoryViewModel?.openRecordFile(outFilePath.element)
    realTimeBean?.exportTextPath = outFilePath.element
    exposeHistoryViewModel?.updateRecord(realTimeBean)
}
