/*
 * Exports a record into the caller's Ref and passes that path to deleteFile. It then stores the
 * same path on the record and persists the update.
 */
package com.vivo.translator.view.activity

import com.vivo.translator.model.bean.RealTimeBean
import kotlin.jvm.internal.Ref

internal suspend fun exportRecordForShare(outFilePath: Ref.ObjectRef<String?>, activity: RealTimeTransitionActivity, data: RealTimeBean?) {
    outFilePath.element = activity.viewModel?.exportRecord(data)
    activity.viewModel?.deleteFile(outFilePath.element)
    data?.setExportRecordPath(outFilePath.element)
    activity.viewModel?.updateRecord(data)
}
