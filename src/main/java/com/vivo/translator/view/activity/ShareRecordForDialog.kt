/*
 * Exports the record audio and passes the resulting path to the view model's deleteRecordFile. It
 * then stores the path on the bean, saves the bean and leaves the path in the caller's ref.
 */
package com.vivo.translator.view.activity

import kotlin.jvm.internal.Ref

/**
 * Share Audio
 */
internal suspend fun RealTimeDetailActivity.shareRecordForDialog(
    outFilePath: Ref.ObjectRef<String?>
) {
    outFilePath.element = exposeHistoryViewModel?.exportRecord(realTimeBean)
    exposeHistoryViewModel?.deleteRecordFile(outFilePath.element)
    realTimeBean?.exportRecordPath = outFilePath.element
    exposeHistoryViewModel?.updateRecord(realTimeBean)
}
